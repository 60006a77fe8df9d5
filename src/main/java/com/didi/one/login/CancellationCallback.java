/*
 * The five default methods forward to one another in a loop: onFinish to onLoginSuccess to
 * onRegisterResult to onChangePhoneSuccess to onAccountCancelled and back to onFinish. Overriding
 * one, say onChangePhoneSuccess, ends the loop there, so a call made through any of the other four
 * reaches it; with none overridden, a call recurses until StackOverflowError.
 */
package com.didi.one.login;

import com.didi.one.login.store.ChangePhoneCallback;

/**
 * The host of the account pages, told when a flow is done. Each screen writes the end of its own
 * flow (login, register, change phone, cancel account); the other names hand on to it round the
 * ring, so a host must override one of them.
 */
public interface CancellationCallback extends LoginResultListener {

    default void onFinish(ChangePhoneCallback callback) {
        onLoginSuccess(callback);
    }

    @Override
    default void onLoginSuccess(ChangePhoneCallback callback) {
        onRegisterResult(callback);
    }

    default void onRegisterResult(ChangePhoneCallback callback) {
        onChangePhoneSuccess(callback);
    }

    default void onChangePhoneSuccess(ChangePhoneCallback callback) {
        onAccountCancelled(callback);
    }

    default void onAccountCancelled(ChangePhoneCallback callback) {
        onFinish(callback);
    }
}
