/*
 * Declares two calls, logShowGuide and asyncPollingQuery, which WalletService builds a proxy for
 * against its pay base URL. The interface extends the foundation rpc m type but is annotated with
 * the com.didi.sdk annotation set, including that package's ThreadType. The string in each
 * method's j annotation repeats the method's own name.
 */
package com.didi.echo.lib.net.rpc.service;

import com.didi.sdk.net.rpc.annotation.ThreadType;

import java.util.HashMap;

public interface PollingGuideService extends com.didichuxing.foundation.rpc.m {
    @com.didi.sdk.net.rpc.annotation.c(a = com.didi.sdk.io.i.class)
    @com.didi.sdk.net.rpc.annotation.j(a = "logShowGuide")
    @com.didi.sdk.net.rpc.http.a.e
    Object logShowGuide(@com.didi.sdk.net.rpc.annotation.a_2(a = "") @com.didi.sdk.net.rpc.annotation.l(a = "") HashMap<String, Object> hashMap, @com.didi.sdk.net.rpc.annotation.n(a = ThreadType.MAIN) com.didichuxing.foundation.rpc.m.a_2<String> rpcCallback);

    @com.didi.sdk.net.rpc.annotation.c(a = com.didi.sdk.io.i.class)
    @com.didi.sdk.net.rpc.annotation.j(a = "asyncPollingQuery")
    @com.didi.sdk.net.rpc.http.a.e
    Object asyncPollingQuery(@com.didi.sdk.net.rpc.annotation.a_2(a = "") @com.didi.sdk.net.rpc.annotation.l(a = "") HashMap<String, Object> hashMap, @com.didi.sdk.net.rpc.annotation.n(a = ThreadType.MAIN) com.didichuxing.foundation.rpc.m.a_2<String> rpcCallback);
}
