/*
 * Lazily created singleton that sends order, history and running-order requests through an RPC
 * proxy, which RpcFactory builds once from IBaseCarHttpRpcService and the base address. Every
 * method starts from createBaseParams and overlays the caller's map when it is non-null. It then
 * passes the RPC a callback that getRpcCallback makes from the listener and a result object.
 * Callers that know the concrete result type supply that object, while removeHistoryOrder and
 * getRunningOrder create their own. The proxy's return value is passed straight back to the
 * caller.
 */
package com.didi.next.psnger.net.rpc.business;

import android.content.Context;

import com.didi.next.psnger.component.recover.NextRecoverInfo;
import com.didi.next.psnger.model.BaseOrder;
import com.didi.next.psnger.net.rpc.BaseRequest;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.sdk.push.http.BaseObject;
import com.didichuxing.foundation.rpc.RpcFactory;

import java.util.HashMap;
import java.util.Map;

public class BaseCarHttpRequest extends BaseRequest {
    private static BaseCarHttpRequest mInstance;
    private IBaseCarHttpRpcService iBaseCarHttpRpcService;

    public static final String BASE_URL = "https://api.ridehail.example/gulfstream/api/v1/";

    public BaseCarHttpRequest(Context context) {
        super(context);
        iBaseCarHttpRpcService = new RpcFactory(context).create(IBaseCarHttpRpcService.class, BASE_URL);
    }

    /**
     * The first call fixes the context; later calls return that instance and ignore their
     * argument.
     */
    public static BaseCarHttpRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BaseCarHttpRequest(context);
        }
        return mInstance;
    }

    public <T extends BaseOrder> Object createOrder(Map params, ResponseListener<T> listener,
                                                    T data) {
        HashMap<String, Object> args = createBaseParams();
        // putAll runs after the base parameters, so a caller key with the same name as a base key
        // wins.
        if(params != null) {
            args.putAll(params);
        }
        return iBaseCarHttpRpcService.createOrder(args, getRpcCallback(listener, data));
    }
    public <T extends BaseObject> Object getHistoryTravel(Map params, ResponseListener<T> listener,
                                                          T data) {
        HashMap<String, Object> args = createBaseParams();
        if(params != null) {
            args.putAll(params);
        }
        return iBaseCarHttpRpcService.getHistoryTravel(args, getRpcCallback(listener, data));
    }
    public Object removeHistoryOrder(Map params, ResponseListener<BaseObject> listener) {
        HashMap<String, Object> args = createBaseParams();
        if(params != null) {
            args.putAll(params);
        }
        // A plain BaseObject is created here because the listener is typed to BaseObject and the
        // caller supplies no result object.
        BaseObject data = new BaseObject();
        return iBaseCarHttpRpcService.removeHistoryOrder(args, getRpcCallback(listener, data));
    }
    public <T extends BaseObject> Object getCarOrderDetail(Map params, ResponseListener<T> listener,
                                                           T data) {
        HashMap<String, Object> args = createBaseParams();
        if(params != null) {
            args.putAll(params);
        }
        return iBaseCarHttpRpcService.getCarOrderDetail(args, getRpcCallback(listener, data));
    }
    public Object getRunningOrder(Map params, ResponseListener<NextRecoverInfo> listener) {
        HashMap<String, Object> args = createBaseParams();
        if(params != null) {
            args.putAll(params);
        }
        // The result object is created here because the listener's type fixes it as
        // NextRecoverInfo.
        NextRecoverInfo data = new NextRecoverInfo();
        return iBaseCarHttpRpcService.getRunningOrder(args, getRpcCallback(listener, data));
    }
}
