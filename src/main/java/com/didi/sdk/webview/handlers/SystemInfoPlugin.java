/*
 * Answers the getSystemInfo bridge command with one JSON object describing the app build, device
 * and network. The bridge base class sends a request whose command matches getCommands to process,
 * which reads every value fresh on each call and replies under the request id.
 */
package com.didi.sdk.webview.handlers;

import android.os.Build;
import android.webkit.WebView;

import com.didi.sdk.jsbridge_v5.BaseJsHandler;
import com.didi.sdk.jsbridge_v5.JsBridge;
import com.didi.sdk.jsbridge_v5.JsBridgeException;
import com.didi.sdk.jsbridge_v5.JsRequest;
import com.didi.sdk.jsbridge_v5.JsResponse;
import com.didi.sdk.security.DeviceSigner;
import com.didi.sdk.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回系统信息
 */

public class SystemInfoPlugin extends BaseJsHandler {

    /**
     * These key strings are the JSON contract with the web page, so renaming one changes what page
     * scripts must read.
     */
    public static final String KEY_APP_VERSION = "appversion";
    public static final String KEY_VCODE = "vcode";
    public static final String KEY_DEVICEID = "deviceid";
    public static final String KEY_DVICEID = "dviceid";   // 设备id同时以dviceid和deviceid两个键返回
    public static final String KEY_OS = "os";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_APP_KEY = "appKey";
    public static final String KEY_NET_TYPE = "net_type";
    public static final String KEY_MODEL = "model";

    @Override
    protected String[] getCommands() {
        return new String[]{"getSystemInfo"};
    }

    @Override
    protected JsResponse process(WebView view, JsBridge bridge, JsRequest request) throws JsBridgeException {
        try {

            JSONObject result = new JSONObject();
            result.put(KEY_APP_VERSION, SystemUtil.getVersionName());
            // The version code is turned into a string, so the page gets for example "123" rather
            // than the number 123.
            result.put(KEY_VCODE, SystemUtil.getVersionCode() + "");
            result.put(KEY_DVICEID, DeviceSigner.getDeviceId());
            result.put(KEY_DEVICEID, DeviceSigner.getDeviceId());
            result.put(KEY_MODEL, SystemUtil.getModel());
            result.put(KEY_OS, Build.VERSION.RELEASE);
            result.put(KEY_IMEI, SystemUtil.getIMEI());
            result.put(KEY_APP_KEY, "taxiPassengerAndroid");
            result.put(KEY_NET_TYPE, SystemUtil.getNetworkType());

            return new JsResponse(request.getId(), result);

        } catch (JSONException e) {
            // A JSONException from put is rethrown as JsBridgeException, the only checked failure
            // process declares.
            throw new JsBridgeException(e);
        }
    }
}
