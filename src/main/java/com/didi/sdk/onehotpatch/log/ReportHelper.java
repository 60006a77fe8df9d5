/*
 * Sends one HTTP GET per load result to a fixed report endpoint. The query carries the patch
 * version, device and app details, a success flag and local time, each URL-encoded. The last patch
 * outcome is kept as a boolean in private SharedPreferences. One instance is shared process-wide
 * and built from the first context passed in. Each reportEvent call reports on a new thread, and
 * the static status methods need no instance.
 */
package com.didi.sdk.onehotpatch.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.didi.sdk.onehotpatch.bean.MetaBean;
import com.didi.sdk.onehotpatch.component.PatchManager;
import com.didi.dynamic.manager.utils.HttpUtil;
import com.didi.sdk.onehotpatch.commonstatic.util.UtilsHub;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportHelper {
    private static final String TAG = "hotpatch";
    private static final boolean ONLINE_SERVER = true;
    private static final String REPORT_SERVER = "https://conf.hotpatch.example/api/patchversion/dot";

    private static volatile ReportHelper sINSTANCE;
    private Context mContext;

    /**
     * Keeps the application context when one exists so the singleton does not hold the caller's
     * possibly shorter-lived context. Falls back to the given context if getApplicationContext
     * returns null.
     */
    private ReportHelper(Context context) {
        mContext = context.getApplicationContext();
        if (null == mContext) {
            mContext = context;
        }
    }

    /**
     * Double-checked locking on the volatile field creates exactly one instance. The context of
     * the first call is kept and later contexts are ignored.
     */
    public static ReportHelper getInstance(Context context) {
        if (null == sINSTANCE) {
            synchronized (ReportHelper.class) {
                if (null == sINSTANCE) {
                    sINSTANCE = new ReportHelper(context);
                }
            }
        }
        return sINSTANCE;
    }

    /**
     * Starts a new thread on each call, so every call sends its own request.
     */
    public void reportEvent(final boolean loadSuccess) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doReportEvent(loadSuccess);
            }
        }).start();
    }

    public void doReportEvent(boolean loadSuccess) {
        // Missing metadata yields an empty patch_version rather than a failure.
        MetaBean metaBean = PatchManager.readCurrentPathMeta(mContext);

        StringBuilder request = new StringBuilder();
        request.append("?platform=" + "YOUR_PLATFORM_ID");
        request.append("&patch_version=" + encode(metaBean != null ? metaBean.version : ""));
        request.append("&os_version=" + encode("" + UtilsHub.getOsVersion()));
        request.append("&os_type=" + encode(UtilsHub.getDeviceMode()));
        // true is sent as 1, false as 0.
        request.append("&is_success=" + encode("" + (loadSuccess ? 1 : 0)));
        request.append("&imei=" + encode(UtilsHub.getImei(mContext)));
        request.append("&app_version=" + encode(UtilsHub.getVersionName(mContext)));

        Date date = new Date(System.currentTimeMillis());
        // Formatted in the device's default time zone and locale; encoding turns the space into
        // '+' and each ':' into "%3A".
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = myFmt.format(date);
        request.append("&app_time=" + encode(time));

        String url = REPORT_SERVER + request.toString();
        Log.i(TAG, "request:" + url);
        // Any Throwable from the request is printed and dropped, including runtime errors, so a
        // failed report is not retried.
        try {
            Log.i(TAG, "get response:" + HttpUtil.get(url));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setLastPatchStatus(Context context, boolean isSuccess) {
        SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("patch_status", isSuccess);
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }

    public static boolean getLastPatchStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // Defaults to true when no status has been stored yet.
        return sp.getBoolean("patch_status", true);
    }

    private String encode(String source) {
        String target = "";
        try {
            // null becomes an empty string. UTF-8 is a charset every Java platform must support,
            // so the catch is not expected to run.
            target = source == null ? "" : URLEncoder.encode(source, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return target;
    }
}
