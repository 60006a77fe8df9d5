/*
 * A single constant equal to WeixinAppmsgPlatform.PLATFORM, so code can compare against either
 * one.
 */
package com.didi.onekeyshare.platform;

/**
 * The share model's platform name for a WeChat chat (SharePlatform.getPlatformName()).
 */
public class WeixinPlatform {
    public static final String NAME = "WECHAT";
}
