/*
 * Declares one POST endpoint for nearby driver locations. It sends the parameter map as both body
 * and query fields and delivers the undecoded response String to the callback on the main thread;
 * CommonRequest builds the proxy with its own base address.
 */
package com.didi.next.psnger.net.rpc.business;

import com.didichuxing.foundation.codec.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.Rpc;

import java.util.HashMap;

public interface IBaseCommonRpcService extends Rpc{
    @Post
    @Deserialization(value = StringDeserializer.class)
    @Path(value = "gulfstream/realtimeDriverStat/get_driver_loc_json")
    Object sendLocationCallNearDrivers(@BodyParameter(value = "")
                                       @QueryParameter(value = "")
                                       HashMap<String, Object> hashMap,
                                       @TargetThread(value = ThreadType.MAIN) RpcCallback<String> rpcCallback);
}
