/*
 * Declares the RPC interface that RpcClient turns into a proxy for the pGetConfig call. The
 * request parameters are a HashMap, and the reply is converted to a JSONObject and delivered to
 * the callback on a worker thread.
 */
package com.didi.echo.lib.net.rpc.service;

import android.support.annotation.Keep;

import com.didi.sdk.io.JsonResponseConverter;
import com.didi.sdk.net.rpc.RpcService;
import com.didi.sdk.net.rpc.SimpleRpcCallback;
import com.didi.sdk.net.rpc.annotation.MethodProcessor;
import com.didi.sdk.net.rpc.annotation.ParamAlias;
import com.didi.sdk.net.rpc.annotation.ParamField;
import com.didi.sdk.net.rpc.annotation.RpcName;
import com.didi.sdk.net.rpc.annotation.ThreadMode;
import com.didi.sdk.net.rpc.annotation.ThreadType;
import com.didi.sdk.net.rpc.http.annotation.HttpRequest;

import java.util.HashMap;

import org.json.JSONObject;

@Keep
public interface HomeRPCService extends RpcService {

    /**
     * The converter turns the response body into JSON, and the ThreadMode annotation means the
     * callback does not run on the main thread.
     */
    @MethodProcessor(converter = JsonResponseConverter.class)
    @RpcName("pGetConfig")
    @HttpRequest
    void getConfig(
            @ParamAlias("")
            @ParamField("")
            HashMap<String, Object> params,
            @ThreadMode(mode = ThreadType.WORKER) SimpleRpcCallback<JSONObject> callback);

}
