/*
 * Reads the fusionlog flag from the private fusionlogpref preferences, and gives false when it was
 * never saved.
 */
package com.didi.onehybrid.log;

import android.content.Context;

/**
 * The fusion log switch that FusionDebugActivity saves.
 */
public class LogSettings {

    public static boolean isLogEnabled(Context context) {
        return context.getSharedPreferences("fusionlogpref", Context.MODE_PRIVATE).getBoolean("fusionlog", false);
    }
}
