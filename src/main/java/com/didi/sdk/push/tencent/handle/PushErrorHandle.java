/*
 * Turns push connection error codes into delayed reconnect attempts. handleError ignores code 0
 * and marks the connection as not started for any other code. For -9 to -11 and -18 to -20 it also
 * calls retryConnection. retryConnection picks a delay from the retry count and posts a message to
 * a main-looper handler. That handler rebuilds the connection parameters and restarts the channel.
 */
package com.didi.sdk.push.tencent.handle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.log.AppLog;
import com.didi.sdk.push.tencent.TPushConnImp;
import com.didi.sdk.push.tencent.TPushPhoneUtils;
import com.didi.sdk.push.tencent.config.TPushConfig;
import com.didi.sdk.util.SingletonHelper;

public class PushErrorHandle {

    /**
     * Counts every retry made by this object. Nothing shown resets it, so once it reaches
     * MAX_RETRY_COUNT every later retry uses the longer delay.
     */
    private int mRetryCount = 0;
    private static final int ERROR_TAG = 0x1;
    private static final int RETRY_CONNECTION_INTERVAL = 3000;
    private static final int MAX_RETRY_COUNT = 5; // 后面需要再次try，需要间隔较久
    private static final int MAX_RETRY_INTERVAL = 5000;

    public PushErrorHandle() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void retryConnection() {
        mRetryCount++;
        int delayTime;
        // Example: calls one to four wait 3000 ms, and the fifth and every later call wait 5000
        // ms.
        if (mRetryCount >= MAX_RETRY_COUNT) {
            delayTime = MAX_RETRY_INTERVAL;
        } else {
            delayTime = RETRY_CONNECTION_INTERVAL;
        }
        // Each call queues its own message, so several errors in quick succession lead to several
        // reconnect attempts.
        handler.sendEmptyMessageDelayed(ERROR_TAG, delayTime);

    }

    public static PushErrorHandle getInstance() {
        return SingletonHelper.getInstance(PushErrorHandle.class);
    }

    public void handleError(int code) {
        if (code == 0) {
            return;
        }
        AppLog.warn("TPush", "handleError() called with: code = [" + code + "]");
        TPushConnImp.getInstance().setIsStart(false);
        // Any other nonzero code only marks the connection stopped and schedules nothing.
        switch (code) {
            case -18:
            case -19:
            case -20:
                retryConnection();
                break;

            case -9:
            case -10:
            case -11:
                retryConnection();
                return;

        }

    }


    private Handler handler = new Handler(Looper.getMainLooper()) {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e1) {}
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ERROR_TAG) {
                Log.d("TPush", "retry connection Tencent Push " + mRetryCount);
                // The host, phone and token are read again on each attempt, so a reconnect uses
                // current values. Index 0 is used as the IP and index 1 as the port.
                String[] hostArray = TPushConfig.getPushIpAndPortArray(false);
                TPushConnImp.TPushParam builder = new TPushConnImp.TPushParam.TPushBuilder()
                        .setPhone(TPushPhoneUtils.getPhone())
                        .setToken(LegacyLoginFacade.getToken())
                        .setPushIP(hostArray[0])
                        .setPushPort(hostArray[1]).build();
                TPushConnImp.getInstance().setTPushParam(builder);
                TPushConnImp.getInstance().startConnChannel();
            }
        }
    };
}
