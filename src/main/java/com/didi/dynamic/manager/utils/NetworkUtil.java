/*
 * Classifies the device's active network into this class's own codes (NETWORK_NONE, TYPE_WIFI,
 * TYPE_MOBILE, TYPE_MOBILE_3G, TYPE_MOBILE_4G, TYPE_MOBILE_OTHER) and answers whether the device
 * is connected or on wifi. One ConnectivityManager is fetched lazily from the first Context passed
 * in and kept in a static field that every method shares. getNetworkType and getSimpleNetworkType
 * both store their result in the volatile currentNetworkType before returning, so
 * getCachedNetworkType reports whichever ran last. Exceptions from getActiveNetworkInfo are caught
 * and treated as having no active network.
 */
package com.didi.dynamic.manager.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络能力工具类
 * <p>
 * 可获取当前网络类型、判定是否wifi等
 *
 */
public class NetworkUtil {

    /**
     * Tag under which isNetworkConnected and getLocalIpAddress log their failures through SafeLog.
     */
    private static final String TAG = "NetworkUtil";
    private static final boolean DEBUG = false;

    /**
     * 以下的TYPE_*请依从如下说明:
     * TYPE_WIFI, TYPE_MOBILE, TYPE_MOBILE_3G, TYPE_MOBILE_4G, TYPE_MOBILE_OTHER,
     * NETWORK_NONE
     * 的定义及含义跟android系统的定义有些不同
     */

    public static final int NETWORK_NONE = -1;
    /**
     * These are this class's result codes, yet the classifiers also compare raw
     * NetworkInfo.getType() values against TYPE_WIFI (1) and TYPE_MOBILE (2) numerically.
     */
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_MOBILE_3G = 3;
    public static final int TYPE_MOBILE_OTHER = 4;
    public static final int TYPE_MOBILE_4G = 5;

    /**
     * These are raw ConnectivityManager type numbers. MOBILE_MMS_TYPE has the same value as
     * TYPE_MOBILE, so the `type == TYPE_MOBILE` tests below match the MMS type.
     */
    private static final int WIMAX_TYPE = 6;
    private static final int ETHERNET_TYPE = 9;
    private static final int MOBILE_MMS_TYPE = 2; //android.net.ConnectivityManager.TYPE_MOBILE_MMS
    private static final int BLUETOOTH_TYPE = 7;
    /**
     * Set on first use from whatever Context is passed; later calls ignore their Context as long
     * as this is non-null.
     */
    private static ConnectivityManager connectivityManager;

    /**
     * TelephonyManager subtype numbers, matched against NetworkInfo.getSubtype().
     */
    private static final int NETWORK_TYPE_EVDO_B = 12;
    private static final int NETWORK_TYPE_LTE = 13;
    private static final int NETWORK_TYPE_EHRPD = 14;
    private static final int NETWORK_TYPE_HSPAP = 15;

    // 当前网络类型
    private static volatile int currentNetworkType = NETWORK_NONE;


