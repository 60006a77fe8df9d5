/*
 * One-method interface; CancellationCallback extends it and gives onLoginSuccess a default that
 * forwards to onRegisterResult.
 */
package com.didi.one.login;

import com.didi.one.login.store.ChangePhoneCallback;

/**
 * A screen told when its page has logged the user in.
 */
public interface LoginResultListener {
    void onLoginSuccess(ChangePhoneCallback callback);
}
