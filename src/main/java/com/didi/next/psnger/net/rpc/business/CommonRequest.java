/*
 * Singleton wrapper for the common service that asks for driver positions near a point. It merges
 * the parameters from NextRequest over createBaseParams and passes a new NearDrivers object,
 * together with the listener, to getRpcCallback.
 */
package com.didi.next.psnger.net.rpc.business;

import android.content.Context;

import com.didi.next.psnger.component.carsliding.model.NearDrivers;
import com.didi.next.psnger.net.rpc.BaseRequest;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didichuxing.foundation.rpc.RpcFactory;

import java.util.HashMap;
import java.util.Map;

public class CommonRequest extends BaseRequest {
    public static String BASE_COMMON_URL = "https://common.taxiservice.example/";
    private static CommonRequest mInstance;
    private IBaseCommonRpcService iBaseCommonRpcService;

    public CommonRequest(Context context) {
        super(context);
        iBaseCommonRpcService = new RpcFactory(context).create(IBaseCommonRpcService.class, BASE_COMMON_URL);
    }

    public static CommonRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CommonRequest(context);
        }
        return mInstance;
    }

    public Object sendLocationCallNearDrivers(Map params, ResponseListener<NearDrivers> listener) {
        HashMap<String, Object> args = createBaseParams();
        // Unlike the car requests there is no null check here, so params must not be null or
        // putAll throws NullPointerException.
        args.putAll(params);
        NearDrivers data = new NearDrivers();
        return iBaseCommonRpcService.sendLocationCallNearDrivers(args, getRpcCallback(listener, data));
    }
}
