/*
 * Static entry point that serves service URLs by forwarding each call to one shared delegate set
 * through setIMUrlDelegate. The delegate must be set before any getter is called; until then each
 * getter logs an error and returns an empty string. Only getCommonNetUrl passes the IS_USE_ONLINE
 * flag on, so changing that flag affects just that URL.
 */
package com.didi.beatles.im.api.url;

import com.didi.beatles.im.utils.IMLog;

/**
 * SDK URL配置
 */
public final class IMApiUrl {
    // 正式环境
    public static boolean IS_USE_ONLINE = true;

    public static final int ENVIRONMENT_CHINA = 1;
    public static final int ENVIRONMENT_BRAZIL = 2;
    public static final int ENVIRONMENT_CUSTOM = 3;

    private static IMBaseUrl sIMUrlDelegate;

    /**
     * Replaces the delegate for all later calls; passing null sends every getter back to the
     * empty-string fallback.
     */
    public static void setIMUrlDelegate(IMBaseUrl IMUrlDelegate) {
        sIMUrlDelegate = IMUrlDelegate;
    }

    public static String getCommonNetUrl() {
        if (isDelegateValid()) {
            return sIMUrlDelegate.getCommonNetUrl(IS_USE_ONLINE);
        }
        return "";
    }

    public static String getUpLoadVoiceUrl() {
        if (isDelegateValid()) {
            return sIMUrlDelegate.getUpLoadVoiceUrl();
        }
        return "";
    }

    public static String getDownLoadVoiceUrl() {
        if (isDelegateValid()) {
            return sIMUrlDelegate.getDownLoadVoiceUrl();
        }
        return "";
    }

    public static String getTranslateUrl() {
        if (isDelegateValid()) {
            return sIMUrlDelegate.getTranslateUrl();
        }
        return "";
    }

    public static String getProfileUrl() {
        if (isDelegateValid()) {
            return sIMUrlDelegate.getProfileUrl();
        }
        return "";
    }

    public static String getPollingUrl() {
        if (isDelegateValid()) {
            return sIMUrlDelegate.getPollingUrl();
        }
        return "";
    }

    /**
     * Logs once per call, so each getter called without a delegate adds one error line.
     */
    private static boolean isDelegateValid() {
        if (sIMUrlDelegate == null) {
            IMLog.e("IMApiUrl", "sIMUrlDelegate can not be null !");
            return false;
        }
        return true;
    }
}
