// Stand-in for the Baidu map SDK's initializer: keeps the application context, which the map
// stand-in uses to load marker icons from resources.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        // Only stores the context, unlike Baidu's initializer, which also starts up the SDK.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
