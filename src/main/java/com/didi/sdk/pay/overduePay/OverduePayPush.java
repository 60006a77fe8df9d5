/*
 * Sends pay-status requests and listens for pay-success pushes over the push channel inherited
 * from BasePushHelper. sendPayStatus wraps a PassengerPayStatusReq inside a BinaryMsg envelope and
 * sends it as a dispatch request that expects no reply; the pay outcome instead arrives through
 * the push listener bound by registerPayListener. PayStatusPoller uses these methods together.
 */
package com.didi.sdk.pay.overduePay;

import android.content.Context;
import android.text.TextUtils;

import com.didi.next.psnger.business.onservice.model.CarPayResult;
import com.didi.next.psnger.net.push.BasePushHelper;
import com.didi.next.psnger.net.push.PushCallBackListener;
import com.didi.next.psnger.net.push.protobuffer.BinaryMsg;
import com.didi.next.psnger.net.push.protobuffer.DispatchMessageType;
import com.didi.next.psnger.net.push.protobuffer.MsgType;
import com.didi.next.psnger.net.push.protobuffer.PassengerPayStatusReq;
import com.didi.next.psnger.net.push.protobuffer.PushMessageType;
import com.didi.one.login.LegacyLoginFacade;

import okio.ByteString;

public class OverduePayPush extends BasePushHelper {

    /**
     * Returns without sending when no login token is available. Encoding has two layers: the
     * serialized request becomes the payload of a BinaryMsg whose type names the pay-status
     * dispatch message, and the outer bytes are sent under the no-response message type.
     */
    public static void sendPayStatus(Context context, String orderId, int tradeStatus, Object callback) {
        String token = LegacyLoginFacade.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        PassengerPayStatusReq.Builder builder = new PassengerPayStatusReq.Builder();
        builder.oid(orderId);
        builder.trade_status(tradeStatus);
        builder.token(token);

        int reqMsgType = DispatchMessageType.kDispatchMessageTypePassengerPayStatusReq.getValue();
        byte[] passengerPayStatusReq = builder.build().toByteArray();
        BinaryMsg.Builder binBuilder = new BinaryMsg.Builder();
        binBuilder.type(reqMsgType);
        binBuilder.payload(ByteString.of(passengerPayStatusReq, 0, passengerPayStatusReq.length));

        BinaryMsg msg = binBuilder.build();
        byte[] binaryMessage = msg.toByteArray();
        int msgType = MsgType.kMsgTypeDispatchSvrNoRspReq.getValue();

        sendPushMessage(msgType, binaryMessage, context.getApplicationContext());
    }

    public static void registerPayListener(PushCallBackListener<CarPayResult> listener) {
        // Registration is keyed only by the pay-success push type, not by order id.
        int msgType = PushMessageType.kPushMessageTypeOrderPaySuccReq.getValue();
        registerPushReceived(msgType, listener, new CarPayResult());
    }

    public static void unregisterPayListener() {
        // Removes by message type alone, matching the key used in registerPayListener.
        int msgType = PushMessageType.kPushMessageTypeOrderPaySuccReq.getValue();
        unregisterPushReceived(msgType);
    }
}
