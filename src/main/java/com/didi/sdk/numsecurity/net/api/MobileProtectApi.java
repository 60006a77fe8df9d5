/*
 * Declares postCall and getConf, both taking a map with Object values, matching the
 * HashMap<String, Object> built by NsRequests.buildLocationParams, so doubles such as lat and lng
 * pass unconverted; both deliver NsResponse to the callback.
 */
package com.didi.sdk.numsecurity.net.api;

import com.didi.sdk.numsecurity.net.model.NsResponse;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.e;
import com.didichuxing.foundation.rpc.annotation.g;
import com.didichuxing.foundation.rpc.annotation.i;
import com.didichuxing.foundation.rpc.annotation.j;
import com.didichuxing.foundation.rpc.m;

import java.util.HashMap;

/**
 * MobileProtect 的 getConf / postCall 请求接口
 */
@e(a = "/api-mobile-protect/MobileProtect")
public interface MobileProtectApi extends m {
    /**
     * Both callbacks here are tagged ThreadType.WORKER, unlike the MAIN used by AxbApi and ExtApi;
     * NsRequests calls getConf through getGatewayUrl.
     */
    @com.didichuxing.foundation.rpc.annotation.b(a = com.didichuxing.foundation.gson.a_2.class)
    @e(a = "/postCall")
    @i(a = com.didichuxing.foundation.gson.c.class)
    Object postCall(@g(a = "") HashMap<String, Object> param,
                    @j(a = ThreadType.WORKER) m.a_2<NsResponse> callback);

    @com.didichuxing.foundation.rpc.annotation.b(a = com.didichuxing.foundation.gson.a_2.class)
    @e(a = "/getConf")
    @i(a = com.didichuxing.foundation.gson.c.class)
    Object getConf(@g(a = "") HashMap<String, Object> param,
                   @j(a = ThreadType.WORKER) m.a_2<NsResponse> callback);

}
