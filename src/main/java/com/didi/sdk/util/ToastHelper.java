/*
 * Shows a custom toast with an icon, a message and an optional sub-message, reusing one Toast and
 * its inflated views held in static fields for the whole process. The first show call builds them
 * from the application context via initToast. Every later call only rewrites the text, the
 * sub-message visibility, the icon and the duration, then shows the toast again. The resource-id
 * variants resolve the string and delegate to the text variants, and each text variant writes a
 * log line through logToastStat.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.hotpatch.Hack;
import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.log.LogForwarder;

public class ToastHelper {
    /**
     * Created lazily on the first show and never rebuilt. The view fields below belong to it and
     * are set in the same step.
     */
    private static Toast toast;
    private static View contentView;
    private static TextView messageView;
    private static TextView subMessageView;
    private static ImageView iconView;

    public ToastHelper() {
        // Hotpatch hook; never executes
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public enum IconType {
        /**
         * The three icon kinds, each mapped to its own drawable in setIconBackground.
         */
        INFO, COMPLETE, ERROR;

        IconType() {
            // Hotpatch hook; never executes
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Inflates the toast layout and looks up its icon, message and sub-message views. Callers pass
     * the application context, so the static fields hold no Activity. Building a Toast needs a
     * thread with a Looper, so the first show call must come from such a thread, normally the main
     * one.
     */
    private static void initToast(Context baseContext) {
        contentView = LayoutInflater.from(baseContext).inflate(R.layout.common_toast, null);
        iconView = (ImageView) contentView.findViewById(R.id.imgViewIcon);
        messageView = (TextView) contentView.findViewById(R.id.txtViewContent);
        subMessageView = (TextView) contentView.findViewById(R.id.subContent);

        toast = new Toast(baseContext);
        toast.setView(contentView);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Picks the icon drawable for the type, with a null type falling back to the info icon. The
     * image view is reused, so every show call must set the icon, or the previous toast's icon
     * would remain.
     */
    private static void setIconBackground(Context baseContext, IconType iconType, ImageView iconView) {
        if (iconType == null) {
            iconView.setBackgroundDrawable(baseContext.getResources().getDrawable(R.drawable.common_toast_icon_info));
        } else if (IconType.INFO.toString().equals(iconType.name())) {
            iconView.setBackgroundDrawable(baseContext.getResources().getDrawable(R.drawable.common_toast_icon_info));
        } else if (IconType.COMPLETE.toString().equals(iconType.name())) {
            iconView.setBackgroundDrawable(baseContext.getResources().getDrawable(R.drawable.common_toast_icon_complete));
        } else if (IconType.ERROR.toString().equals(iconType.name())) {
            iconView.setBackgroundDrawable(baseContext.getResources().getDrawable(R.drawable.common_toast_icon_error));
        }
    }

    public static void showLongInfo(Context baseContext, int resourceId) {
        // The text method already logs this message, so each resource variant records it a second
        // time here and resolves the string twice.
        showLongInfoText(baseContext, baseContext.getResources().getString(resourceId));
        logToastStat("showLongInfo", baseContext.getResources().getString(resourceId));
    }

    public static void showShortInfo(Context baseContext, int resourceId) {
        showShortInfoText(baseContext, baseContext.getResources().getString(resourceId));
        logToastStat("showShortInfo", baseContext.getResources().getString(resourceId));
    }

    public static void showShortError(Context baseContext, int resourceId) {
        showShortErrorText(baseContext, baseContext.getResources().getString(resourceId));
        logToastStat("showShortError", baseContext.getResources().getString(resourceId));
    }

    public static void showLongError(Context baseContext, int resourceId) {
        showLongErrorText(baseContext, baseContext.getResources().getString(resourceId));
        logToastStat("showLongError", baseContext.getResources().getString(resourceId));
    }

    public static void showLongComplete(Context baseContext, int resourceId) {
        showLongCompleteText(baseContext, baseContext.getResources().getString(resourceId));
        logToastStat("showLongCompleteMessage", baseContext.getResources().getString(resourceId));
    }

    public static void showShortComplete(Context baseContext, String msg) {
        final Context newBaseContext = baseContext.getApplicationContext();
        // Only the first call of any show method builds the toast; a context passed in later calls
        // does not change the cached views.
        if (toast == null) {
            initToast(newBaseContext);
        }

        messageView.setText(msg);
        // The sub-message view is shared, so it must be hidden here, or text from an earlier
        // showShortInfoWithSub call would still appear.
        subMessageView.setVisibility(View.GONE);
        setIconBackground(newBaseContext, IconType.COMPLETE, iconView);
        // Duration is reset on every call because the short and long variants share the same
        // Toast.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        logToastStat("showShortCompleted", msg);
    }

    public static void showShortCompleteRes(Context baseContext, int resourceId) {
        // As with the other resource variants, the message is logged once inside showShortComplete
        // and again here.
        showShortComplete(baseContext, baseContext.getResources().getString(resourceId));
        logToastStat("showShortCompleted", baseContext.getResources().getString(resourceId));
    }

    public static void showShortInfoText(Context baseContext, String msg) {
        final Context newBaseContext = baseContext.getApplicationContext();
        if (toast == null) {
            initToast(newBaseContext);
        }

        messageView.setText(msg);
        subMessageView.setVisibility(View.GONE);
        setIconBackground(newBaseContext, IconType.INFO, iconView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        logToastStat("showShortInfo", msg);

    }

    /**
     * The only show path that makes the sub-message visible. It logs under the same mode as
     * showShortInfoText, so the log does not tell them apart.
     */
    public static void showShortInfoWithSub(Context baseContext, String msg, String subMsg) {
        final Context newBaseContext = baseContext.getApplicationContext();
        if (toast == null) {
            initToast(newBaseContext);
        }

        messageView.setText(msg);
        subMessageView.setText(subMsg);
        subMessageView.setVisibility(View.VISIBLE);
        setIconBackground(newBaseContext, IconType.INFO, iconView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        logToastStat("showShortInfo", msg);
    }


    public static void showLongInfoText(Context baseContext, String msg) {
        final Context newBaseContext = baseContext.getApplicationContext();
        if (toast == null) {
            initToast(newBaseContext);
        }

        messageView.setText(msg);
        subMessageView.setVisibility(View.GONE);
        setIconBackground(newBaseContext, IconType.INFO, iconView);
        // LENGTH_LONG and the log mode are the only differences from showShortInfoText.
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        logToastStat("showLongInfo", msg);
    }

    public static void showShortErrorText(Context baseContext, String msg) {
        final Context newBaseContext = baseContext.getApplicationContext();
        if (toast == null) {
            initToast(newBaseContext);
        }

        messageView.setText(msg);
        subMessageView.setVisibility(View.GONE);
        setIconBackground(newBaseContext, IconType.ERROR, iconView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        logToastStat("showShortError", msg);
    }

    public static void showLongCompleteText(Context baseContext, String msg) {
        final Context newBaseContext = baseContext.getApplicationContext();
        if (toast == null) {
            initToast(newBaseContext);
        }

        messageView.setText(msg);
        subMessageView.setVisibility(View.GONE);
        setIconBackground(newBaseContext, IconType.COMPLETE, iconView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        logToastStat("showLongCompleteMessage", msg);
    }

    public static void showLongErrorText(Context baseContext, String msg) {
        final Context newBaseContext = baseContext.getApplicationContext();
        if (toast == null) {
            initToast(newBaseContext);
        }

        messageView.setText(msg);
        subMessageView.setVisibility(View.GONE);
        setIconBackground(newBaseContext, IconType.ERROR, iconView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        logToastStat("showLongError", msg);
    }

    /**
     * Builds one log line under the tag toast_stat. For example, mode showShortInfo and message
     * Saved give [modeshowShortInfo][msg=Saved].
     */
    private static void logToastStat(String mothod, String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append("[mode" + mothod + "]");
        sb.append("[" + "msg=" + msg + "]");
        LogForwarder.print("toast_stat", sb.toString());
    }
}
