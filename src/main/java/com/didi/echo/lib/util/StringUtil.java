/*
 * Null-tolerant checks of emptiness, blankness and equality for strings.
 */
package com.didi.echo.lib.util;

/**
 * String checks of the echo screens.
 */
public class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for null and for a string of white space only.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        // Two nulls count as equal; null and any string do not.
        return a == null ? b == null : a.equals(b);
    }
}
