package com.didi.one.login.store;

/**
 * Stand-in (passport client): the answer of a LoginRequest.
 */
public interface LoginResultCallback {
    void onSuccess(LoginResult result);

    void onFailure(int errno, String message);
}
