/*
 * Keeps at most one ProgressDialog in a static field. Every show first dismisses the previous
 * dialog, and dismiss clears the field so that a later call starts fresh. All of these calls touch
 * the UI, so they belong on the main thread.
 */
package com.didi.sdk.login.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The one loading dialog shown while a sign-in or account request runs.
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    public static void show(Context context, String message) {
        show(context, message, false, null);
    }

    public static void show(Context context, String message, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        dismiss();
        // A non-Activity context or a finishing Activity cannot host a dialog. In that case the
        // call ends with no dialog shown and the field left null.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public static void hide() {
        dismiss();
    }
}
