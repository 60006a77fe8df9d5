/*
 * Static gates checked before binding (a global request flag and live connectivity), plus the
 * progress dialog shown during the wait.
 */
package com.didi.sdk.numsecurity.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.didi.sdk.numsecurity.net.request.NsRequests;

/**
 * Whether a bind request can go out now.
 */
public class BindChecker {

    /**
     * Short-circuits on NsRequests.enabled, so the connectivity lookup runs only when requests are
     * on.
     */
    public static boolean isBindEnabled(Context context) {
        return NsRequests.enabled && isNetworkConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as disconnected, so this
        // returns false instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        // Not cancelable, so back cannot close it; the caller must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }
}
