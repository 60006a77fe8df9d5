/*
 * Presenter contract typed to its view: attachView binds one, onDestroy ends its use.
 */
package com.didi.sdk.pay;

public interface PayPresenter<V extends PayView> {
    void attachView(V payView);
    void onDestroy();
}