    public NetworkUtil(){
        // hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * A null result is not stored, so the lookup is retried on the next call; the first call needs
     * a non-null Context.
     */
    private static ConnectivityManager getConnectivityManager(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    /**
     * 获取网络类型
     *
     * @return -1 无网络 1 wifi 2 2g 3 3g 5 4g
     */
    public static int getNetworkType(Context context) {
        // For example, Android type 0 (mobile) with subtype 13 gives TYPE_MOBILE_4G (5), subtype
        // HSPA gives TYPE_MOBILE_3G (3), and any other subtype, such as EDGE, gives TYPE_MOBILE
        // (2).
        ConnectivityManager connManager = getConnectivityManager(context);
        if (connManager == null) {
            currentNetworkType = NETWORK_NONE;
            return NETWORK_NONE;
        }
        // 获得网络连接信息
        NetworkInfo networkInfo = null;
        try {
            networkInfo = connManager.getActiveNetworkInfo();
        } catch (Exception e) {
        }

        if (networkInfo != null) {
            // 判断类型是否正确
            final int type = networkInfo.getType();
            final int subType = networkInfo.getSubtype();
            // WiMAX and Ethernet are reported as TYPE_WIFI as well.
            if (type == TYPE_WIFI || type == WIMAX_TYPE || type == ETHERNET_TYPE) {
                currentNetworkType = TYPE_WIFI;
                return TYPE_WIFI;
            }
            // Type 0 is Android's mobile type; Bluetooth with a positive subtype is classified by
            // that subtype as if it were mobile.
            if (type == 0 || (type == BLUETOOTH_TYPE && subType > 0)) {
                if (subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subType == TelephonyManager.NETWORK_TYPE_UMTS
                        || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || subType == TelephonyManager.NETWORK_TYPE_HSPA
                        || subType == NETWORK_TYPE_EHRPD
                        || subType == NETWORK_TYPE_EVDO_B
                        || subType == NETWORK_TYPE_HSPAP) {
                    currentNetworkType = TYPE_MOBILE_3G;
                    return TYPE_MOBILE_3G;
                } else if (subType == NETWORK_TYPE_LTE) {
                    currentNetworkType = TYPE_MOBILE_4G;
                    return TYPE_MOBILE_4G;
                } else {
                    currentNetworkType = TYPE_MOBILE;
                    return TYPE_MOBILE;
                }
            } else if (type == TYPE_MOBILE || type == BLUETOOTH_TYPE) {
                currentNetworkType = NETWORK_NONE;
                return NETWORK_NONE;
            } else {
                // Every type not matched above falls back to TYPE_MOBILE.
                currentNetworkType = TYPE_MOBILE;
                return TYPE_MOBILE;

            }
        }
        currentNetworkType = NETWORK_NONE;
        return NETWORK_NONE;
    }

    /**
     * Same checks as getNetworkType but without subtypes: mobile and unmatched types give
     * TYPE_MOBILE_OTHER (4), and Bluetooth always gives NETWORK_NONE. It also overwrites the
     * cached type, so a call to isWifi can leave getCachedNetworkType returning 4.
     */
    public static int getSimpleNetworkType(Context context) {
        ConnectivityManager connManager = getConnectivityManager(context);
        if (connManager == null) {
            currentNetworkType = NETWORK_NONE;
            return NETWORK_NONE;
        }
        // 获得网络连接信息
        NetworkInfo networkInfo = null;
        try {
            networkInfo = connManager.getActiveNetworkInfo();
        } catch (Exception e) {
        }
        if (networkInfo != null) {
            // 判断类型是否正确
            final int type = networkInfo.getType();
            if (type == TYPE_WIFI || type == WIMAX_TYPE || type == ETHERNET_TYPE) {
                currentNetworkType = TYPE_WIFI;
                return TYPE_WIFI;
            }
            if (type == 0) {
                currentNetworkType = TYPE_MOBILE_OTHER;
                return TYPE_MOBILE_OTHER;
            } else if (type == TYPE_MOBILE || type == BLUETOOTH_TYPE) {
                currentNetworkType = NETWORK_NONE;
                return NETWORK_NONE;
            } else {
                currentNetworkType = TYPE_MOBILE_OTHER;
                return TYPE_MOBILE_OTHER;
            }
        }
        currentNetworkType = NETWORK_NONE;
        return NETWORK_NONE;
    }

    /**
     * 判定是否联网
     */
    public static boolean isNetworkConnected(Context context) {
        // Reads no type and does not update the cached type.
        boolean connected = false;
        ConnectivityManager manager = getConnectivityManager(context);
        if (manager == null) {
            return connected;
        }
        NetworkInfo info = null;
        try {
            info = manager.getActiveNetworkInfo();
        } catch (Exception e) {
            // Unlike the other methods, this one logs the failure instead of ignoring it silently.
            SafeLog.warn(TAG, e);
        }
        if (info != null && info.isConnected()) {
            connected = true;
        }
        return connected;
    }

    /**
     * 获取本地ip地址
     */
    private static String getLocalIpAddress(Context context) {
        // Returns the first non-loopback address with non-empty text found across the interfaces
        // in enumeration order, which may be IPv6. It returns null when there is no connected
        // active network or no such address.
        ConnectivityManager manager = getConnectivityManager(context);
        if (manager == null) {
            return null;
        }
        NetworkInfo info = null;
        try {
            info = manager.getActiveNetworkInfo();
        } catch (Exception e) {
        }
        if (info != null && info.isConnected()) {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        String hostAddress = inetAddress.getHostAddress();
                        if (!inetAddress.isLoopbackAddress()
                                && !TextUtils.isEmpty(hostAddress)) {
                            return hostAddress;
                        }

                    }
                }
            } catch (SocketException ex) {
                SafeLog.warn(TAG, "Failed to get network IP with exception: " + ex);
            }
        }
        return null;
    }

    /**
     * 是否处于移动网络环境
     */
    private static boolean isMobileNetwork(Context context) {
        ConnectivityManager manager = getConnectivityManager(context);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = null;
        try {
            info = manager.getActiveNetworkInfo();
        } catch (Exception e1) {
        }
        if (info != null) {
            // Compares against Android's TYPE_MOBILE (0), not this class's TYPE_MOBILE (2).
            return info.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        return false;
    }

    /**
     * 是否处于wifi网络环境
     *
     * @param context a {@link Context} instance
     * @return true if at the wifi network state
     */
    public static boolean isWifi(Context context) {
        // True for WiMAX and Ethernet too, and updates the cached type as a side effect.
        return getSimpleNetworkType(context) == TYPE_WIFI;
    }

    /**
     * 获取缓存的网络类型
     *
     * @return 缓存的网络类型,如果从来没有获取过网络类型, 返回-1
     */
    public static int getCachedNetworkType() {
        // Makes no query and needs no Context; the value is -1 until one of the two classifiers
        // has run.
        return currentNetworkType;
    }

}
