/*
 * Keeps at most one push listener per message type, as long as all registration goes through this
 * helper. registerPushReceived builds a listener whose topic is the message type, parses each
 * incoming body with the given parser, logs it, and posts the result to the main thread for the
 * callback. Registering a type again unregisters the previous listener before storing and
 * registering the new one. The static map is shared by all subclasses, so unregisterPushReceived
 * can find the listener that was actually registered.
 */
package com.didi.next.psnger.net.push;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.tencent.TPushHelper;
import com.didi.sdk.util.MainHandler;

public class BasePushHelper {

    /**
     * Message type mapped to the listener currently registered with DPushManager for it, so a
     * later call can unregister that exact object.
     */
    private static ArrayMap<Integer, DPushLisenter> map = new ArrayMap<>();

    protected static <T extends PushParse> void registerPushReceived(final int msgType, final PushCallBackListener<T> listener, final T parser) {
        DPushLisenter lisenter = new DPushLisenter() {

            @Override
            public DPushType pushType() {
                return DPushType.TENCENT_PUSH;
            }

            @Override
            public void pushBody(DPushBody dPushBody) {
                T parsed = null;
                if(dPushBody != null && dPushBody.getData() != null) {
                    // The parser instance also fixes the result type: callers pass a fresh model
                    // such as a CarPosition to get CarPosition results, and the cast to T is
                    // unchecked.
                    parsed = (T) parser.parseByte(dPushBody.getData());
                    String msg = "msgType = " + msgType + "|";
                    msg += parsed != null ? parsed.getClass().getSimpleName() + parsed.toString() : "null";
                    LogUtil.fi(msg);
                } else {
                    LogUtil.d("BasePushHelper pudhBody dpushbody isnull");
                }
                // Null when the body or its data is missing or the parser returned null, and the
                // callback still runs with that null.
                final T received = parsed;
                // Delivery runs later on the main thread, so pushBody returns before onReceive is
                // called.
                MainHandler.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onReceive(received);
                        }
                    }
                });

            }

            @Override
            public String topic() {
                // The topic is the decimal text of the message type, for example type 5 gives
                // topic "5".
                return msgType + "";
            }
        };

        /**
         * 在列表中补存一份数据
         */
        DPushManager.getInstance().unregisterPush(map.get(msgType));
        // Replace the map entry only after the old listener is unregistered above, then register
        // the new one, so re-registering a type never leaves two listeners registered through this
        // helper.
        map.put(msgType, lisenter);
        DPushManager.getInstance().registerPush(lisenter);
    }


    public static void unregisterPushReceived(int msgType) {

        LogUtil.fi("msgType = " + msgType);
        /**
         * 在取消注册的时候，删除本地的存的监听数据
         */
        DPushLisenter lisenter = map.get(msgType);
        DPushManager.getInstance().unregisterPush(lisenter);
        // The entry is dropped so the next registration for this type does not unregister this
        // listener again.
        map.remove(msgType);

    }


    public static void sendPushMessage(int msgType, byte[] payLoad, Context context) {
        // Outgoing messages go straight through the Tencent helper and do not touch the listener
        // map.
        TPushHelper.sendPushMessage(msgType, payLoad, context);
    }
}
