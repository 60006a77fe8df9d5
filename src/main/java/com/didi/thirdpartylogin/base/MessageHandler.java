/*
 * Callback interface that receives the status messages LoginRegistry forwards during login.
 */
package com.didi.thirdpartylogin.base;

/**
 * 消息监听，用于接收登录过程中各种提示消息
 */
public interface MessageHandler {

    public void onMessage(String message);
}
