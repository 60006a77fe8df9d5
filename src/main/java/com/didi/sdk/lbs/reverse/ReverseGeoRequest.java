/*
 * Builds and sends one reverse-geocode request. reverseGeocode creates an Rpc service for
 * ReverseService against CommonParams.getBaseUrl and fills a map with coordinates, the fence flag,
 * product id, access key and map type. It merges the caller's params over those entries, then lets
 * addCommonParams add the shared and signed fields before calling fetchTop. The reply string or an
 * IOException goes to the optional Callback, and the service plus fetchTop's return value come
 * back in a RequestHandle.
 */
package com.didi.sdk.lbs.reverse;

import android.content.Context;

import com.didi.sdk.cache2.Callback;
import com.didi.sdk.util.CommonParamsMixer;
import com.didichuxing.foundation.codec.MapSerializer;
import com.didichuxing.foundation.codec.StringDeserializer;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Parameter;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.IOException;
import java.util.HashMap;

public class ReverseGeoRequest {

    /**
     * lat/lng and dlat/dlng go out as separate fields; a null callback means results and failures
     * are dropped.
     */
    public static RequestHandle reverseGeocode(Context context, String accKey, int productID, String sdkMapType, double lat, double lng, double dlat, double dlng,
                                               HashMap<String, Object> params, final Callback<String> callback) {

        ReverseService service = new RpcServiceFactory(context).newRpcService(ReverseService.class, CommonParams.getBaseUrl(context));
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put(CommonParams.KEY_LAT, lat);
        hashMap.put(CommonParams.KEY_LNG, lng);
        hashMap.put(CommonParams.KEY_DLAT, dlat);
        hashMap.put(CommonParams.KEY_DLNG, dlng);
        hashMap.put(CommonParams.KEY_IS_FENCE, 1);//1是返回围栏
        hashMap.put(CommonParams.KEY_PRODUCT_ID, productID);
        hashMap.put(CommonParams.KEY_ACCKEY, accKey);
        hashMap.put(CommonParams.KEY_SDK_MAP_TYPE, sdkMapType);

        // Caller params override the entries above that share a key, but addCommonParams runs
        // afterwards and overrides them again for every key it sets.
        if (params != null && !params.isEmpty()) {
            hashMap.putAll(params);
        }

        CommonParams.addCommonParams(hashMap, context);

        Rpc.RpcCallback<String> rpcCallback = new Rpc.RpcCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dispatchSuccess(result);
            }

            public void dispatchSuccess(String result) {
                if (callback == null) {
                    return;
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(IOException exception) {
                // Every IOException is reported as error code -1, and the exception itself is not
                // passed on.
                if (callback == null) {
                    return;
                }

                callback.onFail(-1);
            }
        };

        // Asynchronous: the reply reaches rpcCallback on the thread named in the TargetThread
        // annotation, ThreadType.MAIN.
        Object response = service.fetchTop(hashMap, rpcCallback);
        RequestHandle handle = new RequestHandle(service, response);

        return handle;
    }

    /**
     * Calls on this service go through the CommonParamsMixer interceptor named here.
     */
    @Interception(value = CommonParamsMixer.class)
    private interface ReverseService extends Rpc {

        /**
         * Serializes the parameter map with MapSerializer for the /reversegeotop path and turns
         * the reply body into a String with StringDeserializer.
         */
        @Deserialization(value = StringDeserializer.class)
        @Path(value = "/reversegeotop")
        @Serialization(value = MapSerializer.class)
        Object fetchTop(@Parameter(value = "") HashMap<String, Object> params,
                        @TargetThread(value = ThreadType.MAIN) RpcCallback<String> callback);

    }
}
