/*
 * A single constant equal to QqAppmsgPlatform.PLATFORM, so code can compare against either one.
 */
package com.didi.onekeyshare.platform;

/**
 * The share model's platform name for a QQ chat (SharePlatform.getPlatformName()).
 */
public class QqPlatform {
    public static final String NAME = "QQ";
}
