/*
 * Fetches configuration entries over RPC and hands the outcome to a ResponseListener as a
 * BaseObject. The constructor binds a HomeRPCService to the passenger API base URL, and
 * fetchConfig sends the request and converts the reply or transport error.
 */
package com.didi.echo.lib.net.rpc.config;

import android.content.Context;

import com.didi.echo.lib.net.rpc.CarRequestApi;
import com.didi.echo.lib.net.rpc.params.CommonParams;
import com.didi.echo.lib.net.rpc.service.HomeRPCService;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.sdk.net.rpc.RpcClient;
import com.didi.sdk.net.rpc.SimpleRpcCallback;
import com.didi.sdk.push.http.BaseObject;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 请求配置信息的Rpc
 */
public class ConfigFetcher {

    private final HomeRPCService homeService;
    private final RpcClient rpcFactory;
    private final Context context;


    public ConfigFetcher(Context context) {
        this.context = context;
        rpcFactory = new RpcClient(context);
        homeService = rpcFactory
                .createService(HomeRPCService.class, CarRequestApi.passengerApiBaseUrl);
    }

    /**
     * Request params are built from the context argument, not the stored field.
     */
    public void fetchConfig(String confKeys, Context context, final ResponseListener listener) {
        HashMap<String, Object> params = CommonParams.buildParams(confKeys,context);
        homeService.getConfig(params, new SimpleRpcCallback<JSONObject>() {
            @Override public void onSuccessWithTag(Object o, JSONObject jo) {
                BaseObject result = new BaseObject();
                result.parse(jo.toString());
                // The parsed body's availability decides between onSuccess and onFail, and
                // onFinish is called after either.
                if (result.isAvailable()) {
                    listener.onSuccess(result);
                } else {
                    listener.onFail(result);
                }
                listener.onFinish(result);
            }

            @Override public void onErrorWithTag(Object o, Throwable throwable) {
                BaseObject result = new BaseObject();
                // Transport failures get error code -1 and a fixed network-unavailable message,
                // with the throwable kept for callers.
                result.setErrorCode(-1);
                result.setErrorMsg("网络不可用，请检查网络");
                result.setThrowable(throwable);
                listener.onFail(result);
                listener.onFinish(result);
            }
        });
    }
}
