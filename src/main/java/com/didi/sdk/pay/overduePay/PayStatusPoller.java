/*
 * Waits for a payment outcome for one order. It registers for pay-success pushes, then uses a
 * CountDownTimer to send a pay-status request on each tick until the timeout. A push with
 * tradeStatus 1 or 0, or the timer running out, calls stopPolling and then onSuccess or onFailure.
 * With the defaults a request goes out about every 3 seconds for 40 seconds. The timeout and
 * interval setters take effect on the next startPolling, because the timer is built there.
 */
package com.didi.sdk.pay.overduePay;

import android.content.Context;
import android.os.CountDownTimer;

import com.didi.echo.lib.util.StringUtil;
import com.didi.next.psnger.business.onservice.model.CarPayResult;
import com.didi.next.psnger.net.push.PushCallBackListener;

public class PayStatusPoller {

    public interface PollListener {
        void onStart();
        void onSuccess();
        void onFailure();
    }

    private PollListener listener;
    private String orderId;

    private int timeoutSeconds = 40;
    private int intervalSeconds = 3;

    private boolean polling;
    private CountDownTimer timer;
    private Context context;

    public PayStatusPoller(Context context, PollListener listener) {
        this.polling = false;
        this.context = context;
        this.listener = listener;
    }

    public void startPolling(String orderId) {
        setOrderId(orderId);
        // orderId is stored before this guard, so a call rejected during an active poll still
        // changes the id that later ticks send.
        if (listener == null || StringUtil.isEmpty(this.orderId) || polling) {
            return;
        }
        polling = true;

        listener.onStart();
        OverduePayPush.registerPayListener(new PushCallBackListener<CarPayResult>() {
            @Override
            public void onReceive(CarPayResult carPayResult) {
                handleResult(carPayResult);
            }

            public void handleResult(CarPayResult carPayResult) {
                if (carPayResult != null) {
                    // A null result or any other tradeStatus is ignored, and polling continues
                    // until a later push or the timeout.
                    if (carPayResult.tradeStatus == 0) {
                        stopPolling();
                        listener.onFailure();
                    } else if (carPayResult.tradeStatus == 1) {
                        stopPolling();
                        listener.onSuccess();
                    }
                }
            }
        });
        if (timer != null) {
            timer.cancel();
        }
        // Seconds are converted to milliseconds with int multiplication before being passed to
        // CountDownTimer.
        timer = new CountDownTimer(timeoutSeconds * 1000, intervalSeconds * 1000) {
            @Override
            public void onTick(long millis) {
                OverduePayPush.sendPayStatus(context, PayStatusPoller.this.orderId, 0, null);
            }

            @Override
            public void onFinish() {
                stopPolling();
                listener.onFailure();
            }
        };
        timer.start();
    }

    public void stopPolling() {
        // Can be called when not polling; the null check skips the cancel, and the flag is cleared
        // so startPolling accepts a new order.
        this.polling = false;
        OverduePayPush.unregisterPayListener();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTimeoutSeconds(int seconds) {
        this.timeoutSeconds = seconds;
    }

    public void setIntervalSeconds(int seconds) {
        this.intervalSeconds = seconds;
    }
}
