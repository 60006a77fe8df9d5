/*
 * Tracks whether the service runs: start sets a flag, stop clears it and isRunning reads it; the
 * constructor keeps only the application context.
 */
package app.net;

import android.content.Context;

/**
 * The network layer's service for one application context, started and stopped by NetworkManager.
 */
public class NetworkService {
    private final Context context;
    private boolean running;

    public NetworkService(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
