/*
 * Shows the login pages' dialogs with EchoDialogFragment's builder, on the given activity's
 * support fragment manager. showDialog builds a two-button dialog and showError a one-button one.
 * Every other method here ends up in showError with no title. Each method returns without showing
 * anything when the activity is null.
 */
package com.didi.one.login.helper;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.one.login.ui.R;

/**
 * The message dialogs of the login pages.
 */
public class DialogUtils {
    /**
     * Every dialog of this class is added to the fragment manager under this one tag.
     */
    public static final String TAG = "one_login_dialog";

    /**
     * The left button is the builder's cancel button and the right one is its confirm button; each
     * colour goes to the text of its own button.
     */
    public static void showDialog(FragmentActivity activity, String title, String message, boolean cancelable,
                                  String leftText, String rightText, int leftColor, int rightColor,
                                  View.OnClickListener leftListener, View.OnClickListener rightListener) {
        if (activity == null) {
            return;
        }
        EchoDialogFragment.Builder builder = new EchoDialogFragment.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setCancelButton(leftText, leftListener)
                .setCancelTextColor(leftColor)
                .setConfirmButton(rightText, rightListener)
                .setConfirmTextColor(rightColor);
        builder.build().show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * There is one confirm button, labelled one_login_str_i_know and with no listener, and the
     * dialog may also be cancelled.
     */
    public static void showError(FragmentActivity activity, String title, String message) {
        if (activity == null) {
            return;
        }
        new EchoDialogFragment.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setConfirmButton(activity.getString(R.string.one_login_str_i_know), null)
                .build().show(activity.getSupportFragmentManager(), TAG);
    }

    public static void showError(FragmentActivity activity, String message) {
        showError(activity, null, message);
    }

    public static void showMessage(FragmentActivity activity, String message) {
        showError(activity, null, message);
    }

    public static void showErrorMessage(FragmentActivity activity, String message) {
        showError(activity, null, message);
    }

    public static void showErrorDialog(FragmentActivity activity, String message) {
        showError(activity, null, message);
    }

    /**
     * The null check comes before getString, which needs the activity; the text is
     * one_login_str_net_work_fail.
     */
    public static void showNetworkError(FragmentActivity activity) {
        if (activity != null) {
            showError(activity, null, activity.getString(R.string.one_login_str_net_work_fail));
        }
    }

    /**
     * Unlike the overload that takes a message, this one shows the network error.
     */
    public static void showErrorDialog(FragmentActivity activity) {
        showNetworkError(activity);
    }
}
