/*
 * Builds a smsto: intent for the given number and text and starts it; a null number leaves the
 * receiver empty.
 */
package com.didi.onekeyshare.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the messaging app with the receiver and the text filled in.
 */
public class SmsSender {

    public static void sendSms(Context context, String phone, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
        intent.putExtra("sms_body", message);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, because
        // there is no existing task for it to join.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
