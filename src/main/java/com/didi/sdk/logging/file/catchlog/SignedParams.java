/*
 * Per-request parameter map seeded with the current time in milliseconds as ts and with an MD5
 * token derived from that same time between fixed prefix and suffix strings. BamaiHttpClient reads
 * header values from it by name, and callers can add entries such as the task id before sending.
 */
package com.didi.sdk.logging.file.catchlog;

import com.didi.hotpatch.Hack;

import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SignedParams {

    private Map<String, String> params = new HashMap<String, String>();

    public SignedParams(){
        Date dTmp = new Date();
        long timestamp = dTmp.getTime();
        params.put("ts", String.valueOf(timestamp));
        params.put("token", md5("SALT_PREFIX" + timestamp + "SALT_SUFFIX"));
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {}
        }
    }

    public String getParam(String key){
        return params.get(key);
    }

    public void putParam(String key, String value){
        // Null keys or values are skipped without notice, so getParam returns null for them.
        if (key != null && value != null){
            params.put(key, value);
        }
    }


    private static String md5(String s) {
        String ret = "";

        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            byte[] bArray = m.digest(s.getBytes("UTF-8"));

            StringBuilder sb = new StringBuilder(2 * bArray.length);
            for (byte b : bArray) {
                // Masking turns the signed byte into 0 to 255, and values under 16 get a leading
                // zero, so 0x0a becomes "0a" and a 16-byte digest always gives 32 hex characters;
                // any exception leaves the result empty.
                int intVal = b & 0xff;
                if (intVal < 0x10)
                    sb.append("0");
                sb.append(Integer.toHexString(intVal));
            }

            ret = sb.toString();
        } catch (Throwable e) {
            //ignore
        }

        return ret;
    }
}
