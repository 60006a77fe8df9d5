/*
 * Holds push-related constants: bracketed view and channel tag strings, preference keys for the
 * Getui, Xiaomi and long-connection settings, and keys for common push events. The two static
 * helpers store and read a push id through PreferenceUtil.
 */
package com.didi.sdk.push;

import android.content.Context;

import com.didi.sdk.util.PreferenceUtil;

/**
 * 推送设置
 *
 */
public class PushConfig {

    /**
     * Three view tags, numbered 1 to 3 inside the brackets.
     */
    public static final String PUSH_VIEW_NOTIFI = "[view=1]";
    public static final String PUSH_VIEW_OTHER = "[view=2]";
    public static final String PUSH_VIEW_INTERCEPT = "[view=3]";

    /**
     * One tag per push channel, numbered 1 to 3 to match the constant names.
     */
    public static final String PUSH_CHANNEL_GETUI = "[push_channel=1]";
    public static final String PUSH_CHANNEL_XIAOMI = "[push_channel=2]";
    public static final String PUSH_CHANNEL_SOCKET = "[push_channel=3]";

    //个推推送PushId KEY
    public static final String GETUI_KEY = "getui_key";
    //小米PushId KEY
    public static final String XIAOMI_KEY = "xiaomi_key";
    //长连接key for 申请IP
    public static final String PUSH_IP_KEY = "push_ip";
    //通用消息推送到达
    public static final String COMMON_PUSH_ARRIVE = "tone_p_x_push_message_to";
    //通用消息推送点击
    public static final String COMMON_PUSH_CLICK = "tone_p_x_push_message_ck";
    public static final String ACTIVITY_ID = "activity_id";
    // IM 图片 语音文件tcp 文件ip和端口 push
    public static final String IMFILE_PUSH_IP_KEY = "imfile_push_ip";
    public static final String IMFILE_PUSH_PORT_KEY = "imfile_push_port";

    /**
     * Returns whatever PreferenceUtil.put reports.
     */
    public static boolean addPushId(final Context context, final String pushId, String type) {
        return PreferenceUtil.put(context, pushId, type);
    }

    /**
     * 获取PUSHID
     *
     * @param context
     * @return
     */
    public static String getPushId(final Context context, String pushIdType) {
        // Passes the type string for both of the remaining PreferenceUtil.get arguments.
        return PreferenceUtil.get(context, pushIdType, pushIdType);
    }
}
