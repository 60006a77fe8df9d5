/*
 * Holds one process-wide application context for the network layer; getContext gives null until
 * init runs, and init keeps the application context rather than the caller's.
 */
package app.net;

import android.content.Context;

/**
 * The application context of the network layer, set when NetworkManager starts.
 */
public class App {
    private static final App INSTANCE = new App();

    private Context context;

    public static App get() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
