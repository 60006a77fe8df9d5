/*
 * Singleton wrapper around the native-backed Push engine that opens and runs the push connection.
 * init binds the application context and registers a TPushReceiverCenter as the engine's callback.
 * startPush then runs config, starts the engine loop on its own thread and opens the connection
 * with the phone, token and address from a TPushParam. That TPushParam must be set through
 * setTPushParam before startPush, or startConnChannel returns -1. The mIsStart flag blocks a
 * second start and is cleared by logout, distoryNow and destory; an UnsatisfiedLinkError from the
 * engine is handed to PushErrorHandle to retry.
 */
package com.didi.sdk.push.tencent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.didi.echo.lib.util.AppInfo;
import com.didi.next.psnger.net.push.protobuffer.CoordinateType;
import com.didi.sdk.push.tencent.config.TPushConfig;
import com.didi.sdk.push.tencent.config.TPushConn;
import com.didi.sdk.push.tencent.handle.PushErrorHandle;
import com.didi.sdk.util.SystemUtil;

public class TPushConnImp implements TPushConn {

    /**
     * Engine instance fetched once in the constructor; every channel, loop and file method
     * forwards to it and returns its code.
     */
    private Push mPush;
    private static TPushConnImp sInstance;
    private Context mContext;

    /**
     * Stays null until setTPushParam is called; while null, startConnChannel refuses with -1.
     */
    private TPushParam tPushParam;

    public void setTPushParam(TPushParam tPushParam) {
        this.tPushParam = tPushParam;
    }


    /**
     * Snapshot of the builder's fields at build time. fileIP and filePort are stored, but
     * startConnChannel reads only phone, token, pushIP and pushPort.
     */
    public static class TPushParam {
        private String phone;
        private String token;
        private String pushIP;
        private String pushPort;
        private String fileIP;
        private String filePort;

        public TPushParam(TPushBuilder builder) {
            phone = builder.phone;
            token = builder.token;
            pushIP = builder.pushIP;
            pushPort = builder.pushPort;
            fileIP = builder.fileIP;
            filePort = builder.filePort;
        }

        /**
         * Each setter returns this so calls chain before build(); any field not set stays null.
         */
        public static class TPushBuilder {
            private String phone;
            private String token;
            private String pushIP;
            private String pushPort;
            private String fileIP;
            private String filePort;

            public TPushBuilder() {

            }

            public TPushBuilder setPhone(String phone) {
                this.phone = phone;
                return this;
            }

            public TPushBuilder setToken(String token) {
                this.token = token;
                return this;
            }

            public TPushBuilder setPushIP(String pushIP) {
                this.pushIP = pushIP;
                return this;
            }

            public TPushBuilder setPushPort(String pushPort) {
                this.pushPort = pushPort;
                return this;
            }

            public TPushBuilder setFileIP(String fileIP) {
                this.fileIP = fileIP;
                return this;
            }

            public TPushBuilder setFilePort(String filePort) {
                this.filePort = filePort;
                return this;
            }

            public TPushParam build() {
                return new TPushParam(this);
            }

        }
    }

    private TPushConnImp() {
        mPush = Push.getInstance();
    }

