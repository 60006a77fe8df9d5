/*
 * Wraps android.os.CountDownTimer and forwards each onTick and the final onFinish to the listener
 * given at construction; start() from the base class begins the count. With 60000 ms and a 1000 ms
 * interval, the listener hears about one tick per second and then onFinish. The listener must not
 * be null, because both callbacks call it without a check.
 */
package com.didi.one.login.helper;

import android.os.CountDownTimer;

/**
 * Counts down until a new code may be asked for, telling its listener each tick.
 */
public class CodeCountDown extends CountDownTimer {

    public interface CountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final CountDownListener listener;

    public CodeCountDown(long millisInFuture, long countDownInterval, CountDownListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        listener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        listener.onFinish();
    }
}
