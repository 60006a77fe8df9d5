/*
 * Routes incoming push frames by message type, either to the listener registered in Push or to a
 * pending request callback. Server-down notices and heartbeat replies pass through raw, with
 * activity and sequence set to zero. App push messages are decoded as PushMsg, acknowledged
 * through rsp2Server when they carry a p_id, and passed on by their inner type. Any other type is
 * treated as the reply to a request recorded with addOptionRecord and is matched by sequence id.
 * Listener lookups lock the Push listener map, and the pending list is guarded by this object's
 * monitor.
 */
package com.didi.sdk.push.tencent.handle;

import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.IPushRsp2Server;
import com.didi.next.psnger.net.push.protobuffer.MsgType;
import com.didi.sdk.push.tencent.Push;
import com.didi.sdk.push.tencent.PushMsg;
import com.didi.sdk.push.tencent.TPushHelper;
import com.didi.sdk.util.SingletonHelper;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PushReceiverHandle {
    private static final String TAG = "PushReceiverHandle";
    private IPushRsp2Server rsp2Server;
    private PushReceiverHandle() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static PushReceiverHandle getInstance() {
        return SingletonHelper.getInstance(PushReceiverHandle.class);
    }

    private Push                             mPush      = Push.getInstance();
    /**
     * Pending requests waiting for a reply. Each entry is removed when its reply arrives, so a
     * callback answers at most once.
     */
    private List<TPushHelper.IMPushCallBack> mPushOptionRecordList = new ArrayList<>();

    public void onReceive(int msgType, byte[] seqId, byte[] body) {

        if (msgType == MsgType.kMsgTypeCdntSvrDownReq.getValue()) {
            handleCdntSvrDownReq(body);
        } else if (msgType == MsgType.kMsgTypeAppPushMessageReq.getValue()) {
            handleAppPushMessageReq(body,seqId);
        } else if (msgType == MsgType.kMsgTypeConnSvrHeartbeatRsp.getValue()) {
            handlerHeartBreak(body);

        } else {
            handlePushMessageReqForCallback(msgType, body, seqId);
        }

    }

    private void handlerHeartBreak(byte[] body) {
        int what = MsgType.kMsgTypeConnSvrHeartbeatRsp.getValue();
        if (mPush == null) {
            return;
        }
        // The map stays locked for the whole scan, and the listener is called while the lock is
        // held.
        synchronized (mPush.receivedListenerMap()) {

            for (Integer typeTag : mPush.receivedListenerMap()
                    .keySet()) {
                // The key is unboxed and compared as an int, so only the entry for the heartbeat
                // type fires.
                if (what == typeTag) {
                    Push.OnPushMessageReceivedListener listener = mPush.receivedListenerMap().get(typeTag);
                    listener.onPushMessageReceived(0, 0, typeTag,
                            body);
                }
            }
        }
    }

    private void handleCdntSvrDownReq(byte[] buf) {
        if (mPush == null) {
            return;
        }

        int what = MsgType.kMsgTypeCdntSvrDownReq.getValue();

        synchronized (mPush.receivedListenerMap()) {
            for (Integer typeTag : mPush.receivedListenerMap()
                    .keySet()) {
                if (what == typeTag) {
                    Push.OnPushMessageReceivedListener listener = mPush.receivedListenerMap().get(typeTag);
                    listener.onPushMessageReceived(0, 0, typeTag,
                            buf);
                }
            }
        }

    }

    public void setRsp2Server(IPushRsp2Server rsp2Server) {
        this.rsp2Server = rsp2Server;
    }
    private void handleAppPushMessageReq(byte[] buf,byte[] seqId) {
        int msgType;
        PushMsg appPushMsg = null;
        Wire wire = new Wire();
        try {
            // A body that fails to parse leaves appPushMsg null, and the message is dropped after
            // the stack trace is printed.
            appPushMsg = wire.parseFrom(buf, PushMsg.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (appPushMsg != null) {
            msgType = Wire.get(appPushMsg.type, PushMsg.DEFAULT_TYPE);
            // This value comes from the product field. It is narrowed to int when passed to the
            // listener, which drops the high 32 bits.
            long seq_id = Wire.get(appPushMsg.product, PushMsg.DEFAULT_PRODUCT);
            long activity_id = Wire.get(appPushMsg.activity_id, 0l);
            // The acknowledgement with code 3 is sent before the listener lookup, so it goes out
            // even when no listener is registered.
            if(appPushMsg.p_id != null && rsp2Server!=null){
                rsp2Server.uploadBackToServer(3,String.valueOf(appPushMsg.p_id));
            }

            if (mPush == null) {
                return;
            }
            synchronized (mPush.receivedListenerMap()) {
                for (Integer typeTag : mPush.receivedListenerMap()
                        .keySet()) {
                    // The decoded inner type, not the outer frame type, selects the listener.
                    if (msgType == typeTag) {
                        Push.OnPushMessageReceivedListener listener = mPush.receivedListenerMap().get(typeTag);
                        listener.onPushMessageReceived(activity_id, (int) seq_id, typeTag,
                                appPushMsg.payload.toByteArray());
                        break;
                    }
                }
            }
        }
    }

    /**
     * The record must be added before its reply can arrive, because a reply with no matching
     * record is discarded.
     */
    public synchronized void addOptionRecord(TPushHelper.IMPushCallBack imCall) {
        mPushOptionRecordList.add(imCall);
    }

    public synchronized void removeOptionRecord(
            TPushHelper.IMPushCallBack imCall) {
        mPushOptionRecordList.remove(imCall);
    }

    private void handlePushMessageReqForCallback(int msgType, byte[] buffer, byte[] seqId) {
        // Lookup and removal happen in one synchronized call, so the same reply can't reach a
        // callback twice.
        TPushHelper.IMPushCallBack iPush = removeOptionRecord(seqId);
        if (iPush != null) {
            try {
                iPush.response(msgType, buffer);
            } catch (IOException e) {
                Log.d(TAG,Log.getStackTraceString(e));

            }
        }
    }

    // remove item in the list and return the cb
    private synchronized TPushHelper.IMPushCallBack removeOptionRecord(byte[] seqId) {
        // Scanning from the end returns the most recently added record with equal seqId bytes.
        // Arrays.equals compares contents, and two null ids count as equal.
        for (int i = mPushOptionRecordList.size() - 1; i >= 0; i--) {
            TPushHelper.IMPushCallBack imCall = mPushOptionRecordList.get(i);
            if (Arrays.equals(seqId, imCall.seqId)) {
                // The lock is reentrant, so calling the public removal from inside this
                // synchronized method does not block.
                removeOptionRecord(imCall);
                return imCall;
            }
        }

        return null;
    }

    public synchronized void removeAllImCallback() {
        if (mPushOptionRecordList == null
                || mPushOptionRecordList.size() == 0) {
            return;
        }
        mPushOptionRecordList.clear();
    }
}
