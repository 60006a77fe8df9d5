// Stand-in for the Omega analytics SDK's entry class: the app's analytics calls are accepted and
// dropped; nothing is sent anywhere.
package com.didichuxing.omega.sdk.init;

import android.content.Context;
import android.webkit.WebView;

import com.didichuxing.omega.sdk.common.OmegaCallback;
import com.didichuxing.omega.sdk.common.OmegaConfig;

import java.util.Map;

public class OmegaSDK {

    private OmegaSDK() {
    }

    public static void init(Context context) {
    }

    public static void trackEvent(String eventId) {
    }

    public static void trackEvent(String eventId, String label) {
    }

    public static void trackEvent(String eventId, Map<String, ?> attrs) {
    }

    public static void trackEvent(String eventId, String label, Map<String, ?> attrs) {
    }

    public static void trackSocketConnectionEvent(Map<String, Object> attrs) {
    }

    public static void trackSocketTransactionEvent(Map<String, Object> attrs) {
    }

    public static void fireFragmentResumed(Object fragment) {
    }

    public static void fireFragmentPaused(Object fragment) {
    }

    public static void addJsOmegaSDK(WebView webView) {
    }

    public static void setGetUid(OmegaConfig.IGetUid getUid) {
    }

    public static void setGetPhone(OmegaConfig.IGetPhone getPhone) {
    }

    public static void setGetCityId(OmegaConfig.IGetCityId getCityId) {
    }

    public static void setPrintLogListener(OmegaCallback.PrintLogListener listener) {
    }

    public static void setAsyncInit(OmegaCallback.AsyncInit asyncInit) {
    }

    public static void setAppVersion(String version) {
    }

    public static void setChannel(String channel) {
    }

    public static void setDidiSuuid(String suuid) {
    }

    public static void setDidiDeviceId(String deviceId) {
    }

    public static void setGetuiCid(String cid) {
    }

    public static void switchFullUIAutoTracker(boolean on) {
    }

    public static void setLogPrint(boolean on) {
    }
}
