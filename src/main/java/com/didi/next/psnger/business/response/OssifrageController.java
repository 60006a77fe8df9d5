/*
 * Shows a countdown dialog while an order carries subStatus 7001 or 7002. startOpenOssifrage
 * latches the substatus, copies the wait seconds and the format text, and starts a Timer. Every
 * second the Timer counts pkWait down, then LOADING_TIME, and posts one of three message codes to
 * mHandler, which updates or dismisses the NextLoadingDialog. The no-argument Handler binds to the
 * looper of the thread that creates the controller. stopOssifrage resets the latch so that a later
 * push can start a new countdown.
 */
package com.didi.next.psnger.business.response;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.didi.echo.R;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.business.onservice.model.NextOrderState;
import com.didi.next.psnger.model.BaseOrder;
import com.didi.next.psnger.widget.NextLoadingDialog;
import com.didi.sdk.util.ResourcesHelper;

import java.util.Timer;
import java.util.TimerTask;

public class OssifrageController {
    
    private Context mContext;
    private final int MSG_TYPE_PK = 100;
    private final int MSG_TYPE_LOADING = 101;
    private final int MSG_TYPE_CANCEL = 102;
    
    /**
     * Seconds left in the countdown, decremented on the Timer thread at each tick.
     */
    private int pkWait ;
    /**
     * Ticks in the loading phase that follows pkWait reaching zero. It is reset to 300 on every
     * start and stop.
     */
    private int LOADING_TIME = 300;
    private int pkDriverNums = 0;
    private String pkMsg = "";
    /**
     * 0 means idle. A 7001 push starts the countdown only from 0, while a 7002 push restarts it
     * whenever the latch is not already 7002, so 7001 followed by 7002 switches countdowns.
     */
    private int subStatus = 0;
    private Timer myPKTimer = new Timer();
    private NextLoadingDialog mDialogLoading;
    
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseOrder mOrder = OrderManager.getOrder(BaseOrder.class);
            // With no stored order the status defaults to 7, which keeps the dialog shown. Status
            // 4 or 1 dismisses it instead.
            int oType = 7;
            if (mOrder != null) {
                oType = mOrder.status;
            }
            if (msg.what == MSG_TYPE_PK) {
                String pkWaitTxt = "";
                if (subStatus == 7001) {
                    // pkMsg is used as a format string: 7001 supplies the driver count and the
                    // seconds, and 7002 supplies only the seconds. Any other latch value shows an
                    // empty text.
                    pkWaitTxt = String.format(pkMsg, pkDriverNums, pkWait);
                } else if (subStatus == 7002) {
                    pkWaitTxt = String.format(pkMsg, pkWait);
                }
                if (4 == oType || 1 == oType) {
                    dimissProgrossDialogFragmentSafely();
                } else {
                    showProgressDialogFragment(pkWaitTxt);
                }

            } else if (msg.what == MSG_TYPE_LOADING) {
                if (4 == oType || 1 == oType) {
                    dimissProgrossDialogFragmentSafely();
                } else {
                    showProgressDialogFragment(ResourcesHelper.getString(mContext, R.string.next_order_updating));
                }

            } else if (msg.what == MSG_TYPE_CANCEL) {
                dimissProgrossDialogFragmentSafely();
                if (myPKTimer != null) {
                    myPKTimer.cancel();
                }
            }
        }

    };
    
    protected OssifrageController(Context context) {
        this.mContext = context;
    }
    
    protected void startOpenOssifrage(NextOrderState orderState) {
        if (orderState.subStatus == 7001) {
            // The driver count is refreshed on every 7001 push, even while the timer runs, so the
            // text follows the latest value.
            pkDriverNums = orderState.pkDriverNums;
            if (subStatus == 0) {
                subStatus = 7001;
                pkWait = orderState.pkWaitTime;
                pkMsg = orderState.pkMsg;

                startTimer();
            }
        } else if (orderState.subStatus == 7002) {
            if (subStatus != 7002) {
                subStatus = 7002;
                pkWait = orderState.pkWaitTime;
                pkMsg = orderState.pkMsg;
                startTimer();
            }
        }
    }
    
    private void startTimer() {
        //开始拼单显示loading
        LOADING_TIME = 300;
        // A cancelled Timer cannot be scheduled again, so a fresh one is created after cancelling
        // the old one.
        myPKTimer.cancel();
        myPKTimer = new Timer();
        // Example with pkWait 10: the first tick at 500 ms leaves 9 and posts PK. The tenth tick
        // reaches 0 and posts LOADING for 299 ticks, and then CANCEL stops the timer.
        myPKTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                pkWait--;
                if (pkWait > 0) {
                    mHandler.sendEmptyMessage(MSG_TYPE_PK);
                } else {
                    LOADING_TIME--;
                    if (LOADING_TIME > 0) {
                        mHandler.sendEmptyMessage(MSG_TYPE_LOADING);
                    } else {
                        mHandler.sendEmptyMessage(MSG_TYPE_CANCEL);
                    }
                }
            }
        }, 500, 1000);
    }
    
    /**
     * Pending PK and LOADING messages are removed. A CANCEL that is already queued still runs, and
     * it only dismisses again and cancels the timer.
     */
    protected void stopOssifrage() {
        dimissProgrossDialogFragmentSafely();
        mHandler.removeMessages(MSG_TYPE_PK);
        mHandler.removeMessages(MSG_TYPE_LOADING);
        LOADING_TIME = 300;
        subStatus = 0;
        if (myPKTimer != null) {
            myPKTimer.cancel();
        }
    }
    
    private void showProgressDialogFragment(String text) {
        // The dialog is created once and reused, and each later call only changes its text and
        // shows it.
        if (mDialogLoading == null) {
            mDialogLoading = new NextLoadingDialog(mContext, R.style.LoadingDialogTheme);
            mDialogLoading.setViewLayout(R.layout.next_loading_dialog_layout);
        }
        mDialogLoading.setDialogTxt(text);
        mDialogLoading.show();
    }

    private void dimissProgrossDialogFragmentSafely() {
        if (mDialogLoading != null) {
            mDialogLoading.stopAnim();
        }
    }
}
