/*
 * Declares two profile calls whose callbacks are typed to model classes, BaseObject and
 * UploadAvatarResponse, rather than String. Both name the gson a_2 class in their b annotation,
 * where the String-based services here name a.l.
 */
package com.didi.echo.lib.net.rpc.service;

import com.didi.echo.bussiness.setting.account.model.UploadAvatarResponse;
import com.didi.sdk.push.http.BaseObject;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

public interface ProfileService extends com.didichuxing.foundation.rpc.m {
    /**
     * updateProfile marks its single map with only the g annotation, not the a_2 annotation that
     * most other methods pair with it.
     */
    @com.didichuxing.foundation.rpc.annotation.e(a="/passenger/updateprofile")
    @com.didichuxing.foundation.rpc.annotation.b(a=com.didichuxing.foundation.gson.a_2.class)
    @com.didichuxing.foundation.net.rpc.http.a.b
    @com.didichuxing.foundation.rpc.annotation.i(a = com.didichuxing.foundation.a.i.class)
    Object updateProfile(@com.didichuxing.foundation.rpc.annotation.g(a="") Map<String, Object> map, @com.didichuxing.foundation.rpc.annotation.j(a = ThreadType.MAIN) com.didichuxing.foundation.rpc.m.a_2<BaseObject> rpcCallback);

    /**
     * uploadAvatar splits its input across two maps, one under g and one under a_2. Unlike every
     * other method in these interfaces, its callback carries no ThreadType annotation.
     */
    @com.didichuxing.foundation.rpc.annotation.e(a="/comm/api/updateprofile")
    @com.didichuxing.foundation.rpc.annotation.b(a=com.didichuxing.foundation.gson.a_2.class)
    @com.didichuxing.foundation.net.rpc.http.a.e(a="multipart/form-data")
    @com.didichuxing.foundation.rpc.annotation.i(a = com.didichuxing.foundation.net.http.m.class)
    Object uploadAvatar(@com.didichuxing.foundation.rpc.annotation.g(a="") Map<String, Object> map, @com.didichuxing.foundation.rpc.annotation.a_2(a="") Map<String, Object> map2, com.didichuxing.foundation.rpc.m.a_2<UploadAvatarResponse> rpcCallback);

}
