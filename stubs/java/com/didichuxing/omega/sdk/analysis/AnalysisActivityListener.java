// Stand-in for the Omega analytics SDK's activity tracker; it tracks nothing, so registered
// listeners are never called.
package com.didichuxing.omega.sdk.analysis;

public class AnalysisActivityListener {

    private AnalysisActivityListener() {
    }

    public static void addAppStateListener(AppStateListener listener) {
    }
}
