// Stand-in for the native long link (a JNI library). It never connects to the address the code passes
// (TPushConfig names private IPs): it talks to the backend replacement where the echo.server setting points.
// startConnChannel asks for the channel, startLoop runs the link on the calling thread: it connects
// (/push/connect with the phone and token), reports the result to the callback's onConnection, then fetches
// the frames queued for this phone (/push/poll, a long poll) and hands each to onReceive. request() sends a
// frame up (/push/up). Listeners registered by message type are kept for the code's own dispatch.
package com.didi.sdk.push.tencent;

import android.content.Context;

import com.didichuxing.foundation.net.EchoServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Push {
    /** The link's code for a channel that can't be reached (the code retries it). */
    private static final int ERROR_UNREACHABLE = -10;

    public interface OnPushMessageReceivedListener {
        void onPushMessageReceived(long activityId, int messageType, int subscribeId, byte[] msgBody);
    }

    private static final Push INSTANCE = new Push();
    private static final Map<Integer, OnPushMessageReceivedListener> LISTENERS = new HashMap<>();

    private final OkHttpClient http = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "TPush-send");
        thread.setDaemon(true);
        return thread;
    });
    private IPushCallback callback;
    /** Counts startLoop and stopLoop calls: a loop runs while no later one has come. */
    private final AtomicInteger loops = new AtomicInteger();
    private volatile boolean connected;
    private volatile String phone;
    private volatile String token;
    private volatile boolean channelWanted;
    private long startTime;
    private int failCount;

    public static Push getInstance() {
        return INSTANCE;
    }

    public static void registerPushMessageReveiveListener(int msgType, OnPushMessageReceivedListener listener) {
        synchronized (LISTENERS) {
            LISTENERS.put(msgType, listener);
        }
    }

    public static void unregisterPushMessageReceiveListener(int msgType) {
        synchronized (LISTENERS) {
            LISTENERS.remove(msgType);
        }
    }

    public Map<Integer, OnPushMessageReceivedListener> receivedListenerMap() {
        return LISTENERS;
    }

    public void init(Context context) {
        startTime = System.currentTimeMillis();
    }

    public void setCallback(IPushCallback callback) {
        this.callback = callback;
    }

    /** The link's buffer sizes, timeouts and retry counts; the stand-in has nothing to tune. */
    public int config(int a, int b, int c, int d, int e, int f, int g, int h, int i, int j, int k, int l, int m,
                      int n, int o, int p, int q, int r) {
        return 0;
    }

    /**
     * ip and port are the code's addresses and are not used; the channel goes to echo.server.
     */
    public int startConnChannel(String ip, int port, int type, String phone, String token, byte[] userAgent) {
        if (EchoServer.base() == null) {
            return -1;
        }
        this.phone = phone;
        this.token = token;
        channelWanted = true;
        return 0;
    }

    public int stopConnChannel() {
        channelWanted = false;
        connected = false;
        return 0;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Runs the link until stopLoop or a later startLoop (a loop left in a long poll then ends). */
    public void startLoop() {
        int loop = loops.incrementAndGet();
        while (loops.get() == loop) {
            try {
                if (channelWanted && !connected) {
                    connect();
                } else if (connected) {
                    poll(loop);
                } else {
                    Thread.sleep(50);
                }
            } catch (IOException e) {
                // the code's error handling asks for the channel again (startConnChannel)
                connected = false;
                channelWanted = false;
                failCount++;
                if (callback != null) {
                    callback.onConnection(ERROR_UNREACHABLE);
                }
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /**
     * One poll at a time: a loop that a later one replaced hands on what its last poll took before the next
     * poll begins, and polls no more, so the frames reach the callback in the order they were queued.
     */
    private synchronized void poll(int loop) throws IOException {
        if (loops.get() == loop) {
            receive(call(url("push/poll").build(), null));
        }
    }

    public int stopLoop() {
        loops.incrementAndGet();
        return 0;
    }

    public void destory() {
        stopConnChannel();
        stopLoop();
    }

    /**
     * Sends one frame of the given type up the channel; seqId marks the reply a callback waits for.
     */
    public int request(final int msgType, final byte[] data, int level, byte[] seqId, boolean timeout) {
        if (!connected) {
            return -1;
        }
        sender.execute(() -> {
            long start = System.currentTimeMillis();
            try {
                HttpUrl url = url("push/up").addQueryParameter("type", String.valueOf(msgType)).build();
                call(url, RequestBody.create(MediaType.parse("application/octet-stream"), data));
                if (callback != null) {
                    callback.onTrackTransaction(new SocketTransactionEvent(msgType, data.length, 0,
                            System.currentTimeMillis() - start, msgType));
                }
            } catch (IOException e) {
                if (callback != null) {
                    callback.onLog(0, "push/up failed: " + e);
                }
            }
        });
        return 0;
    }

    /** The link's file channel (voice messages) does not exist here. */
    public int sendFile(long sid, int msgType, long timeout, String fileId, int extLen, byte[] ext, byte[] userData) {
        return -1;
    }

    public int receiveFile(long sid, int msgType, String fileId, String localFile, int offset, byte[] callback) {
        return -1;
    }

    private void connect() throws IOException {
        long start = System.currentTimeMillis();
        String answer = new String(call(url("push/connect").addQueryParameter("token", token).build(), null), "UTF-8");
        int code;
        try {
            code = new org.json.JSONObject(answer).optInt("errno", ERROR_UNREACHABLE);
        } catch (org.json.JSONException e) {
            code = ERROR_UNREACHABLE;
        }
        connected = code == 0;
        if (!connected) {
            channelWanted = false;
            failCount++;
        }
        if (callback != null) {
            callback.onTrackConnection(new SocketConnectionEvent(code, System.currentTimeMillis() - start,
                    start - startTime, failCount));
            callback.onConnection(code);
        }
    }

    /** Frames: repeated (int type, int length, body). */
    private void receive(byte[] frames) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(frames));
        while (in.available() > 0) {
            int type = in.readInt();
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            if (callback != null) {
                callback.onReceive(type, new byte[8], body);
            }
        }
    }

    private HttpUrl.Builder url(String path) throws IOException {
        HttpUrl base = EchoServer.base();
        if (base == null) {
            throw new IOException("echo.server is not set");
        }
        return base.newBuilder().addPathSegments(path).addQueryParameter("phone", phone);
    }

    private byte[] call(HttpUrl url, RequestBody body) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (body != null) {
            request.post(body);
        }
        try (Response response = http.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().bytes();
        }
    }
}
