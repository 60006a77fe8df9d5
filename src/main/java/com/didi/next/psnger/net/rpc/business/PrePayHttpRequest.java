/*
 * Singleton that sends payment requests through an IPrePayHttpRpcService proxy, built once for the
 * payment base address. Each call starts from createBaseParams and then adds the caller's map when
 * non-null, so the caller's keys override. It hands getRpcCallback the listener plus a fresh
 * result object of the type that listener expects. That is PrePayInfo for reading or changing pay
 * info, PrePayResult for prePay and PayStatus for status checks. The RPC's return value goes back
 * to the caller.
 */
package com.didi.next.psnger.net.rpc.business;

import android.content.Context;

import com.didi.echo.bussiness.prepay.model.PayStatus;
import com.didi.echo.bussiness.prepay.model.PrePayInfo;
import com.didi.echo.bussiness.prepay.model.PrePayResult;
import com.didi.next.psnger.net.rpc.BaseRequest;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didichuxing.foundation.rpc.RpcFactory;

import java.util.HashMap;
import java.util.Map;

public class PrePayHttpRequest extends BaseRequest {

    public static final String BASE_URL = "https://pay.ridehail.example/gulfstream/pay/v1/";
    private static PrePayHttpRequest mInstance;
    private IPrePayHttpRpcService iPrePayHttpRpcService;

    public static boolean IS_PREPAY_TEST = false;

    /**
     * Private, so getInstance is the only way to obtain an instance; the proxy is built with the
     * context of the first caller.
     */
    private PrePayHttpRequest(Context context) {
        super(context);
        iPrePayHttpRpcService = new RpcFactory(context).create(IPrePayHttpRpcService.class, BASE_URL);
    }

    public static PrePayHttpRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PrePayHttpRequest(context);
        }
        return mInstance;
    }

    public Object getPayInfo(Map params, ResponseListener<PrePayInfo> listener) {
        HashMap<String, Object> args = createBaseParams();
        if(params != null) {
            args.putAll(params);
        }
        PrePayInfo data = new PrePayInfo();
        return iPrePayHttpRpcService.getPayInfo(args, getRpcCallback(listener, data));
    }


    public Object changePayChannel(Map params, ResponseListener<PrePayInfo> listener) {
        HashMap<String, Object> args = createBaseParams();
        if(params != null) {
            args.putAll(params);
        }
        PrePayInfo data = new PrePayInfo();
        return iPrePayHttpRpcService.changePayChannel(args, getRpcCallback(listener, data));
    }

    public Object prePay(Map params, ResponseListener<PrePayResult> listener) {
        HashMap<String, Object> args = createBaseParams();
        if(params != null) {
            args.putAll(params);
        }
        PrePayResult data = new PrePayResult();
        return iPrePayHttpRpcService.prePay(args, getRpcCallback(listener, data));
    }

    public Object getPayStatus(Map params, ResponseListener<PayStatus> listener) {
        HashMap<String, Object> args = createBaseParams();
        if(params != null) {
            args.putAll(params);
        }
        // A new PayStatus on each call means repeated status checks never hand getRpcCallback the
        // same result object.
        PayStatus data = new PayStatus();
        return iPrePayHttpRpcService.getPayStatus(args, getRpcCallback(listener, data));
    }

}
