/*
 * Exposes a JavaScript-callable "collect" method on a hybrid container. It reads a url from the
 * call's parameters and passes it to EnvCollector.collect. The result goes back to the script
 * through the callback as a JSON object.
 */
package com.didi.security.wireless.adapter;

import com.didi.hotpatch.Hack;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityJsModule extends BaseHybridModule {

    private final String TAG = SecurityJsModule.class.getSimpleName();

    public SecurityJsModule(HybridableContainer hybridableContainer) {
        super(hybridableContainer);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @JsInterface("collect")
    public void collectEnvironment(JSONObject params, CallbackFunction function) {

        // Logging here produces no output, but params must be non-null because toString is called
        // on it first.
        LogUtil2.log(TAG, "params: " + params.toString());

        String url = null;

        try {
            // A missing "url" leaves url null, and the collector is still called with it. A
            // non-string value throws an uncaught ClassCastException.
            url = (String) params.get("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String wsgenv = EnvCollector.collect(url);

        JSONObject jsonObject = new JSONObject();

        try {
            // A null result from the collector is sent as an empty string, so the callback always
            // receives a wsgenv key.
            jsonObject.put("wsgenv", (null == wsgenv) ? "" : wsgenv);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil2.log(TAG, "wsgenv: " + jsonObject.toString());

        // Runs once per call, even when url was missing or the collector returned null.
        function.onCallBack(jsonObject);
    }
}
