/*
 * Shows the toast's view in a borderless, transparent dialog and reports the back key to the
 * dismiss callback instead of closing the dialog itself.
 */
package com.didi.echo.pop.toast;

import android.app.Dialog;
import android.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.didi.echo.pop.R;

/**
 * Host for plain Activity contexts: a dialog window over the activity. The back key goes through
 * EchoToast (a progress toast only when cancelable).
 */
class ToastDialog extends ViewToastHost<FragmentManager> {

    private Dialog dialog;

    @Override
    public void show() {
        dialog = new Dialog(view.getContext(), R.style.PopDialog) {
            @Override
            public void onBackPressed() {
                // Because super is never called, the back key never closes the dialog here; a
                // non-cancelable toast ignores it entirely.
                if (cancelable) {
                    listener.onDismiss();
                }
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Touches outside the toast pass through to the activity beneath it.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void dismiss() {
        // Guards against a dismiss before show and against a second dismiss.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
