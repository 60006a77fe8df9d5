/*
 * Ties the app's push channels together through one shared instance. initPush installs the
 * acknowledgement and Getui dispatch callbacks, configures DPushManager and starts it only when
 * logged in. It then records the context the later callbacks use, uploads the push id and
 * registers three listeners: message centre, connection failure and logout. Decoded message-centre
 * notices go to the same GCommHandler as Getui pass-through data.
 */
package com.didi.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.didi.echo.base.EchoApplicationDelegate;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.one.login.broadcast.LoginReceiver;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.push.getui.GPushDispatchCallback;
import com.didi.sdk.push.getui.GPushHandleFactory;
import com.didi.sdk.push.getui.GetuiPushReceiver;
import com.didi.sdk.push.getui.handle.GCommHandler;
import com.didi.sdk.push.http.UploadPushId;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.message.MsgCenterNotificationReq;
import com.didi.next.psnger.net.push.protobuffer.PushMessageType;
import com.didi.sdk.push.tencent.Push;
import com.didi.sdk.push.tencent.TPushAuthentication;
import com.didi.sdk.push.tencent.TPushConnImp;
import com.didi.sdk.push.tencent.handle.PushConnectionHandle;
import com.didi.sdk.push.tencent.handle.PushReceiverHandle;
import com.didi.sdk.util.SingletonHelper;
import com.didi.sdk.util.SystemUtil;
import com.squareup.wire.Wire;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.util.List;

public class DPushHelper {

    private static final String TAG = "DPushHelper";

    public static final String LOGOUT_KEY = "logout_key";

    private Context mContext;

    /**
     * Keep the message-centre and connection-failure registrations to one each, however often
     * initPush runs.
     */
    private boolean mConnectionFailedHandled;
    private boolean mMessagePushRegistered;

    private DPushHelper() {
    }

