/*
 * checkAccount and validate return VALID, BAD_PHONE or BAD_EMAIL, and checkPassword returns
 * PASSWORD_OK or PASSWORD_SHORT, so the two sets of codes never appear in the same result.
 */
package com.didi.one.login.helper;

import android.text.TextUtils;

/**
 * Checks what the user typed before a request goes out.
 */
public class PhoneValidator {
    public static final int VALID = 0;
    public static final int BAD_PHONE = 1;
    public static final int BAD_EMAIL = 2;
    public static final int PASSWORD_OK = 3;
    public static final int PASSWORD_SHORT = 4;

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isValidPhone(String phone) {
        // matches needs the whole string to fit, so a spaced "138 0013 8000" fails; checkAccount
        // strips it first.
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean isValid(String phone) {
        return isValidPhone(phone);
    }

    /** VALID for a phone (or an e-mail address), else BAD_PHONE or BAD_EMAIL. */
    public static int checkAccount(String account) {
        if (account != null && account.contains("@")) {
            return account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? VALID : BAD_EMAIL;
        }
        return isValidPhone(LoginUserInfo.stripPhone(account)) ? VALID : BAD_PHONE;
    }

    public static int validate(String account) {
        return checkAccount(account);
    }

    /** A password needs at least five characters. */
    public static int checkPassword(String password) {
        // "abcd" is PASSWORD_SHORT and "abcde" is PASSWORD_OK; there is no upper limit.
        return TextUtils.isEmpty(password) || password.length() < 5 ? PASSWORD_SHORT : PASSWORD_OK;
    }
}
