/*
 * Each constant holds a numeric id and a calling-code string; getCallingCode and getCode return
 * the same digits, while getCountryCode adds a plus sign in front.
 */
package com.didi.one.login.globalization;

/**
 * The countries a phone may belong to. The app signs in Chinese mobile numbers only.
 */
public enum ECountryCode {
    CHINA(86, "86");

    private final int id;
    private final String callingCode;

    ECountryCode(int id, String callingCode) {
        this.id = id;
        this.callingCode = callingCode;
    }

    public int getId() {
        return id;
    }

    /** The calling code as it is written before a number, e.g. "+86". */
    public String getCountryCode() {
        return "+" + callingCode;
    }

    public String getCallingCode() {
        return callingCode;
    }

    public String getCode() {
        return callingCode;
    }
}
