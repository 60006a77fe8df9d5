/*
 * Runs the wait-for-answer timing for a placed order through one shared instance. Starting it
 * launches three loops. A background HandlerThread hops to the main thread every frequencyTime to
 * ask the listener for a status query. A CountDownTimer reports elapsed seconds each second and
 * raises onTimeout when maxTimeThreshold runs out. A 14-second protective query chain runs on
 * mHandler. isHandStop is the shared running flag: start clears it, stop or timeout sets it, and
 * the protective chain checks it before reposting.
 */
package com.didi.next.psnger.business.response.impl;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.didi.next.psnger.business.response.listener.IOrderStatusPollRunning;
import com.didi.next.psnger.business.response.template.BaseOrderStatusPoller;
import com.didi.next.psnger.utils.TimeUtil;
import com.didi.sdk.util.MainHandler;

/**
 * 等待应答轮询
 * 约束时长约束发送轮询次数
 */
public class WaitForResponsePoller extends BaseOrderStatusPoller {
    private final static int REPEAT_CHECK_ORDER_STATUS = 1;
    private final static int REPEAT_CHECK_ORDER_STATUS_PROTECT = 2;
    /**
     * Holds elapsed waiting seconds plus the diffMaxTime offset, set on each timer tick;
     * getLoopRunningTime returns it, every query callback passes it, and stopping does not reset
     * it.
     */
    private int mSentCnt = 0;
    private CountDownTimer mTimer = null;
    private IOrderStatusPollRunning mListener;
    /**
     * True whenever no loop runs, including before the first start; checkPollerRunning and the
     * protective chain read it.
     */
    private boolean isHandStop = true;
    private Handler mQueryHandler = null;
    private HandlerThread mQueryHandlerThread = null;

    //代理
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case REPEAT_CHECK_ORDER_STATUS:
                    if (mListener != null) {
                        mListener.onSendOrderStatusMessageByNet(mSentCnt);
                    }
                    break;
                case REPEAT_CHECK_ORDER_STATUS_PROTECT:
                    // Checking the flag here ends the protective chain: once stop or timeout has
                    // set it, no further 14-second delay is posted.
                    if (isHandStop) {
                        return;
                    }
                    doGetStateThread();

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void registerOrderStatusLoopListener(IOrderStatusPollRunning listener) {
        super.registerOrderStatusLoopListener(listener);
        mListener = listener;
    }

    @Override
    public void startOrderStatusLoop(long maxTimeThreshold, long frequencyTime, long diffMaxTime) {
        super.startOrderStatusLoop(maxTimeThreshold, frequencyTime, diffMaxTime);
        // Cleared before the loops start so the first protective message, 14 seconds later, keeps
        // its chain going.
        isHandStop = false;

        // The first query request goes out at once on the new thread's handler; later ones follow
        // every frequencyTime ms.
        startPollOrderStatus(frequencyTime);

        startTimerDown(maxTimeThreshold, diffMaxTime);
        //开启保护查询
        doGetStateThread();
    }

    @Override
    public int getLoopRunningTime() {
        return mSentCnt;
    }

    @Override
    public void stopOrderStatusLoop() {
        // Expects one start per stop: a second start without stop would replace mTimer and
        // mQueryHandlerThread while the earlier ones keep running.
        super.stopOrderStatusLoop();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mQueryHandlerThread != null) {
            // Quitting the looper discards the pending delayed query message, which ends the
            // frequency loop.
            mQueryHandlerThread.quit();
            mQueryHandlerThread = null;
        }

        if (mListener != null) {
            mListener.onStop();
        }
        // The protective chain is not cancelled directly; it ends when its next message sees this
        // flag.
        isHandStop = true;

    }

    @Override
    public boolean checkPollerRunning() {
        super.checkPollerRunning();
        // True only between a start and the following stop or timeout.
        return !isHandStop;
    }


    /**
     * 14秒后做保护查询
     */
    private void doGetStateThread() {
        // The runnable queues the protective message, whose handling reposts this delay while
        // running, and then asks the listener for an immediate status query.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //在这里通知请求查询订单状态，以便能第一时间获取订单
                mHandler.sendMessage(mHandler.obtainMessage(REPEAT_CHECK_ORDER_STATUS_PROTECT));
                if (mListener != null) {
                    mListener.onSendOrderStatusMessageByNet(mSentCnt);

                }
            }
        }, 14000);
    }

    /**
     * 通知方式查询
     *
     * @param frequencyTime
     */
    private void startPollOrderStatus(final long frequencyTime) {
        //通知方式
        mQueryHandlerThread = new HandlerThread("CHECK ORDER STATUS");
        mQueryHandlerThread.start();
        // Runs on the background looper but only forwards to the main thread, so the listener call
        // and the rescheduling both happen there.
        mQueryHandler = new Handler(mQueryHandlerThread.getLooper()) {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case REPEAT_CHECK_ORDER_STATUS:

                        MainHandler.postToMain(new Runnable() {
                            @Override
                            public void run() {

                                if (mListener != null) {
                                    mListener.onSendOrderStatusMessageByNet(mSentCnt);
                                }
                                Message msg = Message.obtain();
                                msg.what = REPEAT_CHECK_ORDER_STATUS;
                                // Re-arms the loop for frequencyTime ms later; it repeats until
                                // quitting the looper drops the message.
                                mQueryHandler.sendMessageDelayed(msg, frequencyTime);
                            }
                        });
                        break;
                }
            }
        };
        //通知去查询状态
        mQueryHandler.sendEmptyMessage(REPEAT_CHECK_ORDER_STATUS);

    }

    private void startTimerDown(final long maxTimeThreshold, final long diffMaxTime) {
        mTimer = new CountDownTimer(maxTimeThreshold, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Elapsed seconds plus the offset, e.g. maxTimeThreshold 60000,
                // millisUntilFinished 45000 and diffMaxTime 10000 give 60 - 45 + 10 = 25.
                mSentCnt = (int) ((maxTimeThreshold / 1000) - ((int) millisUntilFinished / 1000) + (diffMaxTime / 1000));
                String showTime = TimeUtil.second2Min(mSentCnt);

                if (mListener != null) {
                    mListener.onNotifyUpdateUI(mSentCnt, showTime);
                }
            }

            @Override
            public void onFinish() {
                // At the end the value is the full limit in seconds, without the diffMaxTime
                // offset that onTick adds.
                mSentCnt = (int) ((maxTimeThreshold / 1000));
                // Marks the poller stopped so checkPollerRunning turns false and the protective
                // chain ends; unlike stopOrderStatusLoop, onStop is not called here.
                isHandStop = true;
                if (mQueryHandlerThread != null) {
                    mQueryHandlerThread.quit();
                    mQueryHandlerThread = null;
                }
                //已经约束时间达到,做超时处理
                MainHandler.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onTimeout();
                        }
                    }
                });
            }
        };
        mTimer.start();
    }

    //---------------------------------------------------------------
    //Initialization-on-demand holder
    private static class WaitForResponsePollerHoler {
        /**
         * Built on the first getInstance call, where the no-argument Handler binds to the calling
         * thread's Looper, so that thread must have one.
         */
        private static final WaitForResponsePoller INSTANCE = new WaitForResponsePoller();
    }


    private WaitForResponsePoller() {
    }

    public static WaitForResponsePoller getInstance() {
        return WaitForResponsePollerHoler.INSTANCE;
    }
}
