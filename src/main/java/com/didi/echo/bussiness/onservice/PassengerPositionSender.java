/*
 * Repeatedly sends the passenger's current location through SlidingPushManager while a sending
 * flag is set, using a main-looper Handler message that reschedules itself. startSendingPosition
 * queues the first send 1500 ms ahead, and each send queues the next 3000 ms later until
 * stopSendingPosition clears the flag and the queued message. sendNormalState and
 * sendPositionForState make a separate one-off location send that always uses the normal passenger
 * state.
 */
package com.didi.echo.bussiness.onservice;

import android.os.Handler;
import android.os.Message;

import com.didi.echo.base.EchoApplicationDelegate;
import com.didi.echo.base.LocationHelper;
import com.didi.next.psnger.map.NextLatLng;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.net.push.SlidingPushManager;
import com.didi.next.psnger.net.push.protobuffer.PassengerState;
import com.didi.next.psnger.utils.LogUtil;

public class PassengerPositionSender {
    private static final int MSG_SEND_POSITION = 100;// 发送乘客位置的消息

    /**
     * Makes a repeated start a no-op, and tells sendPosition whether to queue the next send.
     */
    private volatile boolean sending = false; // 是否正在发送乘客位置
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Messages are acted on only while this instance is still the handler field's value.
            if (handler != this) {
                LogUtil.d(" sendPassengerPosition " + (handler != this));
                return;
            }

            if (msg.what == MSG_SEND_POSITION) {
                sendPosition();
            }
        }
    };

    public void startSendingPosition() {
        LogUtil.d(" sendPassengerPosition " + sending);
        // A second start while sending is ignored, so the loop never runs twice at once.
        if (sending) {
            return;
        }
        sending = true;
        handler.sendEmptyMessageDelayed(MSG_SEND_POSITION, 1500);
    }

    public void stopSendingPosition() {
        LogUtil.d(" cancelSendPosition ");
        // Clearing the flag as well as removing the queued message means a send already running
        // will not queue another.
        sending = false;
        handler.removeMessages(MSG_SEND_POSITION);
    }

    private void sendPosition() {
        NextLatLng curPosition = getCurrentPosition();
        if (null != curPosition) {
            SlidingPushManager.sendPassengerPositionMessage(EchoApplicationDelegate.getAppContext(), curPosition);
        }
        if (sending) {
            // Timeline: started at 0 s, sends happen at 1.5 s, 4.5 s, 7.5 s and so on.
            handler.sendEmptyMessageDelayed(MSG_SEND_POSITION, 3000);
        }
    }

    private NextLatLng getCurrentPosition() {
        try {
            Address currentAddress = LocationHelper.getInstance().getCurrentAddress();
            // Any failure while reading the address returns null; that tick sends nothing, but the
            // schedule continues.
            return new NextLatLng(currentAddress.getLat(), currentAddress.getLng());
        } catch (Exception e) {
            return null;
        }
    }

    //发送正常状态
    public void sendNormalState(){
        sendPositionForState(PassengerState.PassengerStateNormal.getValue());
    }



    //发送位置给司机，state 只用于日志，始终以正常状态发送
    public void sendPositionForState(int state) {
        LogUtil.d(" doPositionSendForCheat state=" + state);
        NextLatLng curPosition = getCurrentPosition();
        if(null != curPosition) {
            // The state argument only appears in the log; the state sent is always
            // PassengerStateNormal.
            SlidingPushManager.sendLocation(EchoApplicationDelegate.getAppContext(), false, PassengerState.PassengerStateNormal.getValue(), curPosition);
        }
    }

}
