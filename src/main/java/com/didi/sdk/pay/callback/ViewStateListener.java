/*
 * Callback pair marking the start and the end of a load.
 */
package com.didi.sdk.pay.callback;

public interface ViewStateListener {
    void onLoadStart();

    void onLoadFinish();
}
