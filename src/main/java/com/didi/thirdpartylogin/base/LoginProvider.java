/*
 * Base for one third-party login method. Subclasses run the flow in login and onActivityResult,
 * then report through notifySuccess or notifyFailure. Those two methods post a status message to
 * LoginRegistry and hand the result to the stored listener at most once.
 */
package com.didi.thirdpartylogin.base;

import android.app.Activity;
import android.content.Intent;

import com.didi.hotpatch.Hack;

/**
 * 三方登录实现接口
 */
public abstract class LoginProvider {

    /**
     * notifySuccess and notifyFailure null this after calling it, so a repeated notification only
     * posts a message.
     */
    protected ResultListener listener = null;

    protected String tag = null;

    public LoginProvider(String inTag) {
        tag = inTag;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * 具体的登录实现方法
     */
    abstract public void login(final Activity context, ResultListener inListener);

    /**
     * 系统回调
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent result);

    /**
     * 当前Provider是否可用
     */
    public boolean isAvailable() {
        // Defaults to true; LoginRegistry filters providers on this in pruneInactive, findByName
        // and hasAvailable.
        return true;
    }

    /**
     * 获取登录的唯一的标识
     */
    public abstract String getLoginType();

    /**
     * 获取名称（用于显示）
     */
    public abstract String getDisplayName();

    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    protected void notifySuccess(String inLoginType, String inToken) {
        // The message is posted even when no listener is waiting.
        showMessage(getLoginType() + "获取成功");
        if (null == listener)
            return;
        listener.onSuccess(inLoginType, inToken);
        listener = null;
    }

    protected void notifyFailure(Exception e) {
        // A null exception posts the message without detail and still passes null to onError.
        showMessage(getLoginType() + "获取失败" + (null == e ? "" : e.toString()));
        if (null == listener)
            return;
        listener.onError(e);
        listener = null;
    }

    protected void showMessage(String message) {
        LoginRegistry.postMessage(message);
    }
}
