/*
 * Adds version, device, identity and channel entries to the caller's map in place, overwriting any
 * existing keys of the same names, and then signs the whole map.
 */
package com.didi.sdk.push;

import android.content.Context;
import android.os.Build;

import com.didi.echo.storage.ChannelInfo;
import com.didi.sdk.security.DeviceSigner;
import com.didi.sdk.util.SystemUtil;

import java.util.Map;

/**
 * The app and device parameters that every push-server request carries, signed last so that sig
 * covers the caller's keys too.
 */
public final class PushCommonParamsUtil {
    private PushCommonParamsUtil() {
    }

    public static void addCommonParam(Map<String, Object> params, Context context) {
        params.put("vcode", SystemUtil.getVersionCode());
        params.put("appversion", SystemUtil.getVersionName());
        params.put("model", Build.MODEL);
        params.put("os", Build.VERSION.RELEASE);
        params.put("imei", SystemUtil.getIMEI());
        params.put("dviceid", DeviceSigner.getDeviceId());
        params.put("suuid", DeviceSigner.getAppInfo());
        params.put("channel", ChannelInfo.getChannel());
        params.put("datatype", 1);
        // This must stay the last put: sign sees the map as it stands, so any key added after this
        // call is not covered by sig.
        params.put("sig", DeviceSigner.sign(params));
    }
}
