/*
 * Stores the active platform in a static field and tests it by comparing the enum codes.
 */
package com.didi.next.psnger;

public class NextConfig {
    public enum PlatForm {
        ECHO(2), YCAR(3);
        int value;

        PlatForm(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private static PlatForm mPlatForm;

    /**
     * Must run before isECHO or isYCAR, because both dereference mPlatForm and throw
     * NullPointerException while it is still null.
     */
    public static void initPlatForm(PlatForm type) {
        mPlatForm = type;
    }

    public static boolean isECHO() {
        return mPlatForm.value == PlatForm.ECHO.value()
                ;
    }

    public static boolean isYCAR() {
        return mPlatForm.value == PlatForm.YCAR.value()
                ;
    }
}
