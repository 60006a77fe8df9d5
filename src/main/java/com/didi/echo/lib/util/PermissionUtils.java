package com.didi.echo.lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

public class PermissionUtils {
    /**
     * Callback interface for permission request handlind
     */
    public interface PermissionCallback {
        /**
         * Called when App GRANTED required permission(s)
         */
        void onGranted();

        /**
         * Called when App DENIED required permission(s)
         */
        void onDenied();
    }

    /**
     * Check whether all provided permissions are granted
     *
     * @return false if at least one of permissions is denied
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        for (String permission : permissions) {
            // 0 is the PERMISSION_GRANTED value. An empty permissions array makes this return
            // true.
            boolean result = ContextCompat.checkSelfPermission(context, permission) == 0/*PERMISSION_GRANTED*/;
            if (!result) {
                // Once one permission is denied, return immediately
                return false;
            }
        }
        return true;
    }

    /**
     * Request runtime permission directly, not telling user why this permission is necessary
     *
     * @param requestCode the requestCode be returned within onRequestPermissionsResult
     * @param permissions permissions list
     */
    public static void requestPermissions(PermissionCallback callback, Context context, int requestCode, String... permissions) {
        // A null reason means the rationale dialog is never shown.
        requestPermissions(callback, context, null, 0, 0, requestCode, permissions);
    }

    /**
     * Request runtime permission with neccessary reason and callback
     *
     * @param requestCode the requestCode be returned within onRequestPermissionsResult
     * @param permissions permissions list
     */
    public static void requestPermissions(final PermissionCallback callback, final Context context,
                                          String reason, @StringRes int positiveTextRes, @StringRes int negativeTextRes,
                                          final int requestCode, final String... permissions) {
        // Below M, permissions are granted at install time, so onGranted is called without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //If permission is grated already, callback immediately and return
            if (hasPermissions(context, permissions)) {
                if (callback != null) {
                    callback.onGranted();
                }
                return;
            }

            // Check If we should show permission request reason to user
            // ONLY show permission reason when at least one of permission is denied by user
            boolean shouldShowReason = false;
            // With ||, once one permission wants a rationale the rest are not queried.
            for (String permission : permissions) {
                shouldShowReason = shouldShowReason || shouldShowRationale(context, permission);
            }
            if (!shouldShowReason || TextUtils.isEmpty(reason)) {
                // The system result arrives in the Activity's onRequestPermissionsResult under
                // requestCode. The callback is not called on this path.
                doRequestPermissions(context, permissions, requestCode);
                return;
            }

            //Show permission request reason before actual permission request
            AlertDialog permRequestDialog = new AlertDialog.Builder(context)
                    .setMessage(reason)
                    .setPositiveButton(positiveTextRes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doRequestPermissions(context, permissions, requestCode);
                        }
                    })
                    .setNegativeButton(negativeTextRes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (callback != null) {
                                callback.onDenied();
                            }
                        }
                    }).create();
            // This is reached only with an Activity context, because shouldShowRationale is false
            // otherwise. Cancelling the dialog with back calls neither listener.
            permRequestDialog.show();
        } else {
            // On SDK version less than M, runtime permissions are auto granted while installation
            if (callback != null) {
                callback.onGranted();
            }

        }
    }

    /**
     * Check whether we should show a reason for permission request to user
     *
     * @return false if not a activity Context, else the system's rationale suggestion
     */
    private static boolean shouldShowRationale(Context context, String permission) {
        if (context instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
        }
        // If this is not a activity, indicate we shouldn't show rationale for permission
        return false;
    }

    /**
     * Request permission directly; does nothing if context is not an Activity
     */
    private static void doRequestPermissions(Context context, String[] permissions, int requestCode) {
        // With a non-Activity context, nothing is requested and no callback fires.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
        }
    }
}
