/*
 * Handles an Activity opened from a push notification. It reads title, content, payload data and
 * redirect JSON from the intent extras, tracks a click event with the parsed payload map, and
 * reports state 4 for the payload's p_id through UploadPushId. It then either broadcasts a local
 * show-dialog intent or passes the parsed CommonRedirectModel to NotificationProcessor. Callers
 * obtain the instance through getInstance because the constructor is private.
 */
package com.didi.sdk.push.getui.handle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.getui.GetuiUtil;
import com.didi.sdk.push.getui.NotificationProcessor;
import com.didi.sdk.push.getui.model.CommonRedirectModel;
import com.didi.sdk.push.http.UploadPushId;
import com.didi.sdk.util.SingletonHelper;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GPushRedirectImp implements GPushRedirect {



    private GPushRedirectImp() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static GPushRedirectImp getInstance() {
        return SingletonHelper.getInstance(GPushRedirectImp.class);
    }

    @Override
    public void redirect(Intent intent, Activity context) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        String pushTitle = intent.getExtras().getString("push_title");
        String pushContent = intent.getExtras().getString("push_content");

        String pushData = intent.getExtras().getString("push_data");
        HashMap<String, Object> data = null;
        // A missing, empty or malformed push_data leaves data null, and the click event below is
        // still tracked with null data.
        if (!TextUtils.isEmpty(pushData)) {
            try {
                data = GetuiUtil.getMapFromJson(new JSONObject(pushData));
            } catch (JSONException e) {
                data = null;
            }
        }
        OmegaSDK.trackEvent("tone_p_x_push_message_ck", "", data);
        // p_id is looked up only when the payload parsed into a map; otherwise no state report is
        // sent.
        String pushId = data != null ? (String) data.get("p_id") : null;
        if(!TextUtils.isEmpty(pushId)){
            UploadPushId.uploadBackToServer(context.getApplicationContext(), 4, pushId);
        }
        // Tracking and the state report happen before this check, so a click whose content is
        // empty is still counted but shows nothing.
        if (TextUtils.isEmpty(pushContent)) {
            return;
        }
        String redirectJsonStr = intent.getExtras().getString("push_redirectjsonobject");
        // For example, redirect JSON with linkType 0 shows the dialog, while linkType 1 or 2 goes
        // to NotificationProcessor; malformed redirect JSON shows nothing and returns.
        if (!TextUtils.isEmpty(redirectJsonStr)) {
            try {
                JSONObject redirectJson = new JSONObject(redirectJsonStr);
                CommonRedirectModel redirectModel = new CommonRedirectModel(redirectJson);
                boolean isShowLogo = redirectModel.linkType == CommonRedirectModel.LINK_TYPE_EMPTY;
                if (isShowLogo) {  // just show push message content, not launch anything.
                    showPushMessageDialog(pushTitle, pushContent, context);
                } else {
                    NotificationProcessor.getInstance().processNotification(context, redirectModel);
                }
            } catch (JSONException e) {
                // malformed redirect data is ignored
            }
            return;
        } else {
            // Without redirect JSON the message content is always shown as a dialog.
            showPushMessageDialog(pushTitle, pushContent, context);
        }
    }

    /**
     * The dialog is not built here: the title and content travel in a broadcast sent through
     * LocalBroadcastManager, so only receivers registered in this process for this action can
     * display it.
     */
    private void showPushMessageDialog(String pushTitle, String pushContent, Activity context) {
        Bundle bundle = new Bundle();
        bundle.putString("title", pushTitle);
        bundle.putString("content", pushContent);
        Intent intent = new Intent();
        intent.setAction("com.xiaojukeji.action.SHOWING_DIALOG");
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
