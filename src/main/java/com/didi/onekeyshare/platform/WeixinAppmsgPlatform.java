/*
 * A single constant; WeixinPlatform.NAME holds the same string, so either one matches.
 */
package com.didi.onekeyshare.platform;

/**
 * The share model's platform name for a WeChat chat, as the web bridge names it (SharePlatform.getPlatformName()).
 */
public class WeixinAppmsgPlatform {
    public static final String PLATFORM = "WECHAT";
}
