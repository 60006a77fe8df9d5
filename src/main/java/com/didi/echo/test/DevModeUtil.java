/*
 * Reads the saved environment index and maps it to DevEnvironment, falling back to RELEASE.
 */
package com.didi.echo.test;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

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
            // An index of -1, or of 3 and above, gives RELEASE instead of an exception.
            return index >= 0 && index < values.length ? values[index] : RELEASE;
        }

        public static List<String> names() {
            // Names come in declaration order, so a name's position in the list is the index to
            // save.
            List<String> names = new ArrayList<>();
            for (DevEnvironment value : values()) {
                names.add(value.name());
            }
            return names;
        }
    }

    public static DevEnvironment getDevEnvironment(Context context) {
        return DevEnvironment.fromIndex(DevEnvironmentStore.loadEnvIndex(context));
    }
}