    public static TPushConnImp getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each constructing one.
        if (sInstance == null) {
            synchronized (TPushConnImp.class) {
                if (sInstance == null) {
                    sInstance = new TPushConnImp();
                }
            }
        }
        return sInstance;
    }


    /**
     * Must run before startPush, because startConnChannel reads mContext for the app version and
     * network details. Only the application context is kept in the singleton.
     */
    public TPushConnImp init(Context context) {

        TPushConfig.init(context);

        this.mContext = context.getApplicationContext();
        mPush.init(mContext);
        // the link reports connections and frames to the receiver center
        mPush.setCallback(new TPushReceiverCenter());
        return this;
    }


    @Override
    public int setFileChannel() {
        // No file channel is set up here; the method only reports 0.
        return 0;
    }

    // 配置push引擎的线程、队列、缓冲等参数
    @Override
    public int config() {
        int result = 0;
        // Fixed engine tuning values are passed straight through and the engine's code is
        // returned; startPush ignores that code.
        result = mPush.config(
                1024,
                1024,
                5,
                5,
                30,
                3,
                5,
                102400,
                1024,
                1,
                5,
                5,
                15,
                16,
                120,
                30,
                16,
                128);
        return result;
    }

    // 连接push服务器，参数不全时返回-1
    @Override
    public int startConnChannel() {
        int result = 0;
        // All four connection fields must be non-empty; fileIP and filePort are not checked.
        if(tPushParam == null || TextUtils.isEmpty(tPushParam.phone) || TextUtils.isEmpty(tPushParam.token)
                || TextUtils.isEmpty(tPushParam.pushIP) || TextUtils.isEmpty(tPushParam.pushPort)){
            return -1;
        }
        String token = tPushParam.token;
        String phone = tPushParam.phone;
        String pushIP = tPushParam.pushIP;
        String pushPort = tPushParam.pushPort;
        int port = 0;
        // A non-numeric port such as "abc" is swallowed, leaving port at 0, and the connection is
        // still attempted with it.
        try {
            port = Integer.valueOf(pushPort);
        }catch (Exception e){

        }

        String osVersion = android.os.Build.VERSION.RELEASE;
        String model = SystemUtil.getModel();
        String version = SystemUtil.getVersionName(mContext);
        // The location is always 0,0, so the format yields the GCJ-02 type code followed by
        // ",0.00000,0.00000".
        Double lat = 0.0;
        Double lng = 0.0;
        String[] netInfo = AppInfo.getNetworkDetails(mContext);
        // Element 1 is used as the network and element 0 as the carrier; a null entry becomes an
        // empty string.
        String network = netInfo[1] == null ? "" : netInfo[1];
        String carrier = netInfo[0] == null ? "" : netInfo[0];


        // Device details are built into a UserAgent message and sent as bytes alongside the
        // credentials.
        UserAgent.Builder builder = new UserAgent.Builder();

        builder.os_type("android");
        builder.os_ver(osVersion);
        builder.model(model);
        builder.client_ver(version);
        builder.network(network);
        builder.location(String.format("%d,%3.5f,%3.5f", CoordinateType.GCJ_02.getValue(), lat, lng));
        builder.carrier_operator(carrier);
        UserAgent msg = builder.build();

        result = mPush.startConnChannel(pushIP, port, 1, phone, token, msg.toByteArray());

        return result;//jni返回的结果
    }


    /*start_loop 接口描述  启动monitor主循环*/
    @Override
    public int startLoop() {
        int result = 0;
        // The engine loop runs on a new thread named "TPush", so this method returns at once. It
        // always returns 0, whatever the loop later does, and any exception thrown inside the loop
        // is swallowed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    mPush.startLoop();
                }catch (Exception e){

                }
            }
        }, "TPush").start();
        return result;
    }

    @Override
    public int stopLoop() {
        int result = 0;
        Log.d("TPush", "stopLoop() called with: " + isStart());
        result = mPush.stopLoop();
        return result;
    }

    @Override
    public int request(int seqid, byte[] data, int level, byte[] ext, boolean timeout) {
        int result = 0;
        result = mPush.request(seqid, data, level, ext, false);
        return result;
    }

    @Override
    public void destory() {
        // The flag is cleared first, so a later startPush can pass its guard after the engine is
        // destroyed.
        mIsStart = false;
        mPush.destory();
    }

    @Override
    public int stopConnChannel() {
        int result = 0;
        result = mPush.stopConnChannel();
        return result;
    }

    @Override
    public int sendFile(long sid, int msgType, long timeout, String fileId, int extLen, byte[] ext, byte[] userData) {
        int result = 0;
        result = mPush.sendFile(sid, msgType, timeout, fileId, 0, ext, userData);
        return result;
    }

    @Override
    public int receiveFile(long sid, int msgType, String fileId, String localFile, int offset, byte[] recvCallBack) {
        int result = 0;
        result = mPush.receiveFile(sid, msgType, fileId, localFile, 0, recvCallBack);
        return result;
    }

    @Override
    public boolean isConnected() {
        return mPush.isConnected();
    }

    /**
     * Set to true by startPush before the engine calls run. It is cleared by going offline,
     * logout, distoryNow, destory or setIsStart(false).
     */
    private boolean mIsStart = false;

    public boolean isStart() {
        return mIsStart;
    }

    public void setIsStart(boolean start) {
        mIsStart = start;
    }

    /**
     * Going offline resets the flag and returns, so a later online call can start the engine
     * again.
     */
    public void startPush(boolean onLine) {
        if (!onLine) {
            Log.d("TPush", " 腾讯push 未登录！！！！！");
            mIsStart = false;
            return;
        }
        if (mIsStart) {
            Log.d("TPush", " 腾讯push 已经启动的了！！！！！ startPush");
            return;
        }
        mIsStart = true;
        Log.d("TPush", "准备启动腾讯push startPush ");
        try {
            // Order matters: the engine is configured, its loop is started, then the connection is
            // opened; the return codes are ignored.
            config();
            startLoop();
            startConnChannel();
        } catch (UnsatisfiedLinkError u) {
            Log.d("TPush", Log.getStackTraceString(u));
            PushErrorHandle.getInstance().retryConnection();
        } catch (Exception e) {
            Log.d("TPush", Log.getStackTraceString(e));
        }

    }


    /**
     * Stops only the engine loop; unlike destory, it leaves the connection channel and the engine
     * instance alone.
     */
    public void logout() {
        mIsStart = false;
        try {
            stopLoop();
            Log.d("TPush", "pushLogout method call");
        } catch (UnsatisfiedLinkError u) {
            Log.d("TPush", "pushLogout method call  error() java.lang.UnsatisfiedLinkError with: ");
            Log.d("TPush", Log.getStackTraceString(u));
            PushErrorHandle.getInstance().retryConnection();
        } catch (Exception e) {
            Log.d("TPush", Log.getStackTraceString(e));
        }
    }

    /**
     * Same steps as logout; on an UnsatisfiedLinkError the retry is requested before the stack
     * trace is logged.
     */
    public void distoryNow() {
        mIsStart = false;
        try {
            stopLoop();
            Log.d("TPush", "distoryNow ");
        } catch (UnsatisfiedLinkError u) {
            PushErrorHandle.getInstance().retryConnection();
            Log.d("TPush", Log.getStackTraceString(u));
        } catch (Exception e) {
            Log.d("TPush", Log.getStackTraceString(e));
        }
    }
}
