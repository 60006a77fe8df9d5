// Stand-in for the Omega analytics SDK's foreground/background listener.
package com.didichuxing.omega.sdk.analysis;

public interface AppStateListener {

    void applicationForegrounded();

    void applicationBackgrounded();
}
