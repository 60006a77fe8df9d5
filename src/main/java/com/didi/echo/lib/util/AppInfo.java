/*
 * Static helpers that read device and app state: hashing, time formatting, version and screen data
 * from SystemUtil, network and telephony queries, external storage checks and dp/px conversion.
 * Methods that take a Context read system services or resources from it at each call. The only
 * state is the enabled flag, set through setEnabled and read through isEnabled.
 */
package com.didi.echo.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.didi.hotpatch.Hack;
import com.didi.sdk.app.ForegroundTracker;
import com.didi.sdk.util.SystemUtil;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Device, network, storage and formatting helpers.
 */
public class AppInfo {

    /**
     * Process-wide switch; in this class only setEnabled writes it and only isEnabled reads it.
     */
    private static boolean enabled = false;

    public AppInfo() {
        // Never runs; only keeps a reference to the hot-patch Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns the lowercase hex SHA-1 digest of the string's default-charset bytes, always 40
     * characters. Null or empty input, or any exception during hashing, yields null.
     */
    public static String sha1(String pInput) {
        if ((pInput == null) || (pInput.length() == 0)) {
            return null;
        }
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(pInput.getBytes());
            byte[] byteDigest = md.digest();

            int i;
            char[] str = new char[byteDigest.length * 2];
            int k = 0;
            for (byte byte0 : byteDigest) {
                i = byte0;
                // The byte is sign-extended into an int, so the 0xF mask is needed. Byte 0xAB
                // becomes -85; (i >>> 4) & 0xF gives 10 ('a') and i & 0xF gives 11 ('b').
                str[(k++)] = hexDigits[(i >>> 4 & 0xF)];
                str[(k++)] = hexDigits[(i & 0xF)];
            }
            return new String(str);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Treats pTime as milliseconds since the epoch and formats it in the default time zone. A new
     * formatter is built for each call.
     */
    public static String formatDateTime(long pTime) {
        long curTime = (pTime);
        Date date = new Date(curTime);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    public static String getVersionName() {
        return SystemUtil.getVersionName();
    }

    public static int getVersionCode() {
        return SystemUtil.getVersionCode();
    }

    public static String getScreenSize() {
        return new StringBuffer().append(SystemUtil.getScreenWidth()).append("*").append(SystemUtil.getScreenHeight()).toString();
    }

    public static String getDeviceModel() {
        String mobileName = Build.MODEL;
        if (TextUtils.isEmpty(mobileName))
            mobileName = "";
        return mobileName;
    }

    /**
     * Element 0 is the mobile extra info and element 1 the subtype name. For wifi, element 0 is
     * null and element 1 the type name. With no service, no active network or another type, both
     * stay null.
     */
    public static String[] getNetworkDetails(Context context) {
        String[] networkDetails = new String[2];

        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;
        if (connectMgr != null) {
            networkInfo = connectMgr.getActiveNetworkInfo();
            if (networkInfo != null)
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                networkDetails[0] = networkInfo.getExtraInfo();
                networkDetails[1] = networkInfo.getSubtypeName();
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                networkDetails[0] = null;
                networkDetails[1] = networkInfo.getTypeName(); // wifi
            }
        }

        return networkDetails;
    }

    public static boolean isIpAddress(String strDomain) {
        if (TextUtils.isEmpty(strDomain))
            return false;
        String patternString = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
        Pattern p = Pattern.compile(patternString);
        Matcher m = p.matcher(strDomain);
        boolean b = m.find();
        return b;
    }

    public static String getDeviceId(Context context) {
        // Any exception from the lookup, such as a missing permission, gives an empty string
        // instead of a throw.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getDeviceId() == null) {
                return "";
            }
            return tm.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isExternalStorageMounted() {
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasEnoughStorage() {
        if (!isExternalStorageMounted()) {
            return false;
        }
        File rootDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(rootDir.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getAvailableBlocks();
        // Dividing available bytes by 1024 gives kilobytes. For example, 2000 free blocks of 4096
        // bytes give 8000 KB, which is above 5120 KB (5 MB), so the method returns true.
        long freeSpace = blockCount * blockSize / 1024;
        return freeSpace > 5 * 1024;
    }

    public static int getMaxScreenDimension(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        // Takes the longer side regardless of orientation, so 1080x1920 gives 1920.
        int width = dm.heightPixels > dm.widthPixels ? dm.heightPixels : dm.widthPixels;
        return width;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 11 dp at density 1.5 is 16.5,
        // which becomes 17 px.
        return (int) (dp * scale + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Truncates without rounding, so 17 px at density 1.5 gives 11 dp.
        return (int) (px / scale);
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        State state_wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected() ? State.CONNECTED : State.DISCONNECTED;
        if (state_wifi == State.CONNECTED) {
            return "wifi";
        } else {
            String network_type = "NULL";
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only four telephony types get names, spelled as written here. Any other type leaves
            // "NULL".
            switch (tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    network_type = "UNKNOWN";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    network_type = "GPRS";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    network_type = "EDGE";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    network_type = "UTMS";
                    break;
            }
            return network_type;
        }
    }

    /**
     * True while no activity of the app is in the foreground, as ForegroundTracker sees it.
     */
    public static boolean isAppInBackground() {
        return !ForegroundTracker.getInstance().isForeground();
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        AppInfo.enabled = enabled;
    }
}
