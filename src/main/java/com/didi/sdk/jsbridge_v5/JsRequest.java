/*
 * Parsed form of one JSON call message from the page: JsBridge builds it in handlePrompt, reads
 * cmd to pick a handler, uses id to tag the response and uses the callback to return it.
 */
package com.didi.sdk.jsbridge_v5;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Support js call java request
 */
public class JsRequest {

    private static final String DEFAULT_CALLBACK = "didi.bridge._callback";

    private String id;
    private String cmd;
    private String callback;
    private JSONObject params;

    /**
     * Construct a req from js request json
     *
     * @param req json object from js
     * @throws JSONException
     */
    public JsRequest(JSONObject req) throws JSONException {
        // id and cmd must be present: getString throws JSONException when either is missing, and
        // handlePrompt then returns false.
        this.id = req.getString("id");
        this.cmd = req.getString("cmd");
        // Missing params, or params that are not an object, fall back to the shared empty object,
        // so getParams never returns null.
        this.params = req.optJSONObject("params");
        if (this.params == null) {
            this.params = JsBridge.EMPTY_PARAMS;
        }
        this.callback = req.optString("callback", null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getId() {
        return id;
    }

    public String getCmd() {
        return cmd;
    }

    public String getCallback() {
        if (TextUtils.isEmpty(this.callback)) {
            return DEFAULT_CALLBACK;
        } else {
            return this.callback;
        }
    }

    /**
     * Command parameters
     *
     * @return json object of parameters
     */
    public JSONObject getParams() {
        return this.params;
    }
}
