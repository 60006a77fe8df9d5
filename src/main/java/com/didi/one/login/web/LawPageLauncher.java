/*
 * One static navigator is shared by every caller; setNavigator replaces the earlier one, and
 * passing null clears it.
 */
package com.didi.one.login.web;

/**
 * Where the login screens find the navigator for legal pages; the sign-in SDK sets it up with
 * the web page opener the app gave it. Null until then.
 */
public class LawPageLauncher {
    private static LawPageNavigator navigator;

    public static LawPageNavigator getNavigator() {
        return navigator;
    }

    public static void setNavigator(LawPageNavigator lawPageNavigator) {
        navigator = lawPageNavigator;
    }
}
