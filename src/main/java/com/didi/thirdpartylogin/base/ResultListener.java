/*
 * Receives a login's outcome: either the login type with its token, or the failure.
 */
package com.didi.thirdpartylogin.base;

/**
 * 三方登录结果监听回调
 */
public interface ResultListener {

    public void onSuccess(String loginType, String token);

    public void onError(Exception e);
}
