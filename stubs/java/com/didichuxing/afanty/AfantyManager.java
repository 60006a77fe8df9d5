/*
 * Stand-in for the Afanty crash-reporting SDK: it only keeps the switch the app sets at start; it
 * collects and sends nothing.
 */
package com.didichuxing.afanty;

public final class AfantyManager {
    private static volatile boolean enabled;

    private AfantyManager() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
