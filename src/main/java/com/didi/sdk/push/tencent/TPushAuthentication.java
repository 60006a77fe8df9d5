/*
 * Authenticates the user's push connection with the server and starts the push manager when the
 * server accepts. connPushAuth builds a map holding the login token, the phone identifier and the
 * common client parameters. It picks the host from the configured push environment, creates an
 * AddPushService proxy through RpcFactory and posts the map. The answer comes back through an
 * anonymous RpcCallback. Only errno 0 calls DPushManager.startPush and the caller's onSuccess;
 * every other outcome reaches onFailure, and a null Callback is skipped on every path.
 */
package com.didi.sdk.push.tencent;

import android.content.Context;

import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.log.AppLog;
import com.didi.sdk.push.PushCommonParamsUtil;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.sdk.push.tencent.config.TPushConfig;
import com.didi.sdk.util.CommonParamsMixer;
import com.didichuxing.foundation.codec.RequestSerializer;
import com.didichuxing.foundation.codec.ResponseDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.RpcFactory;
import com.didichuxing.foundation.rpc.annotation.Deserializer;
import com.didichuxing.foundation.rpc.annotation.Executor;
import com.didichuxing.foundation.rpc.annotation.Mixer;
import com.didichuxing.foundation.rpc.annotation.Param;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serializer;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.IOException;
import java.util.HashMap;

/*
    UNITH = Uid ： $(phone)  Token:$(token) 鉴权
 */
public class TPushAuthentication {

    /**
     * Receives the outcome of one connPushAuth call: onSuccess only after errno 0, onFailure for a
     * nonzero errno or a transport IOException.
     */
    public interface Callback{
        void onSuccess();
        void onFailure();
    }

    /**
     * The class-level Path and the method-level Path together place the request at
     * /passenger/addpush under the base URL given to RpcFactory.create.
     */
    @Mixer(value = CommonParamsMixer.class)
    @Path(value = "/passenger")
    public interface AddPushService extends Rpc {
        /**
         * Despite its name, this posts the authentication map serialized by RequestSerializer and
         * delivers the decoded Result on the main thread, as the Executor annotation requests.
         */
        @Post
        @Serializer(value = RequestSerializer.class)
        @Path(value = "/addpush")
        @Deserializer(value = ResponseDeserializer.class)
        void getRecommendPoi(
                                                  @Param(value = "") final HashMap<String, Object> params,
                                                  @Executor(value = ThreadType.MAIN) RpcCallback<Result> callback);
    }

    /**
     * Response body as decoded by ResponseDeserializer; errno 0 is the only value onSuccess treats
     * as accepted.
     */
    class Result {
        public int errno;
        public String errmsg;
        @Override
        public String toString() {
            return "Result{errno=" + errno + "errmsg='" + errmsg + "'}";
        }
    }

    public static void connPushAuth(Context context, final Callback callback) {
        String url;
        // The DEBUG environment selects the test host; any other environment selects the
        // production host.
        if (TPushConfig.getTPushEnvironment() == TPushConfig.TPushEnvironment.DEBUG) {
            url = "https://common.test.example/qa";
        } else {
            url = "https://common.example";
        }
        // Final copy so the anonymous callback can include the chosen host in its log line.
        final String finalAddpushUrl = url;
        HashMap<String, Object> hashMap = new HashMap<>();

        hashMap.put("token", LegacyLoginFacade.getToken());
        // The phone may carry an origin suffix, e.g. "123_a", depending on
        // TPushPhoneUtils.setOriginId.
        hashMap.put("phone", TPushPhoneUtils.getPhone());

        // Shared client parameters go into the same map, so they are sent with the token and phone
        // in one body.
        PushCommonParamsUtil.addCommonParam(hashMap, context);

        RpcFactory rpcFactory = new RpcFactory(context);
        AddPushService addPushService = rpcFactory.create(AddPushService.class, url);

        addPushService.getRecommendPoi(hashMap, new Rpc.RpcCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                AppLog.warn("TPush", " Authentication－－－－－－－－－－－－ "
                        + finalAddpushUrl + "data = [" + result + "]");
                // The push manager is started before the caller's onSuccess runs, so the caller is
                // notified after push start has been requested.
                if (result.errno == 0) {
                    DPushManager.getInstance().startPush();
                    if(callback!=null){
                        callback.onSuccess();
                    }
                }else{
                    if(callback!=null){
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                // Network errors end in the same onFailure as a server rejection, so the caller
                // cannot tell the two apart.
                if(callback!=null){
                    callback.onFailure();
                }
            }
        });
    }
}
