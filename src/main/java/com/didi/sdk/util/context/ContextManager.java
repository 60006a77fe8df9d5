/*
 * Eager singleton, created when the class loads, that stores the context passed to init,
 * preferring the application context so no activity is held.
 */
package com.didi.sdk.util.context;

import android.content.Context;

/**
 * Holds the application context that the application hands over at start.
 */
public class ContextManager {

    private static final ContextManager INSTANCE = new ContextManager();

    private Context context;

    private ContextManager() {
    }

    public static ContextManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
