/*
 * Declares three calls, bound-number query, pre-call and sub-bind, that share one result model:
 * each takes a map of string parameters and a callback typed with BindRes, and returns an Object.
 * NsRequests reaches all three through getBackupUrl.
 */
package com.didi.sdk.numsecurity.net.api;

import com.didi.sdk.numsecurity.net.model.BindRes;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.e;
import com.didichuxing.foundation.rpc.annotation.g;
import com.didichuxing.foundation.rpc.annotation.i;
import com.didichuxing.foundation.rpc.annotation.j;
import com.didichuxing.foundation.rpc.m;

import java.util.HashMap;

/**
 * 小结对的查询绑定号码/预呼叫/子绑定 请求接口
 */
@e(a = "/mp/axb/ext")
public interface ExtApi extends m {
    /**
     * Callbacks here are tagged ThreadType.MAIN, as in AxbApi, whereas MobileProtectApi tags its
     * callbacks ThreadType.WORKER.
     */
    @com.didichuxing.foundation.rpc.annotation.b(a = com.didichuxing.foundation.gson.a_2.class)
    @e(a = "/queryBindTel")
    @i(a = com.didichuxing.foundation.gson.c.class)
    Object queryBindTel(@g(a = "") HashMap<String, String> param,
                        @j(a = ThreadType.MAIN) m.a_2<BindRes> callback);

    @com.didichuxing.foundation.rpc.annotation.b(a = com.didichuxing.foundation.gson.a_2.class)
    @e(a = "/preCall")
    @i(a = com.didichuxing.foundation.gson.c.class)
    Object preCall(@g(a = "") HashMap<String, String> param,
                   @j(a = ThreadType.MAIN) m.a_2<BindRes> callback);

    @com.didichuxing.foundation.rpc.annotation.b(a = com.didichuxing.foundation.gson.a_2.class)
    @e(a = "/subbind")
    @i(a = com.didichuxing.foundation.gson.c.class)
    Object subbind(@g(a = "") HashMap<String, String> param,
                   @j(a = ThreadType.MAIN) m.a_2<BindRes> callback);


}
