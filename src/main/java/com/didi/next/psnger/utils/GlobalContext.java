/*
 * Holds the application context in a static field for code that has no context of its own, such as
 * NextPreferences.
 */
package com.didi.next.psnger.utils;

import android.content.Context;

public class GlobalContext {

    private static Context appContext;

    public static void configApplicationContext(Context applicationContext) {

        GlobalContext.appContext = applicationContext.getApplicationContext();
    }

    public static Context getAppContext() {

        // Returns null until configApplicationContext has run.
        return appContext;

    }
}
