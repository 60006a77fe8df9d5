/*
 * Feedback a pay screen offers its presenter: a loading indicator, plus error, success and notice
 * messages.
 */
package com.didi.sdk.pay;

/**
 * cash register view defines behaviors.
 */
public interface PayView {
    void hideLoading();

    void showLoading(String message, boolean cancelable);

    void showLoading(boolean cancelable);

    void showError(String error);

    void showSuccess(String message);

    void showNotice(String notice);
}
