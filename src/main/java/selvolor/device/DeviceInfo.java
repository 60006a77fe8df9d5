/*
 * Gathers the app's version and device identity and turns them into a JSON string or a URL query
 * string. Each getter caches its result in a static field on first success. When the lookup
 * throws, the getter returns 0 or "", so both serializers still produce output with placeholder
 * values.
 */
package selvolor.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    /**
     * 0 doubles as "not loaded", so a real versionCode of 0 is looked up again on every call.
     */
    private static int versionCode = 0;
    private static String versionName = null;

    private static String imei = null;

    private DeviceInfo() {
        throw new AssertionError();
    }


    public static int getVersionCode(Context context) {
        try {
            if (versionCode == 0) {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            }
            return versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            // TextUtils.isEmpty treats null and "" alike, so an empty result is fetched again next
            // time rather than cached.
            if (TextUtils.isEmpty(versionName)) {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
            return versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getImei(Context context){
        try {
            if (TextUtils.isEmpty(imei)) {
                // Needs the telephony service; any exception, such as a missing permission, is
                // caught and turned into "".
                imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
            return imei;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Uses different key names from toQueryString (device_id vs imei, os_sdk vs osVersion); if a
     * put throws, the keys added before it are still returned.
     */
    public static String toJsonString(Context context) {
        JSONObject params = new JSONObject();

        try {
            params.put("clientType", "1");

            params.put("os", "android");
            params.put("os_sdk", Build.VERSION.SDK_INT);

            params.put("device_id", getImei(context));
            params.put("model", Build.MODEL);

            params.put("app_version_code", getVersionCode(context));
            params.put("app_version_name", getVersionName(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    public static String toQueryString(Context context) {
        // The model field joins manufacturer, brand and model with underscores, and timeStamp is
        // in milliseconds, so every call yields a different string.
        String data =
                "clientType=1"
                        + "&osType=android"
                        + "&osVersion=" + Build.VERSION.SDK_INT
                        + "&imei=" + getImei(context)
                        + "&model=" + Build.MANUFACTURER + "_" + Build.BRAND + "_" + Build.MODEL
                        + "&appVersion=" + getVersionName(context)
                        + "&appVersionCode=" + getVersionCode(context)
                        + "&timeStamp=" + System.currentTimeMillis()
                        + "&packageName=" + context.getPackageName();
        return data;
    }
}
