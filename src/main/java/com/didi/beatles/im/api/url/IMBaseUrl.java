/*
 * Declares the endpoints that a region must supply for IMApiUrl to forward to. Only the common
 * broker URL takes an online flag.
 */
package com.didi.beatles.im.api.url;

public abstract class IMBaseUrl {

    public abstract String getCommonNetUrl(boolean isOnline);

    public abstract String getUpLoadVoiceUrl();

    public abstract String getDownLoadVoiceUrl();

    public abstract String getTranslateUrl();

    public abstract String getProfileUrl();

    public abstract String getPollingUrl();
}
