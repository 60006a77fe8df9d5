/*
 * Declares the single update-check call as an RPC interface; RpcFactory builds its implementation,
 * and every call passes through the interceptor named in the class annotation.
 */
package com.didi.sdk.update;

import com.didi.sdk.util.CommonParamsMixer;
import com.didichuxing.foundation.codec.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.HttpRequest;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.RequestParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

/**
 * Update API.
 */
@Interception(CommonParamsMixer.class)
interface UpdateApi extends Rpc {

    /**
     * The body arrives as a raw String for UpdateResponse to parse, the callback targets the main
     * thread, and the whole map is sent as request parameters.
     */
    @Deserialization(StringDeserializer.class)
    @Path("api/update/index")
    @HttpRequest
    Object requestUpdate(@RequestParameter("") HashMap<String, Object> inputParams,
                         @TargetThread(ThreadType.MAIN) Rpc.RpcCallback<String> callback);

}
