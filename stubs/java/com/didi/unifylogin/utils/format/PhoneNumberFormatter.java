package com.didi.unifylogin.utils.format;

/**
 * Stand-in for the sign-in SDK's phone display format: an 11-digit number is grouped 3-4-4
 * ("138 0013 8000"); any other string is shown as it is.
 */
public class PhoneNumberFormatter {
    public static String format(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }
}
