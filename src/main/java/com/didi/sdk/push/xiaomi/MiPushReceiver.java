/*
 * Receives MiPush SDK callbacks, records the registration id and reports message ids back to the
 * server. When a register command succeeds, onCommandResult compares the SDK's current reg id with
 * the one saved under xiaomi_key. If the id changed, it saves the new one and uploads it 15
 * seconds later through mHandler. For notification arrivals and for messages passed to
 * dispatcherMiPush, the content is parsed as JSON and any p_id is reported with code 4.
 * dispatcherMiPush also forwards the content bytes to DPushManager as a XIAOMI_PUSH push.
 * Pass-through messages and clicks are only logged.
 */
package com.didi.sdk.push.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.log.AppLog;
import com.didi.sdk.push.PushConfig;
import com.didi.sdk.push.http.UploadPushId;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.sdk.push.manager.DPushType;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米推送消息接收器
 */
public class MiPushReceiver extends PushMessageReceiver {

    private static final String TAG = "MPush";

    /**
     * Set by onReceiveMessage and onCommandResult. The delayed upload uses whichever context was
     * stored most recently when the message fires.
     */
    private Context mContext;
    private String mRegId;
    /**
     * Created without a Looper, so it binds to the looper of the thread that constructs the
     * receiver. The message's what value is ignored, so any message triggers an upload.
     */
    private final Handler mHandler = new Handler() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e1) {}
            }
        }

        @Override
        public void handleMessage(Message msg) {
            UploadPushId.upload(mContext);
        };
    };

    public MiPushReceiver() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 非透传消息回调
     */
    @Override
    public void onReceiveMessage(Context mContext, MiPushMessage message) {
        // Only stores the context, and the message itself is not used.
        this.mContext = mContext;
    }

    //收到透传消息
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        if(message!=null && !TextUtils.isEmpty(message.getContent())){
            AppLog.getLogger(TAG).d(
                    "mi_push onReceivePassThroughMessage"+message.toString()+message.getContent()+"="+message.getTitle());
        } else {
            AppLog.getLogger(TAG).d(
                    "mi_push onReceivePassThroughMessage content is null");
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        AppLog.getLogger(TAG).d("mi_push onReceiveRegisterResult"+message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0)
                : null);

        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
                .get(1) : null);

        // Only a successful register result updates mRegId here. Nothing is saved or uploaded.
        if ("register".equals(command)) {
            if(message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                AppLog.getLogger(TAG).d("mi_push onReceiveRegisterResult mRegId="+mRegId);
            }
        }
    }


    //收到通知消息
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        AppLog.getLogger(TAG).d("mi_push  onNotificationMessageArrived"+context+message.toString());
        AppLog.getLogger(TAG).d("mi_push onNotificationMessageArrived "+message.toString());
        // Empty content carries no p_id to report, so nothing is sent.
        if (TextUtils.isEmpty(message.getContent())) {
            return;
        }

        final String msgContent = new String(message.getContent());
        AppLog.warn(TAG, "onNotificationMessageArrived called with: receiver message   =  " + msgContent);

        if (TextUtils.isEmpty(msgContent)) {
            AppLog.warn(TAG, "onNotificationMessageArrived() content is null ");
            return;
        }

        uploadBackToServer(context, msgContent);
    }

    public static void dispatcherMiPush(Context context, Intent data){
        // The message is read from the key_message extra. A missing extra or empty content does
        // nothing.
        MiPushMessage message = (MiPushMessage) data.getSerializableExtra("key_message");
        if(message!=null && !TextUtils.isEmpty(message.getContent())){
            final String msgContent = new String(message.getContent());
            AppLog.warn(TAG, "dispatcherMiPush() called with: receiver message   =  " + msgContent);

            if (TextUtils.isEmpty(msgContent)) {
                AppLog.warn(TAG, "dispatcherMiPush() content is null ");
                return;
            }

            // The id is reported before dispatch, so the server gets the acknowledgement even if
            // dispatch throws.
            uploadBackToServer(context, msgContent);
            DPushBody body = new DPushBody();
            // getBytes uses the default charset, which is UTF-8 on Android.
            body.setData(message.getContent().getBytes());
            DPushManager.getInstance().dispatcherPush(DPushType.XIAOMI_PUSH.getName(),body);
        }
    }

    /**
     * 回传服务器下发的数据
     */
    private static void uploadBackToServer(Context context, String message){
        try {
            // Example: content {"p_id":"a1"} reports a1 with code 4. Content without p_id gives an
            // empty string and reports nothing. Non-JSON content is logged and skipped.
            JSONObject o = new JSONObject(message);
            //接受到推送取得p_id以后，直接回传给服务器
            String p_id = o.optString("p_id", "");
            if (!TextUtils.isEmpty(p_id)) {
                UploadPushId.uploadBackToServer(context.getApplicationContext(), 4, p_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLog.warn(TAG, "uploadBackToServer content exception ");
        }
    }

    //用户点击通知消息
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        AppLog.getLogger(TAG).d("mi_push onCommandResult onNotificationMessageClicked "+message.toString());

    }


    /**
     * 作用 ：用来监听注册结果，注册成功后获取regid
     */
    @Override
    public void onCommandResult(Context mContext, MiPushCommandMessage message) {
        this.mContext = mContext;

        AppLog.getLogger(TAG).d("mi_push onCommandResult"+message.toString());
        AppLog.getLogger(TAG).d("mi_push onCommandResult id "+MiPushClient.getRegId(mContext));
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();

        if ("register".equals(command)) {
            if(message.getResultCode() == 0L) {
                // On success the first command argument holds the reg id, and an empty id stops
                // processing here.
                mRegId = arguments.get(0);

                if (TextUtils.isEmpty(mRegId)) {
                    return;
                }
                String pushId = PushConfig.getPushId(mContext, "xiaomi_key");
                // Saving and uploading happen only when the stored id is missing or differs from
                // the SDK's, so a repeated registration with the same id sends nothing.
                if (TextUtils.isEmpty(pushId) || !pushId.equals(MiPushClient.getRegId(mContext))) {
                    PushConfig.addPushId(mContext, "xiaomi_key", MiPushClient.getRegId(mContext));
                    AppLog.getLogger(TAG).d("save mi_push onCommandResult =ßid "+MiPushClient.getRegId(mContext));
                    // The upload runs 15000 ms later and uses mContext as it stands at that
                    // moment.
                    mHandler.sendEmptyMessageDelayed(102, 15000);
                }
            }
        }
    }
}
