package com.didi.one.login.store;

/**
 * Stand-in (passport client): the answer of a LoginSession.
 */
public interface StoreCallback {
    void onSuccess(LoginResult result);

    void onFail(int code, String reason);
}
