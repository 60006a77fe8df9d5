// Stand-in for the Apollo toggle SDK (remote feature toggles and experiments). No toggle
// configuration is fetched: every toggle is off and every experiment disabled with no params.
package com.didichuxing.apollo.sdk;

import android.content.Context;

public class ApolloManager {

    private ApolloManager() {
    }

    public static void init(Context context) {
    }

    public static IToggle getToggle(String name) {
        return new ApolloExperiment();
    }

    /**
     * The fallback is for a toggle the SDK does not know; this stand-in knows every toggle as off.
     */
    public static IToggle getToggle(String name, boolean fallback) {
        return getToggle(name);
    }

    public static ApolloExperiment getExperiment(String name) {
        return new ApolloExperiment();
    }
}
