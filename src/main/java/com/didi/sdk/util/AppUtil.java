/*
 * Stateless helpers plus one piece of shared state: the time of the last click let through.
 * isFastDoubleClick reads and writes it under the class lock, so concurrent callers see one
 * consistent value.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;

import java.io.File;

/**
 * App-level helpers: double-click guard, network state, APK install.
 */
public class AppUtil {

    /**
     * In milliseconds.
     */
    private static final long DOUBLE_CLICK_INTERVAL = 500;

    private static long lastClickTime;

    private AppUtil() {
    }

    /**
     * True when called again within half a second of the last call that was let through.
     */
    public static synchronized boolean isFastDoubleClick() {
        // elapsedRealtime counts from boot and isn't moved by clock changes, so setting the wall
        // clock can neither block nor free clicks.
        long now = SystemClock.elapsedRealtime();
        // 0 means no click has been let through yet. With clicks at 1000 and 1300 ms, the second
        // is blocked; a third at 1600 passes, because it is 600 ms after 1000, the last click let
        // through.
        if (lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        // False also when there is no ConnectivityManager or no active network.
        return ni != null && ni.isConnected();
    }

    public static void installApk(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        // Needed when the context isn't an activity, because starting an activity from any other
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
