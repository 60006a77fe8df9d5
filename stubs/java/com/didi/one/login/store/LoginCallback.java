package com.didi.one.login.store;

/**
 * Stand-in (passport client): the answer of a LoginRequestHandler.
 */
public interface LoginCallback {
    void onSuccess(LoginResult result);

    void onFail(int errno, String message);
}
