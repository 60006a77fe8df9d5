package com.didi.one.login.store;

import java.io.IOException;

/**
 * Stand-in (passport client): the answer to a passport request, delivered on the main thread.
 * The failure is written onFail by some callers and onFailure by others; each hands on to the
 * other, so a caller overrides one of them.
 */
public interface RequestCallback<T> {
    void onSuccess(T result);

    default void onFailure(IOException e) {
        onFail(e);
    }

    default void onFail(IOException e) {
        onFailure(e);
    }
}
