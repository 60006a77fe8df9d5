/*
 * Shared request parameters for the reverse-geocode call, made up of key constants and
 * addCommonParams. addCommonParams adds login fields when present, app and device fields, a map
 * type and a signature into the caller's map, and returns that same map. Signing happens partway
 * through, so the fields added after it are not yet in the map when DeviceSigner.sign is called.
 * getScreenPixels caches a width*height string in a static field after its first successful read.
 * getBaseUrl supplies the host for the reverse-geocode service.
 */
package com.didi.sdk.lbs.reverse;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.lbs.UserLocationStore;
import com.didi.sdk.security.DeviceSigner;
import com.didi.sdk.util.Md5Util;
import com.didi.sdk.util.StringUtils;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.UuidManager;

import java.util.HashMap;

public class CommonParams {

    /**
     * Values for KEY_MAP_TYPE; addCommonParams always sends MAP_SOSO.
     */
    public interface MapType {
        String MAP_SOSO = "soso";
        String MAP_AMAP = "amap";
        String MAP_ASO = "aso";
    }

    public final static String KEY_CANCEL = "cancel";
    public final static String KEY_MAP_TYPE = "maptype";
    public final static String KEY_SIG = "sig";
    public final static String KEY_PIXELS = "pixels";
    public final static String KEY_MAC = "mac";
    public final static String KEY_CPU = "cpu";
    public final static String KEY_ANDROID_ID = "android_id";
    public final static String KEY_NETWORK_TYPE = "networkType";
    public final static String KEY_UUID = "uuid";
    public final static String KEY_STRATEGY = "strategy";

    /**
     * Filled lazily by getScreenPixels and kept for the life of the process; it stays null until a
     * non-null context with display metrics is seen.
     */
    private static String cachedPixels = null;
    /**
     * Public and mutable; its current value is appended to the uuid before hashing into the cancel
     * field.
     */
    public static String SIGN_SALT = "YOUR_SIGN_SALT";

    public final static String KEY_LAT = "lat";
    public final static String KEY_LNG = "lng";
    public final static String KEY_DLAT = "dlat";
    public final static String KEY_DLNG = "dlng";
    public final static String KEY_IS_FENCE = "is_fence";
    public final static String KEY_ACCKEY = "acckey";
    public final static String KEY_SDK_MAP_TYPE = "sdkmaptype";

    public final static String KEY_PRODUCT_ID = "productid";
    public final static String KEY_PRODUCT_LINE = "productline";
    public final static String KEY_PHONE = "phone";
    public final static String KEY_TOKEN = "token";
    public final static String KEY_PASSENGER_ID = "passengerid";
    public final static String KEY_IS_HISTORY = "is_history";
    public final static String KEY_ACCURACY = "accuracy";
    public final static String KEY_APP_CITY_ID = "appcityid";
    public final static String KEY_VCODE = "vcode";
    public final static String KEY_DVICE_ID = "dviceid";
    public final static String KEY_DEVICE_ID = "deviceid";
    public final static String KEY_APP_VERSION = "appversion";
    public final static String KEY_MODEL = "model";
    public final static String KEY_OS = "os";
    public final static String KEY_IMEI = "imei";
    public final static String KEY_SUUID = "suuid";
    public final static String KEY_CHANNEL = "channel";
    public final static String KEY_DATA_TYPE = "datatype";

    /**
     * Mutates and returns the given map and overwrites caller values under the same keys. The
     * exceptions are productline, which is set to 1 only when absent, and phone, token and
     * passengerid, which are written only when the login value is non-empty.
     */
    public static HashMap<String, Object> addCommonParams(HashMap<String, Object> params, Context context) {
        if (!StringUtils.isEmpty(LegacyLoginFacade.getPhone())) {
            params.put(KEY_PHONE, LegacyLoginFacade.getPhone());
        }
        if (!StringUtils.isEmpty(LegacyLoginFacade.getToken())) {
            params.put(KEY_TOKEN, LegacyLoginFacade.getToken());
        }
        if (!StringUtils.isEmpty(LegacyLoginFacade.getPassengerId())) {
            params.put(KEY_PASSENGER_ID, LegacyLoginFacade.getPassengerId());
        }

        if (!params.containsKey(KEY_PRODUCT_LINE)) {
            params.put(KEY_PRODUCT_LINE, 1);
        }

        params.put(KEY_VCODE, SystemUtil.getVersionCode());
        // The same device id is sent under both dviceid and deviceid.
        params.put(KEY_DVICE_ID, DeviceSigner.getDeviceId());
        params.put(KEY_DEVICE_ID, DeviceSigner.getDeviceId());
        params.put(KEY_APP_VERSION, SystemUtil.getVersionName());
        params.put(KEY_MODEL, SystemUtil.getModel());
        params.put(KEY_OS, Build.VERSION.RELEASE);
        params.put(KEY_IMEI, SystemUtil.getIMEI());
        params.put(KEY_SUUID, DeviceSigner.getAppInfo());
        params.put(KEY_CHANNEL, 0);
        params.put(KEY_DATA_TYPE, 1);

        // Put after the caller's params, so any maptype passed in is replaced by MAP_SOSO.
        params.put(KEY_MAP_TYPE, MapType.MAP_SOSO);

        // Signs the map as it stands now, so everything put below this line, including cancel,
        // pixels and appcityid, is added after the signature.
        params.put(KEY_SIG, DeviceSigner.sign(params));
        // Lower-case MD5 of the uuid followed by SIGN_SALT, prefixed with the literal text test.
        params.put(KEY_CANCEL, "test" + Md5Util.md5(UuidManager.getUuid(context) + SIGN_SALT).toLowerCase());
        // May be null when no context or display metrics are available.
        params.put(KEY_PIXELS, getScreenPixels(context));
        params.put(KEY_MAC, SystemUtil.getMacSerialno());
        params.put(KEY_CPU, SystemUtil.getCPUSerialno());
        params.put(KEY_ANDROID_ID, SystemUtil.getAndroidID());
        params.put(KEY_NETWORK_TYPE, SystemUtil.getNetworkType());
        params.put(KEY_UUID, DeviceSigner.getUniqueId());
        // The city id is sent once an address has been resolved; before that the string "0" is
        // sent, so the value's type is Integer in one case and String in the other.
        if (UserLocationStore.getInstance().getAddress() != null) {
            params.put(KEY_APP_CITY_ID, UserLocationStore.getInstance().getCityId());
        } else {
            params.put(KEY_APP_CITY_ID, "0");
        }
        return params;
    }

    public static String getScreenPixels(Context context) {
        // Cached after the first success; a null context or null metrics leave the cache empty,
        // and null is returned.
        if (cachedPixels == null && context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (dm != null) {
                StringBuilder builder = new StringBuilder();
                builder.append(dm.widthPixels);
                builder.append("*");
                builder.append(dm.heightPixels);
                // For a 1080 by 1920 display this is 1080*1920.
                cachedPixels = builder.toString();
            }
        }

        return cachedPixels;
    }

    /**
     * The context is not used; the host is fixed.
     */
    public static String getBaseUrl(Context context) {
        return "https://poi.map.example";
    }
}
