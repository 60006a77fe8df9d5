/*
 * Holds an RPC interface with no implementation in this class; its annotations tell the RPC
 * factory how to send the request and decode the reply.
 */
package com.didi.sdk.push.http;

import com.didichuxing.foundation.codec.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

/**
 * The push server's receipt endpoint: the base URL given to the factory is the endpoint itself.
 */
public final class PushServerProtocol {
    private PushServerProtocol() {
    }

    /**
     * Callers get an instance from the RPC factory, with the endpoint as base URL. The method's
     * annotations choose POST, String decoding and main-thread delivery, so the callback can touch
     * views directly.
     */
    public interface UploadBackToServerService extends Rpc {
        /**
         * Posts a push's id and state as a form; the reply arrives as a String on the main thread.
         */
        @Post
        @Deserialization(StringDeserializer.class)
        void uploadBackToServer(@BodyParameter("") HashMap<String, Object> params,
                                @TargetThread(ThreadType.MAIN) RpcCallback<String> callback);
    }
}
