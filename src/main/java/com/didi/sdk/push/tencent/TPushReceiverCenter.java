/*
 * Serves as the push SDK's callback. Connection and incoming-message events go to the connection,
 * receiver and error handle singletons, and the request, progress and log callbacks do nothing.
 * onHandleHeader decodes outgoing header bytes as a Header with a per-thread Wire parser, stamps
 * the user's city id and, on one channel, a flow tag, then re-encodes them. Socket statistics are
 * sent to Omega as key/value maps only while the long_link_stat Apollo toggle is on.
 */
package com.didi.sdk.push.tencent;

import android.app.Application;
import android.util.Log;

import com.didi.echo.base.EchoApplicationDelegate;
import com.didi.echo.storage.ChannelInfo;
import com.didi.sdk.lbs.UserLocationStore;
import com.didi.sdk.push.tencent.handle.PushConnectionHandle;
import com.didi.sdk.push.tencent.handle.PushErrorHandle;
import com.didi.sdk.push.tencent.handle.PushReceiverHandle;
import com.didichuxing.apollo.sdk.ApolloManager;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.squareup.wire.Wire;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class TPushReceiverCenter implements IPushCallback {

    // TAG
    public static final String TAG = "TPush";

    @Override
    public void onConnection(int isConnect) {
        // The receiver handle is notified first, with proto id 1 and null buffers; then the
        // connection handle and the error handle each get the same status value, in that order.
        PushReceiverHandle.getInstance().onReceive(1, null, null);
        PushConnectionHandle.getInstance().onConnection(isConnect);
        PushErrorHandle.getInstance().handleError(isConnect);
    }

    @Override
    public void onReceive(int protoId, byte[] headBuf, byte[] bodyBuf) {
        PushReceiverHandle.getInstance().onReceive(protoId, headBuf, bodyBuf);
    }

    @Override
    public void onRequested(int type, int isSuccessful, byte[] bodyBuf) {
    }

    @Override
    public void onProgress(byte[] bodyBuf, int isSuccessful, int progress) {
    }

    @Override
    public void onLog(int type, String msg) {
    }

    /**
     * Each thread creates at most one Wire parser and never shares it with another thread.
     */
    private static final ThreadLocal<Wire> WIRE_THREAD_LOCAL = new ThreadLocal<>();

    @Override
    public byte[] onHandleHeader(byte[] headerBytes) {
        // wrap makes a buffer backed by headerBytes, so array() returns that same array, and
        // setting the byte order leaves its contents unchanged.
        byte[] temp = ByteBuffer.wrap(headerBytes).order(ByteOrder.LITTLE_ENDIAN).array();
        try {
            Wire wire = WIRE_THREAD_LOCAL.get();
            if (null == wire) {
                wire = new Wire();
                WIRE_THREAD_LOCAL.set(wire);
            }
            Header header = wire.parseFrom(temp, Header.class);
            Header.Builder builder = new Header.Builder(header);
            int cityId = UserLocationStore.getInstance().getCityId();
            // -1 from the live store means no city yet. The cached city is tried only when an
            // application context exists; otherwise -1 is written into the header.
            if (cityId == -1) {
                Application appContext = EchoApplicationDelegate.getAppContext();
                if (appContext != null) {
                    cityId = UserLocationStore.getInstance().getCachedCityId(appContext);
                }
            }
            builder.city_id((long) cityId);
            if (ChannelInfo.getChannel().equals("1")) {
                builder.flow_tag(1);
            }
            return builder.build().toByteArray();
        } catch (Throwable t) {
            ;
        }
        return null;
    }

    @Override
    public void onTrackTransaction(SocketTransactionEvent event) {
        // Both tracking methods check the toggle before the null check, so nothing is logged or
        // sent while the toggle is off.
        if (!(ApolloManager.getToggle("long_link_stat").isAllow())) {
            return;
        }
        if (event == null) {
            return;
        }
        Log.d("LongLinkStat", event.toString());
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("ver", 1);
        paramMap.put("seqid", event.seqId);
        paramMap.put("up", event.up);
        paramMap.put("down", event.down);
        paramMap.put("time", event.time);
        paramMap.put("type", event.msgType);
        OmegaSDK.trackSocketTransactionEvent(paramMap);
    }

    @Override
    public void onTrackConnection(SocketConnectionEvent event) {
        if (!(ApolloManager.getToggle("long_link_stat").isAllow())) {
            return;
        }
        if (event == null) {
            return;
        }
        Log.d("LongLinkStat", event.toString());
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("ver", 1);
        paramMap.put("ec", event.code);
        paramMap.put("ct", event.costTime);
        paramMap.put("fct", event.diffStartTime);
        paramMap.put("cfc", event.failCount);
        OmegaSDK.trackSocketConnectionEvent(paramMap);
    }
}
