/*
 * Receives a result of type T through onSuccess, or an int error code through onFail.
 */
package com.didi.sdk.cache2;

public interface Callback<T> {

    void onSuccess(T data);
    void onFail(int errCode);
}
