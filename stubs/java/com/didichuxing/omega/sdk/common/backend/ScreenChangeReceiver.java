// Stand-in for the Omega analytics SDK's screen on/off receiver; it watches nothing, so
// registered listeners are never called.
package com.didichuxing.omega.sdk.common.backend;

public class ScreenChangeReceiver {

    private ScreenChangeReceiver() {
    }

    public static void addScreenChangeListener(ScreenChangeListener listener) {
    }
}
