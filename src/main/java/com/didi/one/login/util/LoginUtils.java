/*
 * Keeps one static value for the cancellation flow and reads the flow's phone from LoginStore.
 */
package com.didi.one.login.util;

import com.didi.one.login.store.LoginStore;

/**
 * The account-cancellation flow's state: the phone being cancelled and the captcha it passed.
 */
public class LoginUtils {
    private static String cancelMobType;

    /** Remembers the captcha the cancellation passed. */
    public static void setCancelMobType(String type) {
        cancelMobType = type;
    }

    /** The phone of the account being cancelled, once it passed the captcha. */
    public static String getLoginPhone() {
        // Only whether the stored value is null matters: any non-null value returns LoginStore's
        // phone, and null returns null.
        return cancelMobType == null ? null : LoginStore.getPhone();
    }
}
