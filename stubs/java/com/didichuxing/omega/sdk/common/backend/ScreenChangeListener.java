// Stand-in for the Omega analytics SDK's screen on/off listener.
package com.didichuxing.omega.sdk.common.backend;

public interface ScreenChangeListener {

    void screenOn();

    void screenOff();
}
