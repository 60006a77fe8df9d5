/*
 * Declares the payment endpoints used by PrePayHttpRequest: reading and changing the payment info,
 * starting a prepayment and reading its status. Every method is a POST that places its parameter
 * map only in the body and keeps the response as a raw String through StringDeserializer. Each
 * callback is marked for the main thread.
 */
package com.didi.next.psnger.net.rpc.business;

import com.didichuxing.foundation.codec.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.Rpc;

import java.util.HashMap;

public interface IPrePayHttpRpcService extends Rpc {

    @Post
    @Deserialization(value = StringDeserializer.class)
    @Path(value = "didipay/getPayInfo")
    Object getPayInfo(@BodyParameter(value = "")
                      HashMap<String, Object> hashMap,
                      @TargetThread(value = ThreadType.MAIN) RpcCallback<String> rpcCallback);

    /**
     * Served at changePayInfo; PrePayHttpRequest reads its reply into the same PrePayInfo type
     * that getPayInfo uses.
     */
    @Post
    @Deserialization(value = StringDeserializer.class)
    @Path(value = "didipay/changePayInfo")
    Object changePayChannel(@BodyParameter(value = "")
                            HashMap<String, Object> hashMap,
                            @TargetThread(value = ThreadType.MAIN) RpcCallback<String> rpcCallback);

    @Post
    @Deserialization(value = StringDeserializer.class)
    @Path(value = "didipay/prePay")
    Object prePay(@BodyParameter(value = "")
                  HashMap<String, Object> hashMap,
                  @TargetThread(value = ThreadType.MAIN) RpcCallback<String> rpcCallback);

    @Post
    @Deserialization(value = StringDeserializer.class)
    @Path(value = "didipay/getPayStatus")
    Object getPayStatus(@BodyParameter(value = "")
                        HashMap<String, Object> hashMap,
                        @TargetThread(value = ThreadType.MAIN) RpcCallback<String> rpcCallback);
}
