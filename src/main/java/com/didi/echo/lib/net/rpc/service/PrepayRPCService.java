/*
 * Submits prepay orders to an endpoint whose base path the caller supplies. The request uses
 * BaseRPCService's signed common parameters overlaid with the caller's map, and the reply is
 * parsed into a new PrepayOrder.
 */
package com.didi.echo.lib.net.rpc.service;

import android.content.Context;

import com.didi.echo.bussiness.prepay.model.PrepayOrder;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class PrepayRPCService extends BaseRPCService {

    private ReportService api;

    /**
     * Creates no ReportService proxy, so submitPrepay needs an instance built with the path
     * constructor.
     */
    public PrepayRPCService(Context context) {
        super(context);
    }

    public PrepayRPCService(Context context, String path) {
        super(context);
        // Uses the stored application context, not the caller's context.
        RpcServiceFactory rpc = new RpcServiceFactory(mContext);
        api = rpc.create(ReportService.class, path);
    }

    /**
     * 提交预付订单请求
     */
    public void submitPrepay(Map params, ResponseListener<PrepayOrder> listener) {
        HashMap<String, Object> parms = buildCommonParams();
        parms.putAll(params);
        api.report(parms, wrapCallback(listener, new PrepayOrder()));
    }

}
