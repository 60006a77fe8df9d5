// Stand-in for a renamed copy of Apache commons-codec's Base64 (the one member the request signing calls).
package org.apache.commons.codec2.binary;

public class Base64 {
    public static String encodeBase64String(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
