/*
 * Supplies fixed Brazil-region endpoints for each getter of the base class. getCommonNetUrl
 * returns the same online broker URL whatever isOnline is, so IMApiUrl.IS_USE_ONLINE has no effect
 * here. Most of the constants are public and not final, so other code can reassign them and change
 * what these getters return.
 */
package com.didi.beatles.im.api.url;

public class IMApiUrlBrazil extends IMBaseUrl {

    // 巴西环境
    private static final String IM_URL_ONLINE = "https://api.br-service.example/broker/";
    public static String IM_POLLING_URL = "https://api.br-service.example/broker/polling/";
    public static String GIFT_VOICE_QUERY_HOST = "https://api.br-service.example/gift/obtain_token/resource/im_voice_ns/";
    public static String GIFT_VOICE_HOST = "https://api.br-service.example/gift/upload_data/resource/im_voice_ns/";
    public static String TRANSLATE_BY_HAND_PRE = "https://api.br-service.example/global/translate";
    public static String TRANSLATE_BY_HAND_ONLINE = "https://api.br-service.example/global/translate";

    /**
     * Ends with appid= and no value, so the caller has to supply the id after it.
     */
    public static final String PROFILE_URL = "https://msg.br-service.example/msgcenter/assistant/userprofile?appid=";

    @Override
    public String getCommonNetUrl(boolean isOnline) {
        return IM_URL_ONLINE;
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
