/*
 * Wraps BasePushHelper with register/unregister pairs for specific server message types, each
 * passing a model instance that parses the incoming bytes into that model. sendOrderStatusMessage
 * builds the outgoing request in two layers: a PassengerOrderGetReq is serialized and then carried
 * as the payload of a BinaryMsg tagged with a dispatch type. Common messages use a separate
 * listener held in its own static field, outside the base map: the body is decoded as CommonMsgReq
 * with Wire, its text is checked as JSON, and the type and raw text are posted to the main thread.
 */
package com.didi.next.psnger.net.push;

import android.content.Context;
import android.text.TextUtils;

import com.didi.next.psnger.business.onservice.model.CarOrderNewRealtimeCount;
import com.didi.next.psnger.business.onservice.model.CarPayResult;
import com.didi.next.psnger.business.onservice.model.CarPosition;
import com.didi.next.psnger.business.onservice.model.NextOrderState;
import com.didi.next.psnger.business.onservice.model.ScarDynamicFeeDetail;
import com.didi.next.psnger.net.push.protobuffer.BinaryMsg;
import com.didi.next.psnger.net.push.protobuffer.CommonMsgReq;
import com.didi.next.psnger.net.push.protobuffer.Coordinate;
import com.didi.next.psnger.net.push.protobuffer.CoordinateType;
import com.didi.next.psnger.net.push.protobuffer.DispatchMessageType;
import com.didi.next.psnger.net.push.protobuffer.MsgType;
import com.didi.next.psnger.net.push.protobuffer.PassengerOrderGetReq;
import com.didi.next.psnger.net.push.protobuffer.PushMessageType;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.util.MainHandler;
import com.squareup.wire.Wire;

