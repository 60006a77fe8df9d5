/*
 * A single constant; QqPlatform.NAME holds the same string, so either matches a QQ chat name.
 */
package com.didi.onekeyshare.platform;

/**
 * The share model's platform name for a QQ chat, as the web bridge names it (SharePlatform.getPlatformName()).
 */
public class QqAppmsgPlatform {
    public static final String PLATFORM = "QQ";
}
