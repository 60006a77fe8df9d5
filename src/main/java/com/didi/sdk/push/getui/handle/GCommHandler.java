/*
 * Turns a raw push payload into a system notification. The bytes are parsed as JSON and wrapped in
 * CommonRedirectModel, and only payloads whose version is 1 continue. The full JSON is handed to
 * CommonNotification with SchemeDispatcher as the target class, and the logo flag is set when the
 * link type is empty.
 */
package com.didi.sdk.push.getui.handle;

import android.content.Context;
import android.text.TextUtils;

import com.didi.echo.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.push.SchemeDispatcher;
import com.didi.sdk.push.getui.CommonNotification;
import com.didi.sdk.push.getui.model.CommonRedirectModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GCommHandler implements GPushHandler {

    private GCommHandler() {
        // Boolean.FALSE unboxes to false, so this body never executes; it only leaves a reference
        // to Hack in the constructor.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void handleMessage(byte [] msg, Context context) {
        JSONObject json = null;
        try {
            // The bytes are decoded with the platform default charset, and any text that is not a
            // JSON object ends handling silently.
            json = new JSONObject(new String(msg));
        } catch (JSONException e) {
            return;
        }
        CommonRedirectModel redirectModel = new CommonRedirectModel(json);
        // The model defaults version to 0 when the key is absent, so a payload without "version"
        // is dropped here, as is one with version 2.
        if (redirectModel.version != 1) {
            return;
        }
        boolean isShowLogo = redirectModel.linkType == CommonRedirectModel.LINK_TYPE_EMPTY;
        String pushTitle = redirectModel.title;
        String pushContent = redirectModel.content;
        // A null or empty title, including the "" default the model gives for a missing key, falls
        // back to the app name resource.
        if(TextUtils.isEmpty(pushTitle)) {
            pushTitle = context.getResources().getString(R.string.app_name);
        }
        CommonNotification.sendNotification(context, pushTitle, pushContent, json, SchemeDispatcher.class, isShowLogo);
    }
}
