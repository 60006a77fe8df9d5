/*
 * Shows a short toast whose text is the given string resource id.
 */
package com.didi.one.login.util;

import android.content.Context;
import android.widget.Toast;

/**
 * A short system toast.
 */
public class ToastUtils {
    public static void showToast(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
