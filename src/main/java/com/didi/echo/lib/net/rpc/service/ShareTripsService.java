/*
 * Declares three calls that share one shape: a HashMap of parameters marked by both g and a_2, and
 * a String callback tagged ThreadType.MAIN. They differ only in their path strings and in which
 * http.a annotation each carries.
 */
package com.didi.echo.lib.net.rpc.service;

import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

public interface ShareTripsService extends com.didichuxing.foundation.rpc.m {
    /**
     * shareTrips and getOneConf carry the b variant, while getDriverLocation carries the e
     * variant.
     */
    @com.didichuxing.foundation.net.rpc.http.a.b
    @com.didichuxing.foundation.rpc.annotation.b(a=com.didichuxing.foundation.a.l.class)
    @com.didichuxing.foundation.rpc.annotation.e(a = "general/shareTrips")
    Object shareTrips(@com.didichuxing.foundation.rpc.annotation.g(a="") @com.didichuxing.foundation.rpc.annotation.a_2(a="") HashMap<String, Object> params, @com.didichuxing.foundation.rpc.annotation.j(a = ThreadType.MAIN) com.didichuxing.foundation.rpc.m.a_2<String> rpcCallback);

    /**
     * Duplicates DiversionService.getDriverLocation annotation for annotation, so the two should
     * be kept in step when either is edited.
     */
    @com.didichuxing.foundation.net.rpc.http.a.e
    @com.didichuxing.foundation.rpc.annotation.b(a=com.didichuxing.foundation.a.l.class)
    @com.didichuxing.foundation.rpc.annotation.e(a="gulfstream/realtimeDriverStat/get_driver_loc_json")
    Object getDriverLocation(@com.didichuxing.foundation.rpc.annotation.g(a="") @com.didichuxing.foundation.rpc.annotation.a_2(a="") HashMap<String, Object> params, @com.didichuxing.foundation.rpc.annotation.j(a = ThreadType.MAIN) com.didichuxing.foundation.rpc.m.a_2<String> rpcCallback);

    @com.didichuxing.foundation.net.rpc.http.a.b
    @com.didichuxing.foundation.rpc.annotation.b(a=com.didichuxing.foundation.a.l.class)
    @com.didichuxing.foundation.rpc.annotation.e(a = "one/conf")
    Object getOneConf(@com.didichuxing.foundation.rpc.annotation.g(a="") @com.didichuxing.foundation.rpc.annotation.a_2(a="") HashMap<String, Object> params, @com.didichuxing.foundation.rpc.annotation.j(a = ThreadType.MAIN) com.didichuxing.foundation.rpc.m.a_2<String> rpcCallback);
}
