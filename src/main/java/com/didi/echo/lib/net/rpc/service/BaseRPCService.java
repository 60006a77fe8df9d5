/*
 * Shared base for the RPC service classes. It holds the application context, builds the common
 * signed request parameters, and adapts RPC callbacks to ResponseListener. Subclasses call
 * buildCommonParams, overlay their own entries, and pass a fresh model object to wrapCallback.
 * That callback parses the raw response string into the model and reports success, failure and
 * finish to the listener in a fixed order.
 */
package com.didi.echo.lib.net.rpc.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.echo.lib.util.AppInfo;
import com.didi.echo.lib.util.StringUtil;
import com.didi.echo.storage.ChannelInfo;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.location.LocationPerformer;
import com.didi.sdk.lbs.UserLocationStore;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.security.DeviceSigner;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;
import com.didichuxing.foundation.rpc.Rpc;

import java.io.IOException;
import java.util.HashMap;

public class BaseRPCService {

    protected Context mContext;

    public BaseRPCService(Context context) {
        // Storing the application context means long-lived singletons built on this class do not
        // hold on to the caller's context.
        this.mContext = context.getApplicationContext();
    }

    /**
     * 拼头参数
     */
    public HashMap<String, Object> buildCommonParams() {
        // Uid and phone are added only when non-empty, so logged-out requests omit them. Location
        // keys depend on what addLocationParams finds.
        HashMap<String, Object> params = new HashMap();
        if (!StringUtil.isEmpty(LegacyLoginFacade.getUid())) {
            params.put("passengerid", LegacyLoginFacade.getUid());
        }
        if (!StringUtil.isEmpty(LegacyLoginFacade.getPhone())) {
            params.put("phone", LegacyLoginFacade.getPhone());
        }
        params.put("vcode", AppInfo.getVersionCode());
        params.put("dviceid", DeviceSigner.getDeviceId());
        params.put("appversion", AppInfo.getVersionName());
        params.put("model", AppInfo.getDeviceModel());
        params.put("os", Build.VERSION.RELEASE);
        params.put("imei", SystemUtil.getIMEI());
        params.put("suuid", DeviceSigner.getAppInfo());
        params.put("channel", ChannelInfo.getChannel());
        params.put("datatype", 1);
        addLocationParams(params);
        params.put("maptype", "soso");
        params.put("pixels", AppInfo.getScreenSize());
        params.put("android_id", DeviceSigner.getAndroidId());
        // Only the second element of the network details array is sent.
        params.put("networkType", AppInfo.getNetworkDetails(mContext)[1]);
        params.put("uuid", DeviceSigner.getUniqueId());
        params.put("platform_type", 2);
        params.put("biz_type", 1);
        params.put("business_id", BusinessManager.getInstance().getBusinessId());
        params.put("origin_id", 2);
        params.put("access_key_id", 5);
        params.put("token", LegacyLoginFacade.getToken());
        params.put("mac", SystemUtil.getMacSerialno());
        params.put("cpu", filterPrintable(SystemUtil.getCPUSerialno()));
        // The signature is computed from the map as it stands here, so it is added last. Entries
        // that callers add later with putAll come after signing.
        params.put("sig", DeviceSigner.sign(params));
        return params;
    }

    /**
     * A stored user address wins and also supplies city_id. Otherwise the last location fix
     * supplies coordinates but no city_id. With neither, no location keys are sent. user and plain
     * lat/lng always carry the same values.
     */
    private void addLocationParams(HashMap<String, Object> params) {
        Address address = UserLocationStore.getInstance().getAddress();
        if (address != null) {
            params.put("userlat", address.getLat());
            params.put("userlng", address.getLng());
            params.put("lat", address.getLat());
            params.put("lng", address.getLng());
            params.put("city_id",
                    address.getCityId());
        } else {
            LocationInfo location = LocationPerformer.getInstance().getLastLocation();
            if(location != null){
                params.put("userlat", location.getLatitude());
                params.put("userlng", location.getLongitude());
                params.put("lat", location.getLatitude());
                params.put("lng", location.getLongitude());
            }

        }
    }

    // keeps only printable ASCII characters
    private static String filterPrintable(String sn) {
        char[] buffer = sn.toCharArray();
        char[] result = new char[buffer.length];
        int count = 0;
        for (int i = 0; i < buffer.length; i++) {
            if (buffer[i] > 31 && buffer[i] < 127) {
                result[count++] = buffer[i];
            }
        }
        return new String(result, 0, count);
    }

    /**
     * The caller's result object is filled in place and handed to the listener, so each request
     * needs its own new instance.
     */
    protected Rpc.RpcCallback<String> wrapCallback(final ResponseListener listener, final BaseObject result) {

        return new Rpc.RpcCallback() {


            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }



            public void handleResponse(String response) {
                LogUtil.d(response);
                // Parsing happens before the listener check, so the result is filled even when no
                // listener was given.
                result.parse(response);
                if(listener == null){
                    return;
                }
                // Each path calls either onSuccess or onFail, then onFinish, always in that order.
                // An empty server error message is replaced by a default user-facing text.
                if (result.isAvailable()) {
                    listener.onSuccess(result);
                    listener.onFinish(result);
                } else {
                    String errMsg = result.getErrorMsg();
                    if(TextUtils.isEmpty(errMsg)){
                        errMsg= "好像出错了请稍后再试!";
                    }
                    result.setErrorMsg(errMsg);
                    listener.onFail(result);
                    listener.onFinish(result);

                }
            }

            @Override
            public void onFailure(IOException e) {
                // Network failures get error code -1 and a fixed network-unavailable message. The
                // throwable is attached after onFail, so only onFinish sees it.
                result.setErrorCode(-1);
                try {
                    result.setErrorMsg("网络不可用，请检查网络");
                } catch (Exception e1) {
                    result.setErrorMsg("网络不可用，请检查网络");
                }
                if(listener == null){
                    return;
                }
                listener.onFail(result);
                result.setThrowable(e);
                listener.onFinish(result);
            }
        };
    }
}
