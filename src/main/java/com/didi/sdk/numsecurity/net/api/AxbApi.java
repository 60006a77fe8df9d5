/*
 * Declares bind, unbind and configuration calls, each taking a map of string parameters and a
 * callback whose type parameter names the expected result: BizBindData for bind and unbind, and a
 * plain String for the configuration. NsRequests sends fetchGraveyardConf through getGatewayUrl
 * and the other two through getBackupUrl.
 */
package com.didi.sdk.numsecurity.net.api;

import com.didichuxing.foundation.a.l;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.e;
import com.didichuxing.foundation.rpc.annotation.g;
import com.didichuxing.foundation.rpc.annotation.i;
import com.didichuxing.foundation.rpc.annotation.j;
import com.didichuxing.foundation.rpc.m;

import com.didi.sdk.numsecurity.net.model.BizBindData;

import java.util.HashMap;

/**
 * 小结对的绑定/解绑及配置请求接口
 */
public interface AxbApi extends m {
    @com.didichuxing.foundation.rpc.annotation.b(a = com.didichuxing.foundation.gson.a_2.class)
    @e(a = "/mp/axb/api/bind")
    @i(a = com.didichuxing.foundation.gson.c.class)
    Object bindTel(@g(a = "") HashMap<String, String> param,
                   @j(a = ThreadType.MAIN) m.a_2<BizBindData> callback);

    @com.didichuxing.foundation.rpc.annotation.b(a = com.didichuxing.foundation.gson.a_2.class)
    @e(a = "/mp/axb/api/unbind")
    @i(a = com.didichuxing.foundation.gson.c.class)
    Object unbindTel(@g(a = "") HashMap<String, String> param,
                     @j(a = ThreadType.MAIN) m.a_2<BizBindData> callback);

    /**
     * Unlike the two calls above, this one carries an extra annotation, passes l.class rather than
     * the gson class to b, and takes a String callback.
     */
    @com.didichuxing.foundation.net.rpc.http.a.b
    @com.didichuxing.foundation.rpc.annotation.b(a = l.class)
    @e(a = "/graveyard/mp/axb/getConf")
    @i(a = com.didichuxing.foundation.gson.c.class)
    Object fetchGraveyardConf(@g(a = "") HashMap<String, String> param,
                     @j(a = ThreadType.MAIN) m.a_2<String> callback);
}
