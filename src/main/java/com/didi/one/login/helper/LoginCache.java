/*
 * Static fields are set by the save methods and read back later; getPhone holds no state of its
 * own and returns whatever LoginUserInfo.setAccount or setPhone stored last.
 */
package com.didi.one.login.helper;

/**
 * Keeps, in memory, the encrypted password of a password login and its key, for the SMS-code
 * page that may follow it.
 */
public class LoginCache {
    private static String rsaKey;
    private static String encryptedPassword;

    public static void saveRsaKey(String key) {
        rsaKey = key;
    }

    public static void saveEncryptedPassword(String password) {
        encryptedPassword = password;
    }

    public static String getPassword() {
        return encryptedPassword;
    }

    public static String getPhone() {
        return LoginUserInfo.getPhone();
    }
}
