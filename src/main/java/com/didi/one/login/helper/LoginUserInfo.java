/*
 * Every field is static, so all pages of a flow read and write the same values, whether they call
 * the static methods or go through getInstance. setAccount and setPhone keep account and phone in
 * step. prepare clears the checked password and captcha, and reset also clears the typed account
 * and phone. Several getters give fixed answers, and others read LoginStore or CountryManager
 * instead of the fields.
 */
package com.didi.one.login.helper;

import android.content.Context;
import android.text.TextUtils;

import com.didi.one.login.globalization.CountryManager;
import com.didi.one.login.globalization.ECountryCode;
import com.didi.one.login.model.Role;
import com.didi.one.login.store.LoginStore;

/**
 * What the user has entered so far in a login or register flow, shared by its pages.
 */
public class LoginUserInfo {
    /**
     * It holds no fields of its own; it only gives callers an object to reach the static members
     * through.
     */
    private static final LoginUserInfo instance = new LoginUserInfo();

    private static Context context;
    private static String account;
    private static String phone;
    private static String password;
    private static String captchaId;
    private static int userType;

    /** Extra data a page may send with a login; this app sends none. */
    public static class ExtraInfo {
        public String getValue() {
            return null;
        }
    }

    /** The result of a third-party captcha; this app uses the passport's own captcha. */
    public static class GeetestResult {
        public String getToken() {
            return null;
        }
    }

    public static LoginUserInfo getInstance() {
        return instance;
    }

    public static void init(Context ctx) {
        // Keeping the application context rather than ctx avoids holding on to an activity; a null
        // ctx throws.
        context = ctx.getApplicationContext();
    }

    /** A login flow starts: what the last one checked goes, the account typed stays. */
    public static void prepare() {
        password = null;
        captchaId = null;
    }

    /** A register flow starts from nothing. */
    public static void reset() {
        prepare();
        account = null;
        phone = null;
    }

    public static String getAccount() {
        return account;
    }

    /** The account is the phone when it is one. */
    public static void setAccount(String value) {
        account = value;
        if (PhoneValidator.isValidPhone(stripPhone(value))) {
            phone = stripPhone(value);
        }
    }

    public static String getPhone() {
        return phone;
    }

    /** The phone is the account too. */
    public static void setPhone(String value) {
        // A null value sets both phone and account to null.
        phone = stripPhone(value);
        account = phone;
    }

    /** The phone to show a captcha for: the one entered, else the logged-in one. */
    public static String getLoginPhone() {
        // When the entered phone is empty or null, LoginStore's phone is used instead.
        return TextUtils.isEmpty(phone) ? LoginStore.getPhone() : phone;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String value) {
        password = value;
    }

    public static String getCaptchaId() {
        return captchaId;
    }

    public static void setCaptchaId(String value) {
        captchaId = value;
    }

    /** The proof of the code the user checked: the passport's ticket. */
    public static String getVerifyCode() {
        return LoginStore.getTicket();
    }

    public static void setUserType(int type) {
        userType = type;
    }

    public static ECountryCode getCountry() {
        return ECountryCode.CHINA;
    }

    public static String getCountryId() {
        return String.valueOf(CountryManager.getInstance().getCountryId());
    }

    public static Role getRole() {
        return Role.PASSENGER;
    }

    public static int getSource() {
        return LoginStore.getSource();
    }

    public static ExtraInfo getExtraInfo() {
        return new ExtraInfo();
    }

    public static GeetestResult getGeetestResult() {
        return new GeetestResult();
    }

    /** The digits of a phone typed with spaces, e.g. "138 0013 8000" gives "13800138000". */
    public static String stripPhone(String value) {
        // Every non-digit goes, so "+86 138 0013 8000" gives "8613800138000", which has 13 digits
        // and which isValidPhone rejects.
        return value == null ? null : value.replaceAll("\\D", "");
    }

    /**
     * This gives the digits only, without spaces.
     */
    public static String formatPhone(String value) {
        return stripPhone(value);
    }
}
