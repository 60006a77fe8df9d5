/*
 * Shows a short toast only when debugEnabled is true and a context is given; the field starts
 * false.
 */
package com.didi.sdk.numsecurity.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static boolean debugEnabled;

    public static void showToast(Context context, String message) {
        if (context == null || !debugEnabled) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
