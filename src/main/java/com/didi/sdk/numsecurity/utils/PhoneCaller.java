/*
 * dialNumber opens the dialer and reports the outcome through a callback; showCopyDialog is a
 * separate step a caller can take after a failure.
 */
package com.didi.sdk.numsecurity.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the dialer with a number; where no dialer is, offers to copy it.
 */
public class PhoneCaller {

    public interface PhoneCallCallback {
        /**
         * Reports the number handed to the dialer; dialNumber always passes slot 0.
         */
        void onSuccess(String dialedNumber, int slotId);

        void onFailure(String errorMessage);
    }

    /**
     * ACTION_DIAL only fills in the dialer, so success means the dialer opened, not that a call
     * was placed.
     */
    public static void dialNumber(Context context, String userId, String phone, PhoneCallCallback callback) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            if (callback != null) {
                callback.onSuccess(phone, 0);
            }
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                // With no dialer app, the exception text goes to onFailure and nothing else is
                // shown.
                callback.onFailure(e.toString());
            }
        }
    }

    public static void showCopyDialog(final Context context, final String phone) {
        new AlertDialog.Builder(context)
                .setMessage(phone)
                .setPositiveButton(android.R.string.copy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the number as plain text labelled "phone"; cancel just closes the
                        // dialog.
                        clipboard.setPrimaryClip(ClipData.newPlainText("phone", phone));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
