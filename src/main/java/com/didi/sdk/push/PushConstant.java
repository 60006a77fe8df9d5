/*
 * Holds push-related string keys. SCREEN_PIXELS and SIGN_KEY are non-final static fields, so other
 * code can reassign them while the app runs.
 */
package com.didi.sdk.push;

public class PushConstant {
    /**
     * 推送屏幕像素信息
     */
    public static String SCREEN_PIXELS = "0*0";
    /**
     * 消息类型为推送
     */
    public static final String IS_PUSH = "is_push";
    /**
     * push返回的推送内容
     */
    public static final String PUSH_DATA = "push_data";
    public static String SIGN_KEY="YOUR_SIGN_KEY";
    /**
     * 消息类型的key标识
     */
    public static final String PUSH_REDIRECT = "push_redirectjsonobject";
    /**
     * GETUI推送title
     */
    public static final String PUSH_TITLE = "push_title";

    /**
     * GETUI推送内容
     */
    public static final String PUSH_CONTENT = "push_content";
}
