/*
 * Gives callers one shared object for two evaluation calls: fetching the evaluation questions and
 * submitting the answers. Each call starts from the common parameter map built by BaseRequest and
 * lays the caller's map over it. It then hands the map to the RPC service proxy with a callback
 * that parses the reply into the caller's object and notifies the listener.
 */
package com.didi.next.psnger.net.rpc;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;
import com.didichuxing.foundation.rpc.RpcFactory;

import java.util.HashMap;
import java.util.Map;

public class BaseEvaluateRequest extends BaseRequest {

    public static final String BASE_URL = "https://api.example/gulfstream/";
    private final IBaseEvaluateHttpRpcService iBaseEvaluateHttpRpcService;
    /**
     * Created by the first getInstance call and reused afterwards, so the Context passed on later
     * calls is ignored.
     */
    private static BaseEvaluateRequest mInstance;


    protected BaseEvaluateRequest(Context context) {
        super(context);
        RpcFactory rpcService = new RpcFactory(context);
        // The proxy is built once per instance against BASE_URL, and both request methods go
        // through it.
        iBaseEvaluateHttpRpcService = rpcService.create(IBaseEvaluateHttpRpcService.class, BASE_URL);
        // hotpatch class reference, never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static BaseEvaluateRequest getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new BaseEvaluateRequest(mContext);
        }
        return mInstance;
    }


    /**
     * 获取评价的问题
     */
    public <T extends BaseObject> void getEvaluateQuestionData(Map map, ResponseListener<T> listener, T base) {
        HashMap<String, Object> hashMap = createBaseParams();
        if (map != null) {
            // Caller entries go in after the base params, so a key present in both takes the
            // caller's value; "sig" was computed in createBaseParams before this merge.
            hashMap.putAll(map);
        }
        iBaseEvaluateHttpRpcService.getEvaluateQuestionData(hashMap, getRpcCallback(listener, base));
    }

    /**
     * 提交评价问题接口
     */
    public <T extends BaseObject> void commitEvaluateQuestionData(Map map, ResponseListener<T> listener, T base) {
        HashMap<String, Object> hashMap = createBaseParams();
        if (map != null) {
            hashMap.putAll(map);
        }
        iBaseEvaluateHttpRpcService.commitEvaluateQuestionData(hashMap, getRpcCallback(listener, base));

    }


}
