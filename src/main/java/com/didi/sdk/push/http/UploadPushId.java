/*
 * Reports push registration and push receipt state to two HTTP endpoints through RpcFactory
 * services. upload(Context) gathers login token, phone, the push ids stored under getui_key and
 * xiaomi_key, location, and device, app and network identifiers into a map. upload(Context, map)
 * then passes that map through PushCommonParamsUtil and posts it to BASE_URL plus /p_cidcollector.
 * uploadBackToServer posts a push id with a state to a separate monitor URL. Both requests are
 * asynchronous and their callbacks only log; nothing is retried or returned to the caller.
 */
package com.didi.sdk.push.http;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.didi.echo.storage.ChannelInfo;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.location.LocationPerformer;
import com.didi.sdk.log.AppLog;
import com.didi.sdk.push.PushCommonParamsUtil;
import com.didi.sdk.push.PushConfig;
import com.didi.sdk.push.PushConstant;
import com.didi.sdk.security.DeviceSigner;
import com.didi.sdk.util.CommonParamsMixer;
import com.didi.sdk.util.Md5Util;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.UuidManager;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;
import com.didichuxing.foundation.codec.MapAdapter;
import com.didichuxing.foundation.codec.StringConverter;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.RpcFactory;
import com.didichuxing.foundation.rpc.annotation.Adapter;
import com.didichuxing.foundation.rpc.annotation.Converter;
import com.didichuxing.foundation.rpc.annotation.Dispatch;
import com.didichuxing.foundation.rpc.annotation.Mixer;
import com.didichuxing.foundation.rpc.annotation.Param;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class UploadPushId {
    /**
     * Public, static and non-final, so it can be reassigned; it is read each time upload(Context,
     * HashMap) creates the service.
     */
    static public String BASE_URL = "https://api.pushhost.example/api/v2";

    public UploadPushId() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void upload(final Context context) {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", LegacyLoginFacade.getToken());
        params.put("phone", LegacyLoginFacade.getPhone());
        // The id may be null when none has been stored; it is still put under "cid".
        String pushId = PushConfig.getPushId(context, "getui_key");
        params.put("cid", pushId);
        final LocationInfo location = LocationPerformer.getInstance().getCachedLocation(context);
        AppLog.warn("UploadPushId", "upload() xiaomi id: " + PushConfig.getPushId(context, "xiaomi_key"));
        AppLog.warn("UploadPushId", "upload() getui id: " + pushId);
        // Without a cached location, fixed coordinates fill all four location fields, so the
        // request always carries coordinates.
        if (location == null) {
            params.put("lat", "39.995008");
            params.put("lng", "116.279297");
            params.put("userlat", "39.995008");
            params.put("userlng", "116.279297");
        } else {
            // Appending "" turns each double into its decimal string; lat and userlat always carry
            // the same value.
            params.put("lat", location.getLatitude() + "");
            params.put("lng", location.getLongitude() + "");
            params.put("userlat", location.getLatitude() + "");
            params.put("userlng", location.getLongitude() + "");
        }
        // brand_id carries the same xiaomi_key push id that is logged above.
        params.put("brand_id", PushConfig.getPushId(context, "xiaomi_key"));
        params.put("brand", Build.BRAND);
        params.put("vcode", SystemUtil.getVersionCode() + "");
        String deviceId = DeviceSigner.getDeviceId();
        params.put("dviceid", deviceId);
        params.put("appversion", SystemUtil.getVersionName(context));
        params.put("model", SystemUtil.getModel());
        params.put("os", Build.VERSION.RELEASE);
        params.put("imei", SystemUtil.getIMEI());
        params.put("suuid", UuidManager.getUuid(context));
        params.put("channel", ChannelInfo.getChannel());
        params.put("datatype", "1");
        params.put("sig", "");
        // The value is "test" followed by the lowercase MD5 hex of the device uuid concatenated
        // with PushConstant.SIGN_KEY.
        params.put("cancel", "test" + Md5Util.md5(UuidManager.getUuid(context) + PushConstant.SIGN_KEY).toLowerCase());
        params.put("pixels", PushConstant.SCREEN_PIXELS);
        params.put("mac", SystemUtil.getMacSerialno());
        params.put("cpu", SystemUtil.getCPUSerialno());
        params.put("android_id", SystemUtil.getAndroidID());
        params.put("uuid", DeviceSigner.getUniqueId());
        params.put("networkType", SystemUtil.getNetworkType());
        params.put("apptype", 1003);
        params.put("app_type", 1003);
        params.put("platform", 1);
        UploadPushId.upload(context, params);
    }

    /**
     * The map is passed to PushCommonParamsUtil.addCommonParam first, and that same map object is
     * then sent, so the caller's map is what gets posted.
     */
    public static void upload(Context context, HashMap<String, Object> params) {
        PushCommonParamsUtil.addCommonParam(params, context);
        // A new RpcFactory and service proxy are built on every call.
        RpcFactory factory = new RpcFactory(context);
        AddPushService service = factory.create(AddPushService.class, BASE_URL);
        // The method name aside, this posts to /p_cidcollector; the Dispatch annotation in
        // AddPushService requests the callback on the main thread.
        service.getRecommendPoi(params, new Rpc.RpcCallback<String>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onFailure(IOException e) {
                Log.d("pushupload", "fail() called with: " );
            }

            @Override
            public void onSuccess(String data) {
                try {
                    // The string is encoded with the default charset and decoded as UTF-8 only for
                    // the log line; the checked exception is caught because the String constructor
                    // declares it.
                    Log.d("pushupload", "onSuccess() called with: data = [" + new String(data.getBytes(), "utf-8") + "]");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上报收到push的状态
     * @param context
     * @param state
     * @param pushId
     */
    public static void uploadBackToServer(Context context, final int state, final String pushId){
        Log.d("pushupload", "uploadBackToServer params state = " + state + " id = " + pushId);
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("p_id", pushId);
        params.put("state", state);
        // This endpoint is fixed here and does not use BASE_URL.
        String baseUrl = "https://msggate.monitor.example/server/msgmonitor";

        PushCommonParamsUtil.addCommonParam(params,context);
        RpcFactory factory = new RpcFactory(context);
        // The path and encoding of this request come from
        // PushServerProtocol.UploadBackToServerService.
        PushServerProtocol.UploadBackToServerService service = factory.create(PushServerProtocol.UploadBackToServerService.class, baseUrl);

        // Both outcomes are only logged, so a failed report is lost.
        service.uploadBackToServer(params, new Rpc.RpcCallback<String>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(String result) {
                Log.d("pushupload", "uploadBackToServer onSuccess() result = " + result);
            }
            @Override
            public void onFailure(IOException e) {
                Log.d("pushupload", "uploadBackToServer fail");
            }
        });
    }

    /**
     * Declares the collector endpoint: an empty interface-level path, with the method's
     * /p_cidcollector added to the base URL given to RpcFactory.create. The map parameter is
     * adapted by MapAdapter, the response is converted to a String by StringConverter, and
     * CommonParamsMixer is attached as the mixer.
     */
    @Path(a = "")
    @Mixer(a = CommonParamsMixer.class)
    public interface AddPushService extends Rpc {
        /**
         * 回调方法在主线程
         * @param params
         * @param callback
         */
        @Post
        @Path(a = "/p_cidcollector")
        @Converter(a = StringConverter.class)
        @Adapter(a = MapAdapter.class)
        void getRecommendPoi( @Param(a = "") HashMap<String,Object> params, @Dispatch(a = ThreadType.MAIN) RpcCallback<String> callback);
    }

}
