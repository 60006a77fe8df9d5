/*
 * Each platform carries an id, a fixed name, and the drawable and string resources of its tile.
 * The ids are distinct single bits, so several platforms fit in one int. For example, a mask of
 * 0x11 holds WXCHAT_PLATFORM and WXMOMENTS_PLATFORM, and id & mask is nonzero exactly when a
 * platform's bit is set.
 */
package com.didi.onekeyshare.entity;

import cn.sharesdk.onekeyshare.R;

/**
 * The places a share can go. Each id is one bit of a share panel's platform mask
 * (ShareModel.ShareInfo.platforms) and the id of the panel's tile for it.
 */
public enum SharePlatform {
    WXCHAT_PLATFORM(0x1, "WECHAT", R.drawable.share_btn_weixin_normal, R.string.share_platform_wechat),
    WXMOMENTS_PLATFORM(0x10, "WECHAT_MOMENTS", R.drawable.share_btn_weixincircle_normal, R.string.share_platform_moments),
    ALIPAY_FRIEND_PLAFORM(0x100, "ALIPAY_FRIENDS", R.drawable.share_btn_alipay_friends, R.string.share_platform_alipay_friend),
    QQ_PLATFORM(0x1000, "QQ", R.drawable.share_btn_qq_normal, R.string.share_platform_qq),
    QZONE_PLATFORM(0x10000, "QZONE", R.drawable.share_btn_qzone_normal, R.string.share_platform_qzone),
    ALIPAY_CIRCLE_PLAFORM(0x100000, "ALIPAY_TIMELINE", R.drawable.share_btn_alipay_timeline, R.string.share_platform_alipay_circle),
    EMAIL_PLATFORM(0x1000000, "EMAIL", R.drawable.share_btn_email, R.string.share_platform_email),
    /**
     * 0x10000000 is the highest id, and it is still a positive int.
     */
    SYSTEM_MESSAGE(0x10000000, "SMS", R.drawable.share_btn_sms, R.string.share_platform_sms),
    TWITTER_PLATFORM(0x2, "TWITTER", R.drawable.share_btn_twitter, R.string.share_platform_twitter),
    FACEBOOK_PLATFORM(0x20, "FACEBOOK", R.drawable.share_btn_facebook, R.string.share_platform_facebook),
    LINE_PLATFORM(0x200, "LINE", R.drawable.share_btn_line, R.string.share_platform_line),
    MESSENGER_PLATFORM(0x2000, "MESSENGER", R.drawable.share_btn_messenger, R.string.share_platform_messenger),
    WHATSAPP_PLATFORM(0x20000, "WHATSAPP", R.drawable.share_btn_whatsapp, R.string.share_platform_whatsapp),
    REFRESH_ICON(0x200000, "REFRESH", R.drawable.icon_webview_refresh, R.string.share_platform_refresh),
    /**
     * UNKNOWN has id 0, so it sets no bit and no mask test can find it; its resource ids of 0 name
     * no resource.
     */
    UNKNOWN(0, "UNKNOWN", 0, 0);

    private final int id;
    /**
     * A fixed name for each platform, separate from the label text behind nameResId.
     */
    private final String platformName;
    private final int iconResId;
    private final int nameResId;

    SharePlatform(int id, String platformName, int iconResId, int nameResId) {
        this.id = id;
        this.platformName = platformName;
        this.iconResId = iconResId;
        this.nameResId = nameResId;
    }

    public int getId() {
        return id;
    }

    public String getPlatformName() {
        return platformName;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getNameResId() {
        return nameResId;
    }
}
