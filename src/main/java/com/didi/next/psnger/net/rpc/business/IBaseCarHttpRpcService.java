/*
 * Declares the car-order endpoints from which RpcFactory builds a proxy. Each method names an HTTP
 * verb, a path resolved against the base address that BaseCarHttpRequest passes in, and
 * StringDeserializer, so the raw response body reaches the callback as a String. One map parameter
 * carries every request field, and TargetThread MAIN asks for the callback on the main thread.
 * createOrder marks the map as body only, while the other methods mark it as both body and query
 * parameters. The detail and running-order lookups use GET instead of POST.
 */
package com.didi.next.psnger.net.rpc.business;

import com.didichuxing.foundation.codec.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.Rpc;

import java.util.HashMap;

public interface IBaseCarHttpRpcService extends Rpc {

    @Post
    @Deserialization(value = StringDeserializer.class)
    @Path(value = "passenger/pNewOrder")
    Object createOrder(@BodyParameter(value = "")
                       HashMap<String, Object> hashMap,
                       @TargetThread(value = ThreadType.MAIN) RpcCallback<String> rpcCallback);

    @Post
    @Deserialization(value = StringDeserializer.class)
    @Path(value = "passenger/pGetOrderList")
    Object getHistoryTravel(@BodyParameter(value = "")
                            @QueryParameter(value = "")
                            HashMap<String, Object> hashMap,
                            @TargetThread(value = ThreadType.MAIN) RpcCallback<String> rpcCallback);

    @Post
    @Deserialization(value = StringDeserializer.class)
    @Path(value = "passenger/pDeleteHistoryOrder")
    Object removeHistoryOrder(@BodyParameter(value = "")
                              @QueryParameter(value = "")
                              HashMap<String, Object> hashMap,
                              @TargetThread(value = ThreadType.MAIN) RpcCallback<String> rpcCallback);

    /**
     * A GET whose map carries both the body and the query parameter annotations.
     */
    @Get
    @Deserialization(value = StringDeserializer.class)
    @Path(value = "passenger/pGetOrderDetail")
    Object getCarOrderDetail(@BodyParameter(value = "")
                             @QueryParameter(value = "")
                             HashMap<String, Object> hashMap,
                             @TargetThread(value = ThreadType.MAIN) RpcCallback<String> rpcCallback);

    @Get
    @Deserialization(value = StringDeserializer.class)
    @Path(value = "passenger/pGetRunningOrder")
    Object getRunningOrder(@BodyParameter(value = "")
                           @QueryParameter(value = "")
                           HashMap<String, Object> hashMap,
                           @TargetThread(value = ThreadType.MAIN) RpcCallback<String> rpcCallback);
}
