/*
 * Shows a toast or a progress indicator through a display host chosen from the Context, and closes
 * it on a timer or on request. Each create method builds an instance whose constructor picks a
 * host, records the type and passes the params to the host's matching showX method. show() then
 * displays it and, for SIMPLE and COMPLEX, schedules dismissRunnable on a shared main-thread
 * Handler. dismiss() can be reached from the caller, the timer or the host callback, and the
 * showing flag makes a repeated show or dismiss a no-op.
 */
package com.didi.echo.pop.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntDef;
import android.support.v4.app.FragmentActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EchoToast {
    /**
     * Toast 的类型
     */
    enum Type {
        /**
         * 进度对话框
         */
        PROGRESS,
        /**
         * 简单的Toast，显示图标（可选）和文字；
         */
        SIMPLE,
        /**
         * 复杂的Toast，显示图标（可选）、标题和内容；
         */
        COMPLEX
    }

    public static final String TAG = "EchoToast";

    public static final int LENGTH_SHORT = 1;
    public static final int LENGTH_LONG = 2;


    @IntDef({LENGTH_LONG, LENGTH_SHORT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LengthDef{

    }
    /**
     * One Handler serves all toasts and is bound to the main looper, so timed dismissals run on
     * the UI thread whichever thread called show().
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private ToastDisplay host;
    private Type type;
    private int duration;

    private boolean showing;


    /**
     * Given to the host, so dismissals the host starts itself go through dismiss() and reset
     * showing and the pending timer.
     */
    private DismissCallback dismissCallback = new DismissCallback() {
        @Override
        public void onDismiss() {
            dismiss();
        }
    };

    private EchoToast(Context context, ComplexParams complexParams, @LengthDef int duration) {
        attachHost(context);
        type = Type.COMPLEX;
        this.duration = duration;
        host.showComplex(context, complexParams);
    }

    private EchoToast(Context context, SimpleParams simpleParams, @LengthDef int duration) {
        attachHost(context);
        type = Type.SIMPLE;
        this.duration = duration;
        host.showSimple(context, simpleParams);
    }

    /**
     * Progress toasts keep duration 0, and show() schedules no timer for them, so only dismiss()
     * closes them.
     */
    private EchoToast(Context context, ToastParams progressParams) {
        attachHost(context);
        type = Type.PROGRESS;
        host.showProgress(context, progressParams);
    }

    public static EchoToast createProgress(Context context, ToastParams progressParams) {
        return new EchoToast(context, progressParams);
    }

    public static EchoToast createSimple(Context context, SimpleParams simpleParams, @LengthDef int duration) {
        return new EchoToast(context, simpleParams, duration);
    }

    public static EchoToast createComplex(Context context, ComplexParams complexParams, @LengthDef int duration) {
        return new EchoToast(context, complexParams, duration);
    }

    private void attachHost(Context context) {
        // FragmentActivity is tested before Activity because it is a subclass of it; any other
        // context gets a WindowToast with no manager.
        if (context instanceof FragmentActivity) {
            host = new ToastDialogSupport();
            host.attach(((FragmentActivity) context).getSupportFragmentManager(), dismissCallback);
            return;
        }
        if (context instanceof Activity) {
            host = new ToastDialog();
            host.attach(((Activity) context).getFragmentManager(), dismissCallback);
            return;
        }
        host = new WindowToast(context);
        host.attach(null, dismissCallback);
    }

    public EchoToast show() {
        if (showing) {
            return this;
        }
        host.show();
        if (Type.SIMPLE == type || Type.COMPLEX == type) {
            // Any duration other than LENGTH_LONG, including LENGTH_SHORT, gives 2000 ms;
            // LENGTH_LONG gives 3000 ms.
            long delay = duration == LENGTH_LONG ? 3000 : 2000;
            handler.postDelayed(dismissRunnable, delay);
        }
        showing = true;
        return this;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        host.dismiss();
        // Removing the runnable stops a pending timer from calling dismiss() again after a manual
        // close.
        handler.removeCallbacks(dismissRunnable);
        showing = false;
    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    interface DismissCallback {
        void onDismiss();
    }
}
