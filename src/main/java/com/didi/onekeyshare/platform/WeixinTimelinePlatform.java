/*
 * PLATFORM and NAME hold one string, so code that uses either constant matches the same platform
 * name.
 */
package com.didi.onekeyshare.platform;

/**
 * The share model's platform name for WeChat Moments (SharePlatform.getPlatformName()).
 */
public class WeixinTimelinePlatform {
    public static final String PLATFORM = "WECHAT_MOMENTS";
    public static final String NAME = "WECHAT_MOMENTS";
}
