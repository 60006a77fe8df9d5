/*
 * Builds the parameter map sent with each request. baseParams gathers app version, device, OS,
 * channel and fixed values, signs them with DeviceSigner, then adds screen size and Android ID;
 * buildParams then adds the login token and the caller's version.
 */
package com.didi.echo.lib.net.rpc.params;

import android.content.Context;
import android.os.Build;

import com.didi.echo.lib.util.AppInfo;
import com.didi.echo.storage.ChannelInfo;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.security.DeviceSigner;

import java.util.HashMap;

public class CommonParams
{
    public CommonParams()
    {
        // 热补丁所需的类引用，永不执行
        if (Boolean.FALSE)
        {
            try
            {
                System.out.println(Hack.class);
            }
            catch (Throwable e)
            {
            }
        }
    }

    /**
     * Each call starts from a new map from baseParams, so a caller can add entries without
     * affecting other requests; token and version go in only after signing.
     */
    public static HashMap<String, Object> buildParams(String version, Context context)
    {
        HashMap<String, Object> params = baseParams();
        params.put(ParamKeys.TOKEN, LegacyLoginFacade.getToken());
        params.put(ParamKeys.VERSION, version);

        return params;
    }

    private static HashMap<String, Object> baseParams()
    {
        HashMap<String, Object> publicParams = new HashMap<String, Object>();
        publicParams.put(ParamKeys.VCODE, AppInfo.getVersionCode());
        publicParams.put(ParamKeys.DEVICE_ID, DeviceSigner.getDeviceId());
        publicParams.put(ParamKeys.APPVERSION, AppInfo.getVersionName());
        publicParams.put(ParamKeys.MODEL, AppInfo.getDeviceModel());
        publicParams.put(ParamKeys.OS, Build.VERSION.RELEASE);
        publicParams.put("suuid", DeviceSigner.getAppInfo());
        publicParams.put(ParamKeys.CHANNEL, ChannelInfo.getChannel()); // 打包渠道
        publicParams.put(ParamKeys.DATATYPE, 1);
        publicParams.put(ParamKeys.MAPTYPE, "soso");

        // The map passed to sign holds only the nine entries put above; pixels and android_id
        // here, and token and version in buildParams, are added after the call returns.
        publicParams.put(ParamKeys.SIG, DeviceSigner.sign(publicParams));
        publicParams.put("pixels", AppInfo.getScreenSize());
        publicParams.put("android_id", DeviceSigner.getAndroidId());

        return publicParams;
    }
}
