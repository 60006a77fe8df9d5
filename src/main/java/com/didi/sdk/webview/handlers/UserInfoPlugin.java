/*
 * Answers the getUserInfo bridge command with the current login details and device identifiers as
 * one JSON object. Values are read from the login facade and DeviceSigner on every call and
 * returned under the request id.
 */
package com.didi.sdk.webview.handlers;

import android.webkit.WebView;

import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.jsbridge_v5.BaseJsHandler;
import com.didi.sdk.jsbridge_v5.JsBridge;
import com.didi.sdk.jsbridge_v5.JsBridgeException;
import com.didi.sdk.jsbridge_v5.JsRequest;
import com.didi.sdk.jsbridge_v5.JsResponse;
import com.didi.sdk.security.DeviceSigner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回userInfo相关信息
 */

public class UserInfoPlugin extends BaseJsHandler {

    public static final String KEY_PHONE = "phone";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_UID = "uid";
    public static final String KEY_SUUID = "suuid";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_SUSIG = "susig";
    public static final String KEY_TICKET = "ticket";

    @Override
    protected String[] getCommands() {
        return new String[]{"getUserInfo"};
    }

    @Override
    protected JsResponse process(WebView view, JsBridge bridge, JsRequest request) throws JsBridgeException {
        try {
            // org.json removes a key when its value is null, so any getter that yields null leaves
            // its key out of the reply instead of sending null.
            JSONObject result = new JSONObject();
            result.put(KEY_PHONE, LegacyLoginFacade.getPhone());
            result.put(KEY_TOKEN, LegacyLoginFacade.getToken());
            result.put(KEY_UUID, DeviceSigner.getUniqueId());
            result.put(KEY_SUUID, DeviceSigner.getAppInfo());
            result.put(KEY_SUSIG, DeviceSigner.getEmptyToken());
            result.put(KEY_UID, LegacyLoginFacade.getUid());
            return new JsResponse(request.getId(), result);

        } catch (JSONException e) {
            // JSONException is wrapped so the bridge sees a single exception type from every
            // handler.
            throw new JsBridgeException(e);
        }
    }
}