    public static DPushHelper getInstance() {
        return SingletonHelper.getInstance(DPushHelper.class);
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * 初始化推送
     * @param context
     */
    public void initPush(Context context) {
        // The callback reads mContext when an acknowledgement is sent, not when it is created, so
        // the setContext call later in this method still reaches it.
        PushReceiverHandle.getInstance().setRsp2Server(new IPushRsp2Server() {

            @Override
            public void uploadBackToServer(int checkCert, String msgId) {
                UploadPushId.uploadBackToServer(mContext, checkCert, msgId);
            }
        });
        GetuiPushReceiver.setGPushDispatchCallback(new GPushDispatchCallback() {
            @Override
            public void dispatcherMsg(byte[] data, Context context) {
                GPushHandleFactory.getInstance(GCommHandler.class).handleMessage(data,
                        context);
            }
        });
        // startPush runs only for a logged-in user; otherwise the config is loaded but the
        // connection is not started here.
        DPushManager.getInstance().initPushConfig(context);
        if (LegacyLoginFacade.isLoggedIn()) {
            DPushManager.getInstance().startPush();
        }
        // mContext must be set before the callbacks registered below run, because they use it.
        setContext(context);
        UploadPushId.upload(context);
        registerMessagePush();
        handleTPushConnectionFailed();
        // Unlike the two guarded registrations, this adds a new logout receiver on every call.
        // Each receiver removes itself after its first notification.
        registerLoginOutListener(context);
    }

    /**
     * 切换账号，更改推送别名
     * @param context
     */
    public void changePhoneForMPush(Context context) {
        // The alias follows the login state: for a logged-in user the phone number replaces every
        // existing alias, otherwise the device IMEI is set.
        MiPushClient.registerPush(context,
                "YOUR_MIPUSH_APP_ID",
                "YOUR_MIPUSH_APP_KEY");
        if (LegacyLoginFacade.isLoggedIn()) {
            List<String> aliases = MiPushClient.getAllAlias(context);
            //一个别名即可
            if (aliases != null && aliases.size() > 0) {
                for (String alias : aliases) {
                    MiPushClient.unsetAlias(context, alias, null);
                }
            }
            MiPushClient.setAlias(context, LegacyLoginFacade.getPhone(), null);
        } else {
            MiPushClient.setAlias(context, SystemUtil.getIMEI(context), null);
        }
    }

    /**
     * 处理推送链接失败
     */
    public void handleTPushConnectionFailed() {
        // once: initPush runs again with each main screen, and a second listener would log out twice
        if (mConnectionFailedHandled) {
            return;
        }
        mConnectionFailedHandled = true;
        PushConnectionHandle.registReconnectionListener(
                new PushConnectionHandle.ConnectionCodeListener() {
                    @Override
                    public void onPushReConnection(int code) {
                        // Code -21 forces a logout at once. Code -17 first retries push
                        // authentication and forces a logout only if that fails. Both act only
                        // while logged in; other codes are ignored.
                        if (code == -21) {
                            if (LegacyLoginFacade.isLoggedIn()) {
                                mHandler.sendEmptyMessage(1);
                            }
                        } else if (code == -17) {
                            if (LegacyLoginFacade.isLoggedIn()) {
                                TPushAuthentication.connPushAuth(mContext
                                        .getApplicationContext(),
                                    new TPushAuthentication.Callback() {
                                        @Override
                                        public void onFailure() {
                                            mHandler.sendEmptyMessage(1);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            // don't do anything
                                        }
                                    });
                            }
                        }
                    }
                });
    }

    private void registerMessagePush() {
        // once, as handleTPushConnectionFailed: a listener for each main screen would notify each notice again
        if (mMessagePushRegistered) {
            return;
        }
        mMessagePushRegistered = true;
        DPushLisenter dPushLisenter = new DPushLisenter() {
            @Override
            public DPushType pushType() {
                return DPushType.TENCENT_PUSH;
            }

            @Override
            public String topic() {
                // The topic is the numeric value of the message-centre notification type, turned
                // into a string.
                return "" + PushMessageType.kPushMessageTypeMsgCenterNotificationReq
                        .getValue();
            }

            /**
             * The notice's msg is the JSON a Getui pass-through carries; it is notified the same way.
             */
            @Override
            public void pushBody(DPushBody dPushBody) {
                try {
                    // Parses the protobuf body with Wire and uses DEFAULT_MSG when msg is null. It
                    // then passes the text's bytes, in the platform default charset, to
                    // GCommHandler. A parse failure is printed and that push is dropped.
                    MsgCenterNotificationReq notice = new Wire().parseFrom(dPushBody.getData(),
                            MsgCenterNotificationReq.class);
                    GPushHandleFactory.getInstance(GCommHandler.class).handleMessage(
                            Wire.get(notice.msg, MsgCenterNotificationReq.DEFAULT_MSG).getBytes(), mContext);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        DPushManager.getInstance().registerPush(dPushLisenter);
    }

    private void registerLoginOutListener(final Context context) {
        LoginReceiver.registerLoginOutReceiver(context, new LoginReceiver() {
            @Override
            public void onNotify(Bundle bundle) {
                // changePhoneForMPush checks the login state at this moment to choose the alias;
                // then the long connection is closed.
                changePhoneForMPush(context);
                Push.getInstance().stopConnChannel();
                // the loop too, so that the next login's initPush starts the link again
                stopPush();
                unRegister(context, this);
            }
        });
    }

    /**
     * Every message, whatever its what value, logs the user out. If mContext is set, it then
     * starts MainActivity with LOGOUT_KEY true. FLAG_ACTIVITY_NEW_TASK lets the start work from a
     * non-Activity context. The Handler is created with the instance, so it runs on that thread's
     * Looper.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            LegacyLoginFacade.logout();
            if (mContext == null) {
                return;
            }
            try {
                Intent intent = new Intent(EchoApplicationDelegate.getPluginAppContext(),
                        MainActivity.class);
                intent.putExtra(LOGOUT_KEY, true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (SecurityException e) {
                // ignore
            }
        }
    };

    /**
     * Public, and also called by the logout receiver after the channel is stopped.
     */
    public void stopPush() {
        TPushConnImp.getInstance().distoryNow();
    }
}
