/*
 * Encrypts and decrypts strings with DES under a key built from a string. encrypt turns the text
 * into UTF-8 bytes, encrypts them and passes the result to CodecUtil.encode, while decrypt runs
 * CodecUtil.decode and then reverses the cipher. Every failure is swallowed and reported as a null
 * return.
 */
package com.didi.sdk.webview.action;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.CodecUtil;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {
    public DesCipher() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 根据key生成DES密钥
     */
    private static Key createKey(String key) throws Exception {
        // DESKeySpec reads the first 8 bytes of the key's default-charset encoding; a key shorter
        // than 8 bytes throws, and the callers turn that into null.
        DESKeySpec dks = new DESKeySpec(key.getBytes());
        SecretKeyFactory sf = SecretKeyFactory.getInstance("DES");
        return sf.generateSecret(dks);
    }

    /**
     * des编码
     */
    public static String encrypt(String key, String pswd) {
        // Null input gives an empty string rather than null, which is reserved for failures below.
        if (null == pswd) {
            return "";
        }

        try {
            return CodecUtil.encode(encryptBytes(key, pswd.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * des编码
     */
    private static byte[] encryptBytes(String key, byte[] pswd) {
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, createKey(key));
            byte[] encryProwd = cipher.doFinal(pswd);
            return encryProwd;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * des解码
     */
    public static String decrypt(String key, String encrypted) {
        try {
            byte[] bt = decryptBytes(key, CodecUtil.decode(encrypted));
            // If decryptBytes failed it returned null, and new String(null) throws
            // NullPointerException, which the catch turns into a null result.
            return new String(bt);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * des解码
     */
    private static byte[] decryptBytes(String key, byte[] encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, createKey(key));

            byte[] decryProwd = cipher.doFinal(encrypted);
            return decryProwd;
        } catch (Exception ex) {
            return null;
        }
    }
}
