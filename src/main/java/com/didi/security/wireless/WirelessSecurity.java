/*
 * Static entry points for a security library, all resting on the application context that init
 * stores once. init hands the config to the event dispatcher, initializes SecurityLib and then
 * sends the dispatcher a command. Events logged afterwards become SecurityEvents queued on the
 * dispatcher, and encryption goes through SecurityLib. A text-encoding failure yields a Base64
 * report string instead of ciphertext. The synchronized methods share the class lock, so init and
 * event enqueueing never interleave.
 */
package com.didi.security.wireless;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Base64;

import com.didi.hotpatch.Hack;

import org.json.JSONObject;

/**
 * 二进制CAPI接口类
 */
public class WirelessSecurity {
    /**
     * Set only by init and never cleared; null means not initialized, which makes enqueueEvent and
     * encryptWithKey return early.
     */
    private static Context appContext = null;
    private static final String VERSION = "3.1.23";

    /**
     * Report strings carry no trailing '=' padding and no line breaks.
     */
    private static final int BASE64_FLAGS = Base64.NO_PADDING | Base64.NO_WRAP;

    public WirelessSecurity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static synchronized void init(android.content.Context context, String key, SecurityConfig config) throws DAQException {
        // A second call returns at once, so a later context or config is ignored; a null context
        // leaves the class uninitialized.
        if (appContext != null || context == null) {
            return;
        }

        appContext = context.getApplicationContext();

        EventDispatcher.getInstance(context).setConfig(config);

        SecurityLib.init(appContext);

        EventDispatcher.getInstance(context).handleCommand(2);
    }

    /**
     * Log the event, not saved immediately.
     */
    public static void logEvent(int eventType, String tag, String msg) {
        enqueueEvent(eventType, tag, msg, false);
    }

    /**
     * Log the event directly,immediately
     */
    public static void logEventNow(int eventType, String tag, String msg) {
        enqueueEvent(eventType, tag, msg, true);
    }

    /**
     * Before init the event is silently discarded. The immediacy flag becomes the event's urgent
     * field, and persist is always set true.
     */
    private static synchronized void enqueueEvent(int eventType, String tag, String msg, boolean isImmediate) {
        if (appContext == null) {
            return;
        }

        SecurityEvent ev = SecurityEvent.create(eventType, tag, msg, isImmediate, true);

        EventDispatcher.getInstance(appContext).enqueue(ev);
    }

    /**
     * Currently always returns the default value.
     */
    public static synchronized String pickValue(String index, String defaultValue) {
        Context ctx = appContext;
        if (ctx != null) {
            return defaultValue;
        } else {
            return defaultValue;
        }
    }

    /**
     * Currently always returns the default value.
     */
    public static synchronized String fallbackValue(String tag, String defaultValue) {
        Context ctx = appContext;
        if (ctx != null) {
            return defaultValue;
        } else {
            return defaultValue;
        }
    }

    /**@Hide
     * 以UTF-8编码加密字符串，编码失败时返回错误报告
     */
    public static String encryptText(String texts) {
        byte[] datas;

        // Null input gives null rather than a report; only a failed UTF-8 conversion produces the
        // report.
        if (texts == null) {
            return null;
        }

        try {
            datas = texts.getBytes("UTF-8");
        } catch (Exception e) {
            return buildReport(DAQException.ENCODING_ERROR);
        }

        return encryptBytes(datas);
    }

    /**@Hide
     * 字节加密
     */
    public static String encryptBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return SecurityLib.encrypt(appContext, bytes);
    }

    /**@Hide
     * 使用指定的key进行加密
     */
    public static String encryptWithKey(String texts, String key) {
        if (appContext == null) {
            return null;
        }
        // Empty text or key is treated like null and yields null without calling SecurityLib.
        if (texts == null || "".equals(texts) || key == null || "".equals(key)) {
            return null;
        } else {
            return SecurityLib.encryptWithKey(appContext, texts, key);
        }
    }

    public static String buildReport(int ec) {
        JSONObject env = null;
        String tempPkgName = null;
        String pkgVersionCode = null;
        String sv = null;

        env = new JSONObject();

        // A failure here is swallowed, leaving env with only the keys put before it, and the
        // report is still produced.
        try {
            tempPkgName = AppInfo.getPackageName(appContext);
            pkgVersionCode = AppInfo.getVersionCode(appContext);

            sv = VERSION;

            env.put("sv", sv);
            env.put("an", tempPkgName);
            env.put("vc", pkgVersionCode);

            env.put("ec", ec);
        } catch (Exception e) {
        }

        // The JSON bytes use the platform default charset; with ec 5, for example, the encoded
        // JSON holds "ec":5 as a number.
        String base64 = "dd02-" + Base64.encodeToString(env.toString().getBytes(), BASE64_FLAGS);

        return "" + base64;
    }

    /**@Hide
     * 校验字符是否均为字母、数字或 + / -
     */
    public static boolean isUrlSafe(String str) {
        if (str == null) {
            return false;
        } else if (str.length() <= 0) {
            return false;
        }

        // On Android the default charset is UTF-8, whose bytes for non-ASCII characters are all
        // 0x80 or above and so fail every range below.
        byte[] checks = str.getBytes();

        // Accepts a-z, A-Z, 0-9, '+', '/' and '-': "ab+9" passes, while "a b" fails on the space
        // (0x20).
        for (byte b : checks) {
            if (b >= 0x61 && b <= 0x7a) {
            } else if (b >= 0x41 && b <= 0x5a) {
            } else if (b >= 0x30 && b <= 0x39) {
            } else if (b == 0x2b || b == 0x2f || b == 0x2d) {
            } else {
                return false;
            }
        }

        return true;
    }

    public static void requestNetworkLocation() {
        // Requires init first, since appContext is dereferenced directly.
        final LocationManager locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        LocationListener networkLocationListener = new LocationListener() {
            private int count = 0;

            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onLocationChanged(Location location) {

                SecurityLib.report("onLocationChanged");
                // Post-increment compares the old count, so updates stop on the fifth callback,
                // when count is 4.
                if (count++ > 3) {
                    stopLocationUpdates(locationManager, this);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            // Asks for network-provider updates at most every 1000 ms with no minimum distance;
            // any exception, such as a missing location permission, is swallowed.
            locationManager.requestLocationUpdates("network", 1000L, 0.0f, networkLocationListener);
        } catch (Exception e) {
        }
    }

    private static void stopLocationUpdates(final LocationManager locationManager,
                                            LocationListener networkLocationListener) {
        try {
            // Null arguments and failures from removeUpdates are ignored.
            if (locationManager == null || networkLocationListener == null) {
                return;
            }

            locationManager.removeUpdates(networkLocationListener);
        } catch (Exception e) {
        }
    }

    public static String getVersion() {
        return VERSION;
    }

}
