/*
 * Sends price-estimate, item-selection and order requests to the passenger v2 host through a
 * lazily created singleton. Each method merges the caller's map over the signed common parameters.
 * It then calls one PassengerService endpoint with a callback that parses the reply into a new
 * model instance.
 */
package com.didi.echo.lib.net.rpc.service;

import android.content.Context;

import com.didi.echo.bussiness.common.model.CarExModel;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.sdk.push.http.BaseObject;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class PassengerRPCService extends BaseRPCService {

    private static PassengerRPCService instance;

    private PassengerService api;

    public static final String baseUrl = "https://api.example/gulfstream/passenger/v2/";

    public PassengerRPCService(Context context) {
        super(context);
        RpcServiceFactory rpc = new RpcServiceFactory(context);
        // Unlike OrderRPCService, the host is always the fixed baseUrl, with no
        // development-environment override.
        api = rpc.create(PassengerService.class, baseUrl);
    }

    public static PassengerRPCService getInstance(Context context) {
        if (instance == null) {
            instance = new PassengerRPCService(context);
        }
        return instance;
    }

    /**
     * 获取ExModel
     *
     * @return 请求对象
     */
    public Object getCarExModel(Map paramsMap, ResponseListener<CarExModel> listener) {
        HashMap<String, Object> params = buildCommonParams();
        params.putAll(paramsMap);
        // Calls estimateMultiPrice; the reply fills a new CarExModel.
        return api.estimateMultiPrice(params, wrapCallback(listener, new CarExModel()));
    }

    /**
     * 发送请求
     */
    public void sendRequest(Map paramsMap, ResponseListener<BaseObject> listener) {
        HashMap<String, Object> params = buildCommonParams();
        params.putAll(paramsMap);
        api.selectItem(params, wrapCallback(listener, new BaseObject()));
    }

    /**
     * 获取订单
     */
    public Object getOrder(Map paramsMap, ResponseListener<Order> listener) {
        HashMap<String, Object> params = buildCommonParams();
        params.putAll(paramsMap);
        // Calls assignPrepayOrderDispatch and parses the reply into a new Order.
        return api.assignPrepayOrderDispatch(params,
                wrapCallback(listener, new Order()));
    }
}
