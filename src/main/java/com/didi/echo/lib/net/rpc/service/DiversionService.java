/*
 * Groups six remote calls under one interface. Each call takes a String-keyed parameter map and a
 * String-typed callback tagged with ThreadType.MAIN. The calls differ in their path-like strings
 * and in which of the two http.a annotations, b or e, they carry. No state or instance is declared
 * here; callers obtain an implementation the same way the service classes build theirs, through
 * the rpc n class.
 */
package com.didi.echo.lib.net.rpc.service;

import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;
import java.util.Map;

public interface DiversionService extends com.didichuxing.foundation.rpc.m {
    /**
     * Like the other paths in this interface, this one has no leading slash, unlike the paths in
     * ActivityService and ProfileService.
     */
    @com.didichuxing.foundation.rpc.annotation.e(a="commonapi/diversion")
    @com.didichuxing.foundation.rpc.annotation.b(a=com.didichuxing.foundation.a.l.class)
    @com.didichuxing.foundation.net.rpc.http.a.b
    Object getDiversion(@com.didichuxing.foundation.rpc.annotation.g(a="") @com.didichuxing.foundation.rpc.annotation.a_2(a="") HashMap<String,Object> map, @com.didichuxing.foundation.rpc.annotation.j(a = ThreadType.MAIN) com.didichuxing.foundation.rpc.m.a_2<String> rpcCallback);

    /**
     * getRedPoint takes a plain Map rather than a HashMap, so callers may pass any Map
     * implementation. Its annotations appear in a different order, which Java does not treat as
     * meaningful.
     */
    @com.didichuxing.foundation.net.rpc.http.a.b
    @com.didichuxing.foundation.rpc.annotation.b(a=com.didichuxing.foundation.a.l.class)
    @com.didichuxing.foundation.rpc.annotation.e(a="passenger/getredpoint")
    Object getRedPoint(@com.didichuxing.foundation.rpc.annotation.a_2(a="") @com.didichuxing.foundation.rpc.annotation.g(a="") Map<String,Object> obj, @com.didichuxing.foundation.rpc.annotation.j(a = ThreadType.MAIN) com.didichuxing.foundation.rpc.m.a_2<String> rpcCallback);

    @com.didichuxing.foundation.net.rpc.http.a.b
    @com.didichuxing.foundation.rpc.annotation.b(a=com.didichuxing.foundation.a.l.class)
    @com.didichuxing.foundation.rpc.annotation.e(a="webapp/sharetrips/content")
    Object getShareTripsContent(@com.didichuxing.foundation.rpc.annotation.g(a="") @com.didichuxing.foundation.rpc.annotation.a_2(a="") HashMap<String,Object> map, @com.didichuxing.foundation.rpc.annotation.j(a = ThreadType.MAIN) com.didichuxing.foundation.rpc.m.a_2<String> rpcCallback);

    /**
     * The same path string, annotations and signature are declared in
     * ShareTripsService.getDriverLocation, so an edit to either should be mirrored in the other to
     * keep them matching.
     */
    @com.didichuxing.foundation.net.rpc.http.a.e
    @com.didichuxing.foundation.rpc.annotation.b(a=com.didichuxing.foundation.a.l.class)
    @com.didichuxing.foundation.rpc.annotation.e(a="gulfstream/realtimeDriverStat/get_driver_loc_json")
    Object getDriverLocation(@com.didichuxing.foundation.rpc.annotation.g(a="") @com.didichuxing.foundation.rpc.annotation.a_2(a="") HashMap<String, Object> params, @com.didichuxing.foundation.rpc.annotation.j(a = ThreadType.MAIN) com.didichuxing.foundation.rpc.m.a_2<String> rpcCallback);

    /**
     * The comm/api prefix also appears in ProfileService.uploadAvatar's path, where it starts with
     * a slash.
     */
    @com.didichuxing.foundation.net.rpc.http.a.b
    @com.didichuxing.foundation.rpc.annotation.b(a=com.didichuxing.foundation.a.l.class)
    @com.didichuxing.foundation.rpc.annotation.e(a="comm/api/getprofile")
    Object getProfile(@com.didichuxing.foundation.rpc.annotation.g(a="") @com.didichuxing.foundation.rpc.annotation.a_2(a="") HashMap<String, Object> params, @com.didichuxing.foundation.rpc.annotation.j(a = ThreadType.MAIN) com.didichuxing.foundation.rpc.m.a_2<String> rpcCallback);

    /**
     * The parameter list wraps onto a second line, but the signature matches the other getters: a
     * HashMap and a String callback tagged ThreadType.MAIN.
     */
    @com.didichuxing.foundation.net.rpc.http.a.e
    @com.didichuxing.foundation.rpc.annotation.b(a=com.didichuxing.foundation.a.l.class)
    @com.didichuxing.foundation.rpc.annotation.e(a="platformdiversion/guide")
    Object getPlatformDiversionGuide(@com.didichuxing.foundation.rpc.annotation.g(a="") @com.didichuxing.foundation.rpc.annotation.a_2(a="") HashMap<String, Object> params,
                               @com.didichuxing.foundation.rpc.annotation.j(a = ThreadType.MAIN) com.didichuxing.foundation.rpc.m.a_2<String> rpcCallback);
}
