/*
 * Saves and loads the environment choice as an enum ordinal in shared preferences.
 */
package com.didi.echo.test;

import android.content.Context;

/**
 * Keeps the chosen DevModeUtil.DevEnvironment index in the private preference file
 * car_app_configuration, beside DevConfigStore's settings.
 */
public class DevEnvironmentStore {

    private static final String PREFS_NAME = "car_app_configuration";
    private static final String KEY_ENV_INDEX = "key_dev_environment_index";

    public static int loadEnvIndex(Context context) {
        // With nothing saved, this returns RELEASE's ordinal, 0.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_ENV_INDEX, DevModeUtil.DevEnvironment.RELEASE.ordinal());
    }

    public static void saveEnvIndex(Context context, int index) {
        // commit writes synchronously; its success result is not checked.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_ENV_INDEX, index).commit();
    }
}
