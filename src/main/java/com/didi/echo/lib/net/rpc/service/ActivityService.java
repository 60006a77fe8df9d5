/*
 * Declares one remote call, getActivity, on an interface that extends the rpc m base type.
 * TextLinkService builds an instance of it through the rpc n class with its resource base URL,
 * then calls getActivity with a parameter map and a String-typed callback.
 */
package com.didi.echo.lib.net.rpc.service;

import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

public interface ActivityService extends com.didichuxing.foundation.rpc.m {
    /**
     * Of the calls in these interfaces, only this one and ProfileService.uploadAvatar carry the
     * multipart/form-data content-type string.
     */
    @com.didichuxing.foundation.rpc.annotation.e(a = "/resapi/activity/get")
    @com.didichuxing.foundation.rpc.annotation.b(a=com.didichuxing.foundation.a.l.class)
    @com.didichuxing.foundation.net.rpc.http.a.e(a="multipart/form-data")
    @com.didichuxing.foundation.rpc.annotation.i(a = com.didichuxing.foundation.net.http.m.class)
    Object getActivity(@com.didichuxing.foundation.rpc.annotation.g(a="") @com.didichuxing.foundation.rpc.annotation.a_2(a="") HashMap<String,Object> map, @com.didichuxing.foundation.rpc.annotation.j(a = ThreadType.MAIN) com.didichuxing.foundation.rpc.m.a_2<String> rpcCallback);
}
