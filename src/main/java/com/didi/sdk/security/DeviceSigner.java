/*
 * Supplies device identifiers and a request signature. The identifier getters read the Context
 * stored by setContext, so that must be called first, and the device id and unique id are cached
 * in static fields after the first successful computation. Signing turns a parameter map into
 * ParamEntry objects with string values and sorts them by value. It then joins the salt and each
 * name-value pair, skipping names with the ignore prefix, and returns the lowercase hex SHA-1 of
 * that string.
 */
package com.didi.sdk.security;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.didi.sdk.util.Md5Util;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.UuidManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Sign maker.
 */
public class DeviceSigner {

    /**
     * Salt prepended to the sign string.
     */
    private static final String SALT = "SIGN_SALT_PLACEHOLDER";

    /**
     * Prefix to ignore the parameter not to sign.
     */
    private static final String IGNORE_PREFIX = "__x_";

    /**
     * Stays empty until the native lookup returns a non-empty id, so a failed or empty lookup is
     * retried on every getDeviceId call.
     */
    private static String cachedDeviceId = "";

    /**
     * Shared by every getter that needs a Context; it is null until setContext runs, and
     * getAndroidId would then throw NullPointerException on the dereference.
     */
    private static Context appContext;

    /**
     * Set once by getUniqueId and then returned unchanged for the life of the process.
     */
    private static String cachedUniqueId;

    public static void setContext(Context context) {
        appContext = context;
    }

    public static String getDeviceId() {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            try {
                // Catching Throwable also covers UnsatisfiedLinkError when SecurityLib's native
                // library failed to load, which leaves the cache empty.
                cachedDeviceId = SecurityLib.getDeviceId(appContext);
            } catch (Throwable ignore) {
            }
        }
        return cachedDeviceId;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUniqueId() {
        if (!TextUtils.isEmpty(cachedUniqueId)) {
            return cachedUniqueId;
        }
        String androidId = getAndroidId();
        String cpuSerialno = SystemUtil.getCPUSerialno();
        // Each part is concatenated as it is, so a null identifier appears as the text null; the
        // MD5 of the joined string becomes the cached id.
        String sb = "1_" + androidId + "2_" + SystemUtil.getIMEI() + "3_" + cpuSerialno;
        cachedUniqueId = Md5Util.md5(sb);
        return cachedUniqueId;
    }

    public static String getAppInfo() {
        return UuidManager.getUuid(appContext);
    }


    public static String getEmptyToken() {
        return "";
    }

    /**
     * Calc sign for params.
     */
    public static String sign(Map<String, Object> params) {
        String source = buildSignString(params);
        try {
            return sha1(source);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Build the string to be signed.
     */
    public static String buildSignString(Map<String, Object> params) {
        List<ParamEntry> paramEntries = sortParams(params);
        StringBuilder sb = new StringBuilder();
        // The entries arrive sorted by value, so {b=1, a=2} yields the salt followed by b1a2;
        // entries with equal values keep the map's iteration order because Collections.sort is
        // stable.
        sb.append(SALT);
        for (ParamEntry paramEntry : paramEntries) {
            // Names with the prefix still take part in sorting but add nothing to the string.
            if (paramEntry.name.startsWith(IGNORE_PREFIX)) {
                continue;
            }
            sb.append(paramEntry.name);
            sb.append(paramEntry.value);
        }
        return sb.toString();
    }

    /**
     * Custom sort for {@link java.util.Map } entries.
     */
    public static List<ParamEntry> sortParams(Map<String, Object> params) {
        List<ParamEntry> paramEntries = toParamList(params);
        Collections.sort(paramEntries, new ValueComparator());
        return paramEntries;
    }

    /**
     * Get all entries.
     */
    private static List<ParamEntry> toParamList(Map<String, Object> params) {
        List<ParamEntry> paramEntries = new LinkedList<ParamEntry>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object originValue = entry.getValue();
            String strValue;
            // Values are never null afterwards: a null value is not a String, so String.valueOf
            // turns it into the text null, and an Integer 1 becomes 1.
            if (!(originValue instanceof String)) {
                strValue = String.valueOf(originValue);
            } else {
                strValue = (String) originValue;
            }
            paramEntries.add(new ParamEntry(entry.getKey(), strValue));
        }
        return paramEntries;
    }

    /**
     * hash algorithm.
     */
    private static String sha1(String source) throws NoSuchAlgorithmException {
        if (source == null || source.length() == 0) {
            return "";
        }
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // getBytes uses the platform default charset, so non-ASCII values are hashed as that
        // encoding's bytes.
        md.update(source.getBytes());
        return toHex(md.digest());
    }

    private static String toHex(byte[] data) {
        String digest = "";
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xff stops a negative byte from sign-extending: byte -1 gives ff, and
            // byte 10 gives a, padded to 0a, so a 20-byte SHA-1 digest always yields 40
            // characters.
            String hex = Integer.toHexString(0xff & data[i]);
            if (hex.length() == 1) {
                digest += "0" + hex;
            } else {
                digest += hex;
            }
        }
        return digest;
    }

    /**
     * Used for comparator.
     *
     * @see java.util.Comparator
     */
    static class ParamEntry {

        public String name;

        public String value;

        public ParamEntry(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Orders entries by value only and ignores names; the casts assume the list holds only
     * ParamEntry objects, which sortParams guarantees, and values are never null after
     * toParamList.
     */
    private static class ValueComparator implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            return compareValues((ParamEntry) arg0, (ParamEntry) arg1);
        }

        public int compareValues(ParamEntry o1, ParamEntry o2) {
            return o1.value.compareTo(o2.value);
        }
    }

}