import java.io.IOException;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class NextPushManager extends BasePushHelper {

    public static void registerDriverPositionListener(PushCallBackListener<CarPosition> listener) {
        // Calling this again replaces the earlier callback for this message type.
        registerPushReceived(MsgType.kMsgTypeCdntSvrDownReq.getValue(), listener, new CarPosition());
    }

    public static void unregisterDriverPositionListener() {
        unregisterPushReceived(MsgType.kMsgTypeCdntSvrDownReq.getValue());
    }



    /**
     * Returns without sending when the phone is empty or either coordinate fails Double.valueOf,
     * for example a null or non-numeric string; the token is sent without any check.
     */
    public static void sendOrderStatusMessage(Context context, String oid, String lat,
                                              String lng, int orderStage, int getOn) {

        LogUtil.d("sendOrderStatusMessage-> oid:" + oid + " status:" + orderStage);
        String psngrTkn = LegacyLoginFacade.getToken();
        String psngrPhn = LegacyLoginFacade.getPhone();

        if (TextUtils.isEmpty(psngrPhn)) {
            return;
        }

        double dLng;
        double dLat;
        try {
            dLng = Double.valueOf(lng);
            dLat = Double.valueOf(lat);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        LogUtil.d("sendOrderStatusMessage-> oid:" + oid + " status:" + orderStage + " dX:" + dLng + " dY:" + dLat);

        int dispatchType = DispatchMessageType.kDispatchMessageTypePassengerOrderGetReq.getValue();
        PassengerOrderGetReq.Builder msg = new PassengerOrderGetReq.Builder();
        // The phone is sent with "_2" appended, so "p" goes out as "p_2".
        msg.phone(psngrPhn + "_2");
        msg.token(psngrTkn);
        msg.oid(oid);
        msg.status(orderStage);
        // getOn travels as its decimal string, so 1 becomes "1".
        msg.wait(String.valueOf(getOn));

        Coordinate.Builder coordinate = new Coordinate.Builder();
        // Longitude goes in x and latitude in y, and the values are tagged GCJ_02 without
        // conversion, so callers must already pass coordinates in that system.
        coordinate.x(dLng);
        coordinate.y(dLat);
        coordinate.type(CoordinateType.GCJ_02);
        msg.coordinate(coordinate.build());

        byte[] passengerOrderGet = msg.build().toByteArray();

        BinaryMsg.Builder binaryMsg = new BinaryMsg.Builder();
        binaryMsg.type(dispatchType);
        // The whole serialized request becomes the payload, and the BinaryMsg type above tells the
        // receiver what those bytes hold.
        binaryMsg.payload(ByteString.of(passengerOrderGet, 0, passengerOrderGet.length));
        byte[] bytes = binaryMsg.build().toByteArray();

        sendPushMessage(MsgType.kMsgTypeDispatchSvrNoRspReq.getValue(), bytes, context);
    }

    public static void registerOrderStatusListener(PushCallBackListener<NextOrderState> listener) {
        registerPushReceived(PushMessageType.kPushMessageTypePassengerOrderStatusReq.getValue(), listener, new NextOrderState());
    }

    public static void unregisterOrderStatusListener() {
        unregisterPushReceived(PushMessageType.kPushMessageTypePassengerOrderStatusReq.getValue());
    }

    /**
     * Decimal 21, used only in the log line of onCommonMessageReceived.
     */
    private static final int COMMON_MESSAGE_TYPE_FIRST_GRAB_TIP = 0x15;

    public interface CommonMesssageListener {
        /**
         * moreJson receives the raw message text; the shown code always passes a null message
         * array.
         */
        void onMessageReceived(int recommendType, String moreJson, Object... message);
    }

    /**
     * Non-null exactly while a common-message listener is registered through this class.
     */
    private static DPushLisenter commonMsgListener;

    public static void registerCommonMesssageListener(final CommonMesssageListener listener) {
        final int msgType = PushMessageType.kPushMessageTypeCommonMsgReq.getValue();
        // Only the first call after an unregister creates a listener, and it keeps the callback
        // passed at that time, so a different callback passed later is ignored.
        if (commonMsgListener == null) {
            commonMsgListener = new DPushLisenter() {
                @Override
                public DPushType pushType() {
                    return DPushType.TENCENT_PUSH;
                }

                @Override
                public void pushBody(DPushBody dPushBody) {
                    NextPushManager.onCommonMessageReceived(listener, dPushBody.getData());
                }

                @Override
                public String topic() {
                    return msgType + "";
                }
            };
            DPushManager.getInstance().registerPush(commonMsgListener);
        }

    }

    /**
     * The listener is called only if both the protobuf decode and the JSON parse succeed;
     * otherwise the message is dropped after printing the stack trace.
     */
    private static void onCommonMessageReceived(final CommonMesssageListener listener, byte[] data) {
        CommonMsgReq commonMsgReq = null;
        int recommendType = 0;
        Wire wireInstance = new Wire();
        try {
            commonMsgReq = wireInstance.parseFrom(data, CommonMsgReq.class);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        JSONObject msgJsonObj = null;
        try {
            // A missing recommond_msg becomes "", which JSONObject rejects, so such messages never
            // reach the listener.
            msgJsonObj = new JSONObject(Wire.get(commonMsgReq.recommond_msg, ""));;
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String linkUrl = null;
        if(commonMsgReq != null) {
            // Falls back to DEFAULT_RECOMMOND_TYPE when the field is absent.
            recommendType = Wire.get(commonMsgReq.recommond_type, CommonMsgReq.DEFAULT_RECOMMOND_TYPE);
            linkUrl = msgJsonObj.optString("msg");
        }
        // the first-grab tip type is only reported in the log; listeners get the original type
        int resolvedType = recommendType;
        // Both checks are needed: a non-empty "msg" value and the text "point_link" anywhere in
        // the serialized JSON, for example {"msg":"a","point_link":"b"} gives 0x15.
        if(!TextUtils.isEmpty(linkUrl) && msgJsonObj.toString().contains("point_link")) {
            resolvedType = COMMON_MESSAGE_TYPE_FIRST_GRAB_TIP;
        }
        // The original text is forwarded rather than the parsed object, so listeners must parse
        // the JSON themselves.
        final String frecommendMsg = Wire.get(commonMsgReq.recommond_msg, "");
        LogUtil.d("onCommonMessageReceived  recommendType --> " + resolvedType + ", msgJsonObj --> " + msgJsonObj.toString());
        final int frecommendType = recommendType;

        MainHandler.postToMain(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("------------push message--------- \n common message received: frecommendType->" + frecommendType + " | frecommendMsg->" + frecommendMsg);
                // Runs on the main thread with the type decoded from the message, not
                // resolvedType.
                listener.onMessageReceived(frecommendType, frecommendMsg, (Object[]) null);
            }
        });
    }

    public static void unregisterCommonMesssageListener() {
        DPushManager.getInstance().unregisterPush(commonMsgListener);
        // Clearing the field lets the next register call build a fresh listener with its new
        // callback.
        commonMsgListener = null;
    }

    public static void registerOrderNewRealtimeCountListener(PushCallBackListener<CarOrderNewRealtimeCount> listener) {
        // Registering again replaces the earlier callback for real-time fee pushes.
        registerPushReceived(PushMessageType.kPushMessageTypeOrderRealtimeFeeReq.getValue(), listener, new CarOrderNewRealtimeCount());
    }

    public static void unregisterOrderNewRealtimeCountListener() {
        unregisterPushReceived(PushMessageType.kPushMessageTypeOrderRealtimeFeeReq.getValue());
    }

    public static void registerOrderNewTotalCount(final PushCallBackListener<ScarDynamicFeeDetail> listener) {
        // Registering again replaces the earlier callback for total fee pushes.
        registerPushReceived(PushMessageType.kPushMessageTypeOrderTotalFeeReq.getValue(), listener, new ScarDynamicFeeDetail());
    }

    public static void unregisterOrderNewTotalCount() {
        unregisterPushReceived(PushMessageType.kPushMessageTypeOrderTotalFeeReq.getValue());
    }

    public static void registerPayResultMessageListener(PushCallBackListener<CarPayResult> listener) {
        // Registering again replaces the earlier callback for payment-success pushes.
        registerPushReceived(PushMessageType.kPushMessageTypeOrderPaySuccReq.getValue(), listener, new CarPayResult());
    }

    public static void unregisterPayResultMessageListener() {
        unregisterPushReceived(PushMessageType.kPushMessageTypeOrderPaySuccReq.getValue());
    }

}
