/*
 * Singleton, created eagerly, that answers from the fixed CHINA constant: getCountryId gives 86,
 * getCountryCode gives "+86", and getLanguage always gives "zh-CN".
 */
package com.didi.one.login.globalization;

/**
 * The country and language the login pages send with their requests; the country is fixed.
 */
public class CountryManager {
    private static final CountryManager instance = new CountryManager();
    private final ECountryCode country = ECountryCode.CHINA;

    public static CountryManager getInstance() {
        return instance;
    }

    public int getCountryId() {
        return country.getId();
    }

    public String getCountryCode() {
        return country.getCountryCode();
    }

    public String getLanguage() {
        return "zh-CN";
    }
}
