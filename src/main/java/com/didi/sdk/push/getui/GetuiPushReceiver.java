/*
 * Handles the push SDK's broadcasts by the bundle's int "action": 10001 brings a JSON payload and
 * 10002 signals that the client id is available. A payload is parsed and dispatched through
 * DPushManager, under its "lt" value as the topic, or otherwise under "try_driver" plus the static
 * callback. A non-empty p_id is then reported through UploadPushId. A changed client id is stored,
 * and an upload is scheduled 15 seconds later through mHandler.
 */
package com.didi.sdk.push.getui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.didi.sdk.log.AppLog;
import com.didi.sdk.push.PushConfig;
import com.didi.sdk.push.http.UploadPushId;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.sdk.push.manager.DPushType;
import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:个推的广播接受者，获取cid和处理透传数据
 */
public class GetuiPushReceiver extends BroadcastReceiver {

    private String TAG = GetuiPushReceiver.class.getSimpleName();
    private Context mContext;
    /**
     * Bound to the looper of the thread that created the receiver. Any message, whatever its what,
     * uploads the push id using the context saved by the last onReceive.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                UploadPushId.upload(mContext);
        }
    };

    /**
     * Static, so a callback set once applies to every receiver instance. While it is null,
     * payloads without "lt" go only to DPushManager.
     */
    private static GPushDispatchCallback sDispatchCallback;

    public GetuiPushReceiver() {
    }

    public static void setGPushDispatchCallback(GPushDispatchCallback dispatchCallback){
        sDispatchCallback = dispatchCallback;
    }

    @Override
    @TargetApi(9)
    public void onReceive(Context context, Intent intent) {
        String val = "";
        // Kept in a field because the delayed upload runs after onReceive has returned.
        mContext = context;
        Bundle bundle = intent.getExtras();
        // The payload is logged as text before the action is checked, so any broadcast carrying
        // one is logged.
        if (bundle.getByteArray("payload") != null) {

            AppLog.getLogger("getuitag").addTag("收到getui消息:" + new String(bundle.getByteArray("payload")));
        }

        switch (bundle.getInt("action")) {

            // 透传数据
            case 10001:
                      byte[] payload;

                // A failed read, a missing payload or an empty string each end the case without
                // dispatching.
                try {
                    payload = bundle
                            .getByteArray("payload");
                } catch (RuntimeException e) {
                    break;
                }
                if (payload == null) {
                    break;
                }

                String data = new String(payload);

                if (TextUtils.isEmpty(data)) {

                    break;
                }

                try {
                    JSONObject dataJson = new JSONObject(data);
                    DPushBody pushBody = new DPushBody();
                    // The raw bytes are dispatched, not the parsed JSON.
                    pushBody.setData(payload);
                    String pId = dataJson.optString("p_id","");
                    // ltKey records the branch taken: 3 with "lt", 2 without. For example,
                    // {"lt":5,"p_id":"x"} dispatches under topic "5" and uploads (3, "x").
                    // {"p_id":"x"} dispatches under "try_driver", calls the callback and uploads
                    // (2, "x").
                    int ltKey;
                    if (dataJson.has("lt")) {
                        ltKey = 3;
                        // A non-numeric "lt" throws JSONException, which is caught below and skips
                        // both the dispatch and the p_id upload.
                        int lt = dataJson.getInt("lt");
                        DPushManager.getInstance().dispatcherPush(DPushType.GEITUI_PUSH.getName(),pushBody,lt+"");
                    } else {
                        ltKey = 2;
                        DPushManager.getInstance().dispatcherPush(DPushType.GEITUI_PUSH.getName(),pushBody, "try_driver");
                        if (sDispatchCallback != null){
                            sDispatchCallback.dispatcherMsg(payload,context);
                        }
                    }

                    if (!TextUtils.isEmpty(pId)){//如果p_id不为空，则需要上报服务器；上报给服务器，服务器使用p_id对推送成功率进行统计分析。
                        UploadPushId.uploadBackToServer(mContext,ltKey,pId);
                    }
                } catch (JSONException e) {
                }
                break;
            case 10002:
                // 获取ClientID(CID)
                // 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
                val = PushConfig.getPushId(context, "getui_key");
                String clientId = PushManager.getInstance().getClientid(context);
                // When the stored id is empty or differs from the SDK's id, the new id is saved
                // and an upload is scheduled. An unchanged id leads to no upload.
                if (TextUtils.isEmpty(val) || !val.equals(clientId)) {
                    PushConfig.addPushId(context, "getui_key", PushManager.getInstance().getClientid(context));
                    // The what value 102 is not read by handleMessage; only the 15000 ms delay
                    // matters.
                    mHandler.sendEmptyMessageDelayed(102, 15000L);
                }
                break;
            default:
                break;
        }
    }
}
