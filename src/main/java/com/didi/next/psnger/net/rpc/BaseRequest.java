/*
 * Shared base for request classes: it keeps the application Context, builds the common parameter
 * map that subclasses start each request from, and wraps a caller's listener and result object
 * into an RPC callback. createBaseParams gathers login, app, device and network values and signs
 * the finished map as its last step. The callback parses the raw reply into the BaseObject the
 * caller supplied. On an unavailable result or a transport failure it calls onFail, otherwise
 * onSuccess, and onFinish follows either path.
 */
package com.didi.next.psnger.net.rpc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.didi.echo.storage.ChannelInfo;
import com.didi.hotpatch.Hack;
import com.didi.next.psnger.NextConfig;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.security.DeviceSigner;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.StringUtils;
import com.didichuxing.foundation.rpc.Rpc;

import java.io.IOException;
import java.util.HashMap;

public class BaseRequest {
    public static final String MAP_TYPE = "soso";
    protected Context context;

    protected BaseRequest(Context context) {
        // Holding the application context rather than the one passed in means a long-lived
        // singleton subclass keeps no Activity alive.
        this.context = context.getApplicationContext();
        // hotpatch class reference, never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * here set base params
     */
    protected HashMap<String, Object> createBaseParams() {
        HashMap<String, Object> basicParams = new HashMap<>();
        // Only uid and phone are skipped when empty; every later value is put unconditionally,
        // even if its source returns null.
        if (!StringUtils.isEmpty(LegacyLoginFacade.getUid())) {
            basicParams.put("passengerid", LegacyLoginFacade.getUid());
        }
        if (!StringUtils.isEmpty(LegacyLoginFacade.getPhone())) {
            basicParams.put("phone", LegacyLoginFacade.getPhone());
        }

        basicParams.put("vcode", SystemUtil.getVersionCode());   // app 版本号
        basicParams.put("dviceid", DeviceSigner.getDeviceId());
        basicParams.put("appversion", SystemUtil.getVersionName());  // app 版本名字
        basicParams.put("app_version", SystemUtil.getVersionName());  // app 版本名字
        basicParams.put("model", getModel()); // 手机型号
        basicParams.put("os", Build.VERSION.RELEASE); // 系统版本
        basicParams.put("imei", SystemUtil.getIMEI()); // 国际识别码(IMEI)
        basicParams.put("suuid", DeviceSigner.getAppInfo()); // suuid
        basicParams.put("channel", ChannelInfo.getChannel()); // 渠道号
        basicParams.put("datatype", 1);
        basicParams.put("maptype", MAP_TYPE); // 地图类型
        basicParams.put("pixels", getScreenPixels()); // 屏幕宽 * 高
        basicParams.put("android_id", DeviceSigner.getAndroidId());
        basicParams.put("nettype", getCurrentApnType(context)); // 网络类型
        // Slot 1 of getNetworkType is the subtype name on mobile or the type name on Wi-Fi, and
        // stays null with no active network or any other type.
        basicParams.put("networkType", getNetworkType(context)[1]); // 网络类型
        basicParams.put("uuid", DeviceSigner.getUniqueId());
        basicParams.put("token", LegacyLoginFacade.getToken());
        basicParams.put("mac", SystemUtil.getMacSerialno()); //手机MAC地址

        // If both flags are true, the ECHO value wins because it is written second.
        if (NextConfig.isYCAR()) {
            basicParams.put("origin_id", NextConfig.PlatForm.YCAR.value());
        }
        if (NextConfig.isECHO()) {
            basicParams.put("origin_id", NextConfig.PlatForm.ECHO.value());
            basicParams.put("access_key_id", "5");
        }

        String str = SystemUtil.getCPUSerialno(); // 手机CPU序列号
        // Example: a serial of "AB\tC" is sent as "ABC", since only chars 0x20 through 0x7E
        // survive the filter.
        basicParams.put("cpu", filterChars(str));

        // The signature covers every key put above, so keys added to the map after this line are
        // not part of what was signed.
        basicParams.put("sig", DeviceSigner.sign(basicParams));
        return basicParams;
    }


    // keeps only printable ASCII characters
    private static String filterChars(String str) {
        final char[] chars = str.toCharArray();
        final char[] newChars = new char[chars.length];
        int j = 0;
        for (int i = 0; i < chars.length; i++) {
            if ((chars[i] > '\u001f' && chars[i] < '\u007f')) {
                newChars[j++] = chars[i];
            }
        }
        // Only the first j slots were filled, so the unused tail of newChars is left out of the
        // result.
        return new String(newChars, 0, j);
    }
    public static String getScreenPixels() {
        // Example: a 1080 by 1920 screen yields "1080*1920".
        return new StringBuffer().append(SystemUtil.getScreenWidth()).append("*").append(SystemUtil.getScreenHeight()).toString();
    }
    public static String getModel() {
        String s = Build.MODEL;
        // A null or empty model is normalised to "".
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return s;
    }
    public static String[] getNetworkType(Context context) {
        // The array always has length 2, and both slots start as null.
        String[] bearers = new String[2];
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                // Get Bearer type
                if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                    bearers[0] = ni.getExtraInfo(); // APN
                    bearers[1] = ni.getSubtypeName();
                } else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                    // On Wi-Fi there is no APN, so slot 0 is left null.
                    bearers[0] = null;
                    bearers[1] = ni.getTypeName(); // Bearer Type
                }
            }
        }
        return bearers;
    }
    private static String getCurrentApnType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Despite the variable name, this looks up the Wi-Fi network, so a connected Wi-Fi returns
        // "wifi" before the cellular type is checked.
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        boolean isWift = mobileNetworkInfo.isConnected();
        if (isWift) {
            return "wifi";
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int networkType = telephonyManager.getNetworkType();
            // Only four cellular types get a label; any other type, such as LTE, returns "NULL",
            // and the server receives these exact strings.
            if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                return "UNKNOWN";
            } else if (networkType == TelephonyManager.NETWORK_TYPE_UMTS) {
                return "UTMS";
            } else if (networkType == TelephonyManager.NETWORK_TYPE_GPRS) {
                return "GPRS";
            } else if (networkType == TelephonyManager.NETWORK_TYPE_EDGE) {
                return "EDGE";
            } else {
                return "NULL";
            }
        }
    }

    /**
     * The same baseObject is filled in place and passed to the listener, so callers read the
     * result from the object they supplied.
     */
    protected Rpc.RpcCallback<String> getRpcCallback(final ResponseListener listener, final BaseObject baseObject) {
        return new Rpc.RpcCallback<String>() {
            {
                // hotpatch class reference, never runs
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(String response) {
                // 返回原始json
                LogUtil.d(response);
                // Parsing happens before the listener check, so baseObject is populated even when
                // no listener was given.
                baseObject.parse(response);
                if (listener == null) {
                    return;
                }
                // An unparseable or rejected reply counts as a failure: onFail then onFinish;
                // otherwise onSuccess then onFinish.
                if (baseObject.isAvailable() == false) {
                    listener.onFail(baseObject);
                    listener.onFinish(baseObject);
                } else {
                    listener.onSuccess(baseObject);
                    listener.onFinish(baseObject);
                }
            }

            @Override
            public void onFailure(IOException e) {
                Log.e("BaseRequest", "onFailure", e);
                baseObject.setErrorCode(-1); // 网络不可用的时候为-1
                // A message already set on the object is kept; the default text is used only when
                // none exists.
                if (TextUtils.isEmpty(baseObject.getErrorMsg())) {
                    baseObject.setErrorMsg("网络不可用，请检查网络");
                }
                baseObject.setThrowable(e);
                if (listener == null) {
                    return;
                }
                listener.onFail(baseObject);
                listener.onFinish(baseObject);
            }
        };
    }
}
