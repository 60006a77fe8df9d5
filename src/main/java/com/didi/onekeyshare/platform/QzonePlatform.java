/*
 * Two constants holding one string, so code that uses either PLATFORM or NAME matches the same
 * platform name.
 */
package com.didi.onekeyshare.platform;

/**
 * The share model's platform name for Qzone (SharePlatform.getPlatformName()).
 */
public class QzonePlatform {
    public static final String PLATFORM = "QZONE";
    public static final String NAME = "QZONE";
}
