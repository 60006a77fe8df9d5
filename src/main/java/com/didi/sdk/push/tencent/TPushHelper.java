/*
 * Static entry point for sending messages and moving audio files over the push connection held by
 * TPushConnImp. Each send method returns silently when the connection is down. Where a callback is
 * given, it is recorded with PushReceiverHandle, then the arguments are packed into a private
 * TPushParam and routed by TPushSendType through receiverCenter to the matching TPushConnImp call.
 * Connection listeners go to PushConnectionHandle, and test address overrides go to TPushConfig.
 * An UnsatisfiedLinkError during a send is passed to PushErrorHandle to retry.
 */
package com.didi.sdk.push.tencent;

import android.content.Context;

import com.didi.sdk.push.tencent.config.TPushConfig;
import com.didi.sdk.push.tencent.handle.PushConnectionHandle;
import com.didi.sdk.push.tencent.handle.PushErrorHandle;
import com.didi.sdk.push.tencent.handle.PushReceiverHandle;

import java.io.IOException;
import java.util.List;

public class TPushHelper {

    //判断turboPush 与服务器的连接是否连通
    public static boolean isConnected(){
        return TPushConnImp.getInstance().isConnected();
    }

    //TurboPush　连接服务器状态回调接口
    public static void registConnectionListener(PushConnectionHandle.ConnectionCodeListener listener){
        PushConnectionHandle.registReconnectionListener(listener);
    }

    //注销TurboPush　连接服务器状态回调接口
    public static void unregistConnectionListener(PushConnectionHandle.ConnectionCodeListener listener){
        PushConnectionHandle.unRegistReconnectionListener(listener);
    }

    //发送普通push消息,没有回调
    public static void sendPushMessage(int msgType,byte[] data,Context context){
        // When not connected, the message is dropped with no error; the context argument is not
        // used.
        if(!TPushConnImp.getInstance().isConnected()){
            return;
        }
        TPushParam param = new TPushParam();
        param.msgType = msgType;
        param.data = data;
        receiverCenter(TPushSendType.SEND_MESSAGE,param);
    }

    //发送普通push消息,有回调
    public static void sendPushMessage(int msgType,byte[] data,IMPushCallBack imPushCallBack,boolean timeOut){
        if(!TPushConnImp.getInstance().isConnected()){
            return;
        }
        //增加sequenceid记录
        PushReceiverHandle.getInstance().addOptionRecord(imPushCallBack);
        TPushParam param = new TPushParam();
        param.msgType = msgType;
        param.data = data;
        param.callback = imPushCallBack;
        param.response = timeOut;
        receiverCenter(TPushSendType.SEND_MESSAGE_REPONSE,param);
    }

    //上传音频文件
    public static void sendAudioMessage(long sid,int msgType, long timeout, String fileId, byte[] ext,int extLen,IMPushCallBack imPushCallBack){
        if(!TPushConnImp.getInstance().isConnected()){
            return;
        }
        //增加sequenceid记录
        PushReceiverHandle.getInstance().addOptionRecord(imPushCallBack);
        TPushParam param = new TPushParam();
        param.msgType = msgType;
        // The timeout travels in reqId and is later passed as the timeout argument of sendFile.
        param.reqId = timeout;
        param.callback = imPushCallBack;
        param.filePath = fileId;
        param.metaData = ext;
        param.sid = sid;
        receiverCenter(TPushSendType.SEND_AUDIO,param);
    }


    //删除callback
    public static void removeIMCallBack(List<IMPushCallBack> imPushCallBacks){
        // The list argument is ignored; every IM callback held by PushReceiverHandle is removed.
        PushReceiverHandle.getInstance().removeAllImCallback();
    }




    //下载音频文件
    public static void dowloadAudioFile(long sid,int type, String fileId, String localFile,IMPushCallBack imPushCallBack){
        if(!TPushConnImp.getInstance().isConnected()){
            return;
        }
        //增加sequenceid记录
        PushReceiverHandle.getInstance().addOptionRecord(imPushCallBack);
        TPushParam param = new TPushParam();
        param.sid = sid;
        param.msgType = type;
        param.fileId = fileId;
        param.filePath = localFile;
        param.callback = imPushCallBack;
        receiverCenter(TPushSendType.RECEIVER_AUDIO,param);
    }




    //测试push修改ip，port
    public static void testPushConfig(String turboPushIp,String turboPushPort,String turboPushAudioIp,String turboPushAudioPort,Context context){
        TPushConfig.update(context,turboPushIp,turboPushPort,turboPushAudioIp,turboPushAudioPort);
    }

    //测试push修改为默认ip，port
    public static void testPushDefault(Context context){
        TPushConfig.updateOffline(context);
    }


    //中心处理数据
    private static void receiverCenter(TPushSendType type,TPushParam param){
        try {
            switch (type){
                case SEND_MESSAGE:
                    // A plain message sends a new zeroed 8-byte ext array in place of a sequence
                    // id.
                    TPushConnImp.getInstance().request(param.msgType,param.data,0,new byte[8],true);
                    break;
                case SEND_AUDIO:
                    // IMPushCallBack.seqId is one shared array, passed as the user data on every
                    // audio upload.
                    TPushConnImp.getInstance().sendFile(param.sid,param.msgType,param.reqId,param.filePath,0,param.metaData,IMPushCallBack.seqId);
                    break;
                case RECEIVER_AUDIO:
                    TPushConnImp.getInstance().receiveFile(param.sid,param.msgType,param.fileId,param.filePath,0,IMPushCallBack.seqId);
                    break;
                case SEND_MESSAGE_REPONSE:
                    TPushConnImp.getInstance().request(param.msgType,param.data,0,IMPushCallBack.seqId,param.response);
                    break;
            }
        }catch (UnsatisfiedLinkError u) {
            PushErrorHandle.getInstance().retryConnection();
        }
    }

    //control发送命令的参数信息
    private static class TPushParam{
        /**
         * Only the fields needed by the chosen send type are filled; fileId is set only for
         * downloads and data only for messages.
         */
        private int msgType;
        private byte[] data;

        private String fileId;
        private String filePath;
        private byte[] metaData;
        private long sid;
        private long reqId;
        private boolean response;
        private IMPushCallBack callback;
    }




    //callback内部实现回调方法
    public interface IMPushCallBack {
        /**
         * A field in an interface is implicitly public static final, so every caller shares this
         * single 8-byte array, although its contents can still change.
         */
        public byte[] seqId = new byte[8];
        /**
         * Constant initialized by calling start(), so it is always true.
         */
        boolean started =  start();
        static boolean start() {
            return true;
        }
        /**
         * Receives the engine's result code and payload for a recorded request; it may throw
         * IOException.
         */
        void response(int result, byte[] msgData) throws IOException;
    }



    //发送同步类型
    enum TPushSendType{
        SEND_MESSAGE,
        SEND_AUDIO,
        RECEIVER_AUDIO,
        SEND_MESSAGE_REPONSE
    }
}
