/*
 * Polls station status at a fixed interval while the app is in the foreground and a login token
 * exists. init must run before startQuery: it reads the interval from ConfigStore and starts a
 * background HandlerThread. On each tick that thread's handler moves to the main thread, sends a
 * request and schedules the next tick. responseQueue tracks requests in flight, and a reply
 * reaches the StationTopCallback only while its listener is still queued. Each new request first
 * drops the oldest queued one. cancelPending stops the ticks and drops one queued response;
 * release also quits the thread.
 */
package com.didi.echo.bussiness.stationpool.status;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.didi.echo.bussiness.stationpool.StationTopCallback;
import com.didi.echo.bussiness.stationpool.model.PoolStationTopModel;
import com.didi.echo.bussiness.stationpool.model.StationStatusRequestModel;
import com.didi.echo.lib.net.rpc.CarRequestApi;
import com.didi.echo.storage.CommonUtil2;
import com.didi.echo.storage.ConfigStore;
import com.didi.next.psnger.net.rpc.HttpResponseQueue;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.util.MainHandler;

public class StationStatusPoller {

    private final int delayMs = 1000;
    private Context context;
    private HttpResponseQueue<ResponseListener<PoolStationTopModel>> responseQueue;
    private StationTopCallback listener;

    private final int queryMessageWhat = 10;
    private Handler handler;
    /**
     * Default only; init overwrites it with the configured value.
     */
    private int intervalSeconds = 3;
    private HandlerThread handlerThread;
    private StationStatusRequestModel request;

    public void init(Context context, StationTopCallback listener) {
        this.context = context;
        responseQueue = new HttpResponseQueue<>();
        this.listener = listener;
        intervalSeconds = ConfigStore.getInstance().getStationStatusInterval();

        handlerThread = new HandlerThread("QUERY STATION STATUS");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                // A tick that arrives while the app is in the background schedules nothing
                // further, so polling stays stopped until startQuery is called again.
                if (msg.what == queryMessageWhat && CommonUtil2.isAppInForeground(StationStatusPoller.this.context)) {
                    MainHandler.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // Foreground state and token are checked again after moving to the
                            // main thread. The next tick is scheduled even when no request is
                            // sent.
                            if (CommonUtil2.isAppInForeground(StationStatusPoller.this.context) && !TextUtils.isEmpty(LegacyLoginFacade.getToken())) {
                                requestStatus();
                            }
                            final Message nextMessage = Message.obtain();
                            nextMessage.what = queryMessageWhat;
                            // Removing pending ticks first keeps at most one tick queued.
                            handler.removeMessages(queryMessageWhat);
                            // Seconds converted to milliseconds: an interval of 3 gives a 3000 ms
                            // delay.
                            handler.sendMessageDelayed(nextMessage, (intervalSeconds * 1000));

                        }
                    });
                }
            }
        };
    }

    /**
     * Needs init first, since handler is created there. Sends one request at once; the first tick
     * follows one interval later and continues the cycle.
     */
    public void startQuery(StationStatusRequestModel request) {
        this.request = request;
        LogUtil.i("stationpool onstart name = " + request.toString());
        handler.removeMessages(queryMessageWhat);
        requestStatus();

        final Message nextMessage = Message.obtain();
        nextMessage.what = queryMessageWhat;
        handler.sendMessageDelayed(nextMessage, (intervalSeconds * 1000));
    }

    private void requestStatus() {
        if (request == null || TextUtils.isEmpty(LegacyLoginFacade.getToken())) {
            return;
        }

        // Dropping the oldest queued listener makes a late reply to an earlier poll fail the
        // containsHttpResponse check, so it is ignored.
        removeHeadResponse();
        ResponseListener<PoolStationTopModel> response = new ResponseListener<PoolStationTopModel>() {

            @Override
            public void onSuccess(PoolStationTopModel object) {
                handleSuccess(object);
            }

            public void onFail(PoolStationTopModel object) {
                handleFailure(object);
            }

            public void handleSuccess(PoolStationTopModel result) {
                LogUtil.i("stationpool =" + result.toString());
                super.onSuccess(result);

                // A reply is delivered only when its listener is still queued, or when there is no
                // queue at all. Before delivery, the head entry is removed.
                if (responseQueue == null || responseQueue.containsHttpResponse(this)) {
                    removeHeadResponse();
                    if ((listener != null && !listener.handleResult(result))) {
                        return;
                    }
                } else {
                    return;
                }
            }

            public void handleFailure(PoolStationTopModel result) {
                super.onFail(result);

                if (responseQueue == null || responseQueue.containsHttpResponse(this)) {
                    removeHeadResponse();
                    if (listener != null) {
                        listener.handleError(result);
                    }
                } else {
                    return;
                }
            }
        };

        // A listener is queued only when the call returns non-null; otherwise its callbacks find
        // it missing from the queue and are ignored.
        if (CarRequestApi.queryStationStatus(request, response) != null) {
            responseQueue.addHttpResponse(response);
        }
    }

    private void removeHeadResponse() {
        if (responseQueue != null && !responseQueue.isEmpty()) {
            // Removes just one entry, the oldest.
            responseQueue.removeHeadHttpResponse();
        }
    }

    public void cancelPending() {
        if (handler != null) {
            handler.removeMessages(queryMessageWhat);
        }
        removeHeadResponse();
    }

    public void release() {
        cancelPending();

        if (handlerThread != null) {
            handlerThread.quit();
            // Nulling the thread makes a second release skip the quit.
            handlerThread = null;
        }
    }
}
