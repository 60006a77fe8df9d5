/*
 * Declares one report call that returns void rather than Object. Callers therefore get no handle
 * back and learn the outcome only through the String callback.
 */
package com.didi.echo.lib.net.rpc.service;

import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

public interface ReportService extends com.didichuxing.foundation.rpc.m {
    /**
     * The map here carries only the a_2 annotation. The http.a e annotation is written with empty
     * parentheses, which is the same as omitting them.
     */
    @com.didichuxing.foundation.net.rpc.http.a.e()
    @com.didichuxing.foundation.rpc.annotation.b(a=com.didichuxing.foundation.a.l.class)
    @com.didichuxing.foundation.rpc.annotation.e(a="")
    @com.didichuxing.foundation.rpc.annotation.i(a = com.didichuxing.foundation.net.rpc.http.c.class)
    void report(@com.didichuxing.foundation.rpc.annotation.a_2(a="") HashMap<String, Object> map, @com.didichuxing.foundation.rpc.annotation.j(a = ThreadType.MAIN) com.didichuxing.foundation.rpc.m.a_2<String> rpcCallback);
}
