// Stand-in for the Apollo toggle SDK's logger.
package com.didichuxing.apollo.sdk.log;

import android.util.Log;

public class ApolloLogger {

    private ApolloLogger() {
    }

    public static void logError(String message) {
        Log.e("Apollo", String.valueOf(message));
    }
}
