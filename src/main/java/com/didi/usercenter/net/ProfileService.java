/*
 * Declares three profile endpoints as an RPC interface; its annotations give the RPC factory each
 * path, HTTP method, body and response converters, and the thread its callback runs on. The read
 * is a GET, and the two writes are POSTs whose map is marked as both body and query parameter, one
 * sent as JSON and one as a form. Callers get an implementation from RpcServiceFactory.create with
 * a base URL, as UserInfoApi does.
 */
package com.didi.usercenter.net;

import com.didi.usercenter.entity.UserInfo;
import com.didi.usercenter.net.pojo.UpdateInfoResponse;
import com.didichuxing.foundation.gson.GsonBodySerializer;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

public interface ProfileService extends Rpc {
    @Path(value = "/passenger/getprofile")
    @Get
    @Serialization(value = GsonSerializer.class)
    @Deserialization(value = GsonDeserializer.class)
    void getProfile(
            @QueryParameter(value="")
            Map<String, String> map,
            @TargetThread(value= ThreadType.WORKER)
            Rpc.RpcCallback<UserInfo> callback);

    @
    Path(value = "/passenger/updateprofile")
    @Post(contentType = "application/json")
    @Serialization(value = GsonBodySerializer.class)
    @Deserialization(value = GsonDeserializer.class)
    void updateProfile(
            @BodyParameter(value="")
            @QueryParameter(value="")
            Map<String, String> map,
            @TargetThread(value= ThreadType.MAIN)
            Rpc.RpcCallback<UpdateInfoResponse> callback);

    @
    Path(value = "/passenger/profile/setsingleoption")
    @Post
    @Serialization(value = FormSerializer.class)
    @Deserialization(value = GsonDeserializer.class)
    void setSingleOption(
            @BodyParameter(value="")
            @QueryParameter(value="")
            Map<String, String> params,@TargetThread(value = ThreadType.MAIN)
            Rpc.RpcCallback<UpdateInfoResponse> callback);
}
