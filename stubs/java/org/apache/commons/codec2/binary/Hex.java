// Stand-in for a renamed copy of Apache commons-codec's Hex (the one member the request signing calls).
package org.apache.commons.codec2.binary;

public class Hex {
    public static String encodeHexString(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
