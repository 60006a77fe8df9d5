/*
 * Two separate static fields are used. saveInputPhone and getNewPhone share newPhone, while
 * setNewPhone, getPhone and clearCache share phone, so setNewPhone does not change what
 * getNewPhone returns. formatPhone only spaces out an 11-character value.
 */
package com.didi.one.login.helper;

import android.support.v4.app.FragmentActivity;

import com.didi.one.login.globalization.ECountryCode;

/**
 * The phones of the change-phone flow, and how a phone is shown.
 */
public class PhoneUtils {
    private static String newPhone;
    private static String phone;

    /** The new phone typed on the change-phone page. */
    public static void saveInputPhone(String value) {
        newPhone = value;
    }

    public static String getNewPhone() {
        return newPhone;
    }

    /** The phone a finished change ended on. */
    public static void setNewPhone(String value) {
        phone = value;
    }

    public static String getPhone() {
        return phone;
    }

    /** Forgets the phone of an earlier change. */
    public static void clearCache(FragmentActivity activity) {
        // Only phone is cleared; newPhone keeps its value.
        phone = null;
    }

    public static ECountryCode getCountry() {
        return ECountryCode.CHINA;
    }

    /** "13800138000" is shown as "138 0013 8000". */
    public static String formatPhone(String value) {
        // Only the length is checked: null, or any value that is not exactly 11 characters, comes
        // back unchanged, and an 11-letter value would be spaced too.
        if (value == null || value.length() != 11) {
            return value;
        }
        return value.substring(0, 3) + " " + value.substring(3, 7) + " " + value.substring(7);
    }
}
