/*
 * Callback reporting a change in loading state as one flag.
 */
package com.didi.sdk.pay.callback;

public interface LoadingListener {
    void onLoadingChanged(boolean loading);
}
