/*
 * Stand-in for the wireless security SDK's native library (libsecurity's JNI entry points). It
 * cannot hold the maker's native secrets: encrypt only encodes (unpadded Base64), encryptWithKey
 * uses AES with a key derived from the given key, and report writes to the log.
 */
package com.didi.security.wireless;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class SecurityLib {
    private static final int FLAGS = Base64.NO_PADDING | Base64.NO_WRAP;

    private SecurityLib() {
    }

    static void init(Context context) {
        Log.i("SecurityLib", "init " + context.getPackageName());
    }

    static String encrypt(Context context, byte[] data) {
        return Base64.encodeToString(data, FLAGS);
    }

    static String encryptWithKey(Context context, String text, String key) {
        try {
            byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), FLAGS);
        } catch (Exception e) {
            return null;
        }
    }

    static void report(String event) {
        Log.i("SecurityLib", "report " + event);
    }
}
