/*
 * Provides string-level encryption helpers: AES with a caller-supplied 16-byte key, and RSA
 * encryption with a Base64 X.509 public key such as PUBLIC_KEY. It also generates random
 * alphanumeric strings that fit as such AES keys. Both cipher paths return Base64 text. encryptAes
 * delegates to encryptAesBytes, and encryptRsa delegates to loadPublicKey and decodeBase64.
 */
package com.didi.sdk.pay.util;

import android.util.Base64;

import com.didi.hotpatch.Hack;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class PayCrypto {

    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDfmZqFs+AVF1XW9XF5ixvcPx4cUP3uY7NYWyPKCpR/58fC5trPyBKigXjpPZxsEMm0LLBmr+JKBxJvIz6i5YCRhGWKDmUXDbYKiO6J92sEOsxYi6/JfHDglIDJwErJhpCI+FeXrHVwCZRF0V3VlI1WR5Jm/6+Jsdkfn4Lc+tJ1FwIDAQAB";

    public PayCrypto() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The password's UTF-8 encoding must be exactly 16 bytes, so randomString(16) fits, while
     * multibyte characters change the count; Base64.DEFAULT output wraps lines and ends with a
     * newline.
     */
    public static String encryptAes(String content, String passwd) {
        try {
            byte[] clear_dec = content.getBytes("UTF-8");
            byte[] pwd_dec = passwd.getBytes("UTF-8");
            byte[] strByte = PayCrypto.encryptAesBytes(clear_dec, pwd_dec);
            return new String(Base64.encode(strByte, Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("encrypt fail!", e);
        }
    }

    public static byte[] encryptAesBytes(byte[] content, byte[] password) {

        // Only 128-bit keys are accepted; any other length throws before a cipher is created.
        if (password.length != 16) {
            throw new RuntimeException("Invalid AES key length (must be 16 bytes)");
        }
        SecretKey key = null;
        try {
            byte[] enCodeFormat = new SecretKeySpec(password, "AES").getEncoded();
            key = new SecretKeySpec(enCodeFormat, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS5 padding rounds the output up to the next multiple of 16 bytes: 20 bytes of
            // content give 32, and 16 bytes also give 32.
            return cipher.doFinal(content);
        } catch (Exception e) {
            throw new RuntimeException("encrypt fail!", e);
        }

    }


    /**
     * 公钥加密
     */
    public static String encryptRsa(String source, String base64Key) throws Exception {
        PublicKey publicKey = loadPublicKey(base64Key);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS1 padding limits the input to the modulus length in bytes minus 11, and longer input
        // makes doFinal throw; getBytes() here uses the platform default charset.
        byte[] encrypted = cipher.doFinal(source.getBytes());
        return new String(Base64.encode(encrypted, Base64.DEFAULT), "UTF-8");
    }


    /**
     * Each character is drawn uniformly from 62 letters and digits; a length of 0 or less yields
     * an empty string.
     */
    public static String randomString(int length) {

        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int num = random.nextInt(str.length());
            buf.append(str.charAt(num));
        }
        return buf.toString();
    }


    public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
        byte[] buffer = decodeBase64(publicKeyStr);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // Malformed Base64 or a non-RSA key makes decoding or generatePublic throw, and the
        // exception propagates to encryptRsa's caller.
        return keyFactory.generatePublic(keySpec);
    }

    public static byte[] decodeBase64(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }

}
