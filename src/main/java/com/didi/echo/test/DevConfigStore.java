/*
 * Stores developer-mode network and location overrides in one private SharedPreferences file and
 * reads them back with fallbacks. Public getters and setters cover the car API base URL, the push
 * host and port (both strings), and a mock-location flag. Each one goes through a typed read or
 * write helper, and every helper opens the file again through getPrefs. A getter returns its
 * built-in default until its setter has run. After clearAll, every getter returns its default
 * again.
 */
package com.didi.echo.test;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.echo.lib.net.rpc.CarRequestApi;
import com.didi.hotpatch.Hack;

public class DevConfigStore {
    /**
     * Every key below lives in this single file, so clearAll wipes the car API, push host, push
     * port and mock-location flag together.
     */
    private static final String PREFS_NAME = "car_app_configuration";
    private static final String KEY_CAR_API = "key_dev_environment_car_api";
    private static final String KEY_PUSH_IP = "key_dev_environment_push_ip";
    private static final String KEY_PUSH_PORT = "key_dev_environment_push_port";
    private static final String KEY_MOCK_LOCATION = "key_dev_environment_mock_locatioin";

    public DevConfigStore() {
        // Hotpatch class reference; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static String getCarApi(Context context) {
        // Until a value is stored, this returns the compiled-in base URL from CarRequestApi, so an
        // untouched install shows the production address.
        return readStringOrDefault(context, KEY_CAR_API, CarRequestApi.apiBaseUrl);
    }

    public static void setCarApi(Context context, String api) {
        writeString(context, KEY_CAR_API, api);
    }

    public static String getPushIp(Context context) {
        // Falls back to this fixed host name when no override has been saved.
        return readStringOrDefault(context, KEY_PUSH_IP, "push-gateway.example");
    }

    public static void setPushIp(Context context, String ip) {
        writeString(context, KEY_PUSH_IP, ip);
    }

    public static String getPushPort(Context context) {
        // The port is kept as text rather than an int, so no numeric check happens here; "25269"
        // is the fallback.
        return readStringOrDefault(context, KEY_PUSH_PORT, "25269");
    }

    public static void setPushPort(Context context, String pushPort) {
        writeString(context, KEY_PUSH_PORT, pushPort);
    }

    public static boolean isMockLocationEnabled(Context context) {
        // Defaults to false, so mock location stays off unless it was explicitly saved as enabled.
        return readBooleanOrDefault(context, KEY_MOCK_LOCATION, false);
    }

    public static void setMockLocationEnabled(Context context, boolean mockLocation) {
        writeBoolean(context, KEY_MOCK_LOCATION, mockLocation);
    }

    private static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app; each helper calls this again
        // instead of caching the instance.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void clearAll(Context context) {
        // Removes every key in the file; clear() is applied before any puts in the same editor, so
        // nothing survives.
        getPrefs(context).edit().clear().commit();
    }

    private static void writeInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    private static void writeLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }

    private static void writeFloat(Context context, String key, float value) {
        getPrefs(context).edit().putFloat(key, value).commit();
    }

    private static void writeString(Context context, String key, String value) {
        // commit() writes to disk synchronously on the calling thread, so the value is stored when
        // this returns, even if the process is killed soon after. Its boolean result is ignored.
        getPrefs(context).edit().putString(key, value).commit();
    }

    private static void writeBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    private static int readInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    private static long readLong(Context context, String key) {
        return getPrefs(context).getLong(key, 0);
    }

    private static float readFloat(Context context, String key) {
        return getPrefs(context).getFloat(key, 0.0f);
    }

    private static String readString(Context context, String key) {
        // Returns an empty string when the key is absent, unlike readStringOrDefault, which lets
        // the caller pick the fallback.
        return getPrefs(context).getString(key, "");
    }

    private static boolean readBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }


    private static int readIntOrDefault(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    private static long readLongOrDefault(Context context, String key, long defaultValue) {
        return getPrefs(context).getLong(key, defaultValue);
    }

    private static float readFloatOrDefault(Context context, String key, float defaultValue) {
        return getPrefs(context).getFloat(key, defaultValue);
    }

    private static String readStringOrDefault(Context context, String key, String defaultValue) {
        // A stored null, or the key missing, both lead back to defaultValue through
        // SharedPreferences.getString.
        return getPrefs(context).getString(key, defaultValue);
    }

    private static boolean readBooleanOrDefault(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }
}
