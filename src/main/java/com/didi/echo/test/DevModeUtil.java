package com.didi.echo.test;

import android.content.Context;

/**
 * The server environment the app talks to. The saved choice is DevEnvironmentStore's index into
 * DevEnvironment; an unset or unknown index means RELEASE.
 */
public class DevModeUtil {

    /**
     * The order is stored as an index: RELEASE, DEBUG, UNDEFINE.
     */
    public enum DevEnvironment {
        RELEASE, DEBUG, UNDEFINE;

        public static DevEnvironment fromIndex(int index) {
            DevEnvironment[] values = values();
            return index >= 0 && index < values.length ? values[index] : RELEASE;
        }

        public static String[] names() {
            DevEnvironment[] values = values();
            String[] names = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                names[i] = values[i].name();
            }
            return names;
        }
    }

    public static DevEnvironment getDevEnvironment(Context context) {
        return DevEnvironment.fromIndex(DevEnvironmentStore.loadEnvIndex(context));
    }
}
