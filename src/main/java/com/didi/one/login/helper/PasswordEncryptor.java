/*
 * Decodes the key and builds an RSA public key from it. It then encrypts the password's UTF-8
 * bytes with PKCS#1 v1.5 padding and returns base64 without line breaks. Any failure reaches the
 * caller as an exception.
 */
package com.didi.one.login.helper;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts a password with the passport's public key (base64 X.509, RSA) before it is sent.
 */
public class PasswordEncryptor {
    public static String encrypt(String publicKey, String password) throws Exception {
        byte[] encoded = Base64.decode(publicKey, Base64.NO_WRAP);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        // With this padding the plaintext may be at most the key length in bytes minus 11, so a
        // 2048-bit key takes up to 245 bytes; longer input makes doFinal throw.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(password.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
