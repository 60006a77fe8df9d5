/*
 * Displays a toast or progress indicator as a support DialogFragment on behalf of EchoToast.
 * EchoToast first calls attach() with the FragmentManager and its dismiss callback. It then calls
 * one showX method, which only records the type and params, and finally show(). When the dialog is
 * created, onCreateDialog and onCreateView read the recorded type to choose window flags, back-key
 * behaviour and layout. Back presses go to the callback so EchoToast stays in step.
 */
package com.didi.echo.pop.toast;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.didi.echo.pop.R;

public class ToastDialogSupport extends DialogFragment implements ToastDisplay<FragmentManager> {

    private FragmentManager fragmentManager;

    private EchoToast.Type type;
    private ToastParams progressParams;
    private SimpleParams simpleParams;
    private ComplexParams complexParams;
    private EchoToast.DismissCallback listener;

    public ToastDialogSupport() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses go to the EchoToast callback instead of the default cancel, so EchoToast's
        // own dismiss resets its state; a progress toast reacts only when its params report
        // cancelable.
        Dialog dialogToast = new Dialog(getActivity(), R.style.PopDialog) {

            @Override
            public void onBackPressed() {
                if (EchoToast.Type.PROGRESS == type) {
                    if (progressParams.getCancelable()) {
                        listener.onDismiss();
                    }
                } else {
                    listener.onDismiss();
                }
            }
        };
        dialogToast.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogToast.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Progress toasts keep the window touchable, so taps do not reach the screen behind. Other
        // types are made not touchable, so taps pass through. Both kinds are not focusable and
        // keep the screen on.
        if (EchoToast.Type.PROGRESS == type) {
            dialogToast.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            dialogToast.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialogToast.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            dialogToast.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            dialogToast.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialogToast.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        return dialogToast;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return null;
        }
        ToastViewBinder toastViewBinder = new ToastViewBinder();
        View view = null;
        // Progress and simple toasts share the v_toast_simple layout and differ only in how
        // ToastViewBinder fills it; with no recorded type the view stays null.
        if (EchoToast.Type.PROGRESS == type) {
            view = inflater.inflate(R.layout.v_toast_simple, null);
            toastViewBinder.bindProgress(view, progressParams);
        } else if (EchoToast.Type.SIMPLE == type) {
            view = inflater.inflate(R.layout.v_toast_simple, null);
            toastViewBinder.bindSimple(view, simpleParams);
        } else if (EchoToast.Type.COMPLEX == type) {
            view = inflater.inflate(R.layout.v_toast_complex, null);
            toastViewBinder.bindComplex(view, complexParams);
        }
        return view;
    }

    @Override
    public void attach(FragmentManager host, final EchoToast.DismissCallback listener) {
        this.fragmentManager = host;
        this.listener = listener;
    }

    @Override
    public void show() {
        try {
            // Uses the manager given to attach() with an empty tag; failures such as showing after
            // state was saved are ignored.
            super.show(fragmentManager, "");
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void dismiss() {
        try {
            // Allowing state loss lets the timer dismiss the toast even after the activity has
            // saved its state.
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void showProgress(Context context, ToastParams params) {
        // Only records values; nothing is drawn until show().
        type = EchoToast.Type.PROGRESS;
        progressParams = params;
    }

    @Override
    public void showSimple(Context context, SimpleParams params) {
        type = EchoToast.Type.SIMPLE;
        simpleParams = params;
    }

    @Override
    public void showComplex(Context context, ComplexParams params) {
        type = EchoToast.Type.COMPLEX;
        complexParams = params;
    }
}
