package com.didi.onehybrid.jsbridge;

/**
 * Hands a module's answer back to the page's JS callback.
 */
public interface CallbackFunction {
    void onCallBack(Object... args);
}
