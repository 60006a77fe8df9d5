/*
 * Thin wrappers over the platform Toast that show a plain text message, optionally looked up from
 * a resource or built with String.format. All of them end in showToastWithDuration, which creates
 * and shows a new Toast each time. Duration defaults to LENGTH_SHORT unless one is passed.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.widget.Toast;

import com.didi.hotpatch.Hack;

public class ToastUtils {

    public ToastUtils() {
        // Hotpatch hook; never executes
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static void showToast(Context context, int resId) {
        // getText keeps any styling in the resource text, while the formatted variants use
        // getString and lose it.
        showToastWithDuration(context, context.getResources().getText(resId),
                Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, int resId,
            int duration) {
        showToastWithDuration(context, context.getResources().getText(resId),
                duration);
    }

    public static void showToast(Context context, CharSequence message) {
        showToastWithDuration(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context,
            CharSequence message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showFormattedToast(Context context, int formatResId,
            Object... args) {

        // String.format uses the default locale. For example, a format of "%d min left" with
        // argument 5 yields "5 min left", and a mismatched argument throws before any toast
        // appears.
        showToastWithDuration(context, String.format(
                context.getResources().getString(formatResId), args), Toast.LENGTH_SHORT);
    }

    public static void showFormattedToast(Context context, String format,
            Object... args) {

        showToastWithDuration(context, String.format(format, args), Toast.LENGTH_SHORT);
    }

    public static void showFormattedToastWithDuration(Context context, int formatResId,
            int duration, Object... args) {

        showToastWithDuration(context,
                String.format(context.getResources().getString(formatResId), args), duration);
    }

    public static void showFormattedToastWithDuration(Context context, String format,
            int duration, Object... args) {

        showToastWithDuration(context, String.format(format, args), duration);
    }
}
