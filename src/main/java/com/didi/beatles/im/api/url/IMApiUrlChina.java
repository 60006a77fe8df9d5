/*
 * Supplies China-region endpoints for the base class getters. Only getCommonNetUrl varies: with
 * isOnline true it gives the online broker URL, and with false the pre-release one. Every other
 * getter returns one fixed value, and all fields are private static final, so none can change at
 * runtime.
 */
package com.didi.beatles.im.api.url;

public class IMApiUrlChina extends IMBaseUrl {

    // IM
    private static final String IM_URL_ONLINE = "https://api.cn-service.example/broker/";
    private static final String IM_URL_PRE = "http://pre.cn-service.example/im/broker/";
    private static final String IM_POLLING_URL = "https://api.cn-service.example/broker/polling/";

    private static final String TRANSLATE_BY_HAND_PRE = "https://pre.cn-service.example/global/translate";
    private static final String TRANSLATE_BY_HAND_ONLINE = "https://api.cn-service.example/global/translate";

    // 文件
    private static final String GIFT_VOICE_QUERY_HOST = "https://api.cn-service.example/gift/obtain_token/resource/im_voice_ns/";
    private static final String GIFT_VOICE_HOST = "https://api.cn-service.example/gift/upload_data/resource/im_voice_ns/";

    private static final String PROFILE_URL = "https://msg.cn-service.example/msgcenter/assistant/userprofile?appid=";

    @Override
    public String getCommonNetUrl(boolean isOnline) {
        // With IMApiUrl.IS_USE_ONLINE set to false, IMApiUrl.getCommonNetUrl passes false here and
        // gets IM_URL_PRE, a plain http address.
        return isOnline ? IM_URL_ONLINE : IM_URL_PRE;
    }

    @Override
    public String getUpLoadVoiceUrl() {
        return GIFT_VOICE_HOST;
    }

    @Override
    public String getDownLoadVoiceUrl() {
        return GIFT_VOICE_QUERY_HOST;
    }

    @Override
    public String getTranslateUrl() {
        return TRANSLATE_BY_HAND_ONLINE;
    }

    @Override
    public String getProfileUrl() {
        return PROFILE_URL;
    }

    @Override
    public String getPollingUrl() {
        return IM_POLLING_URL;
    }

}
