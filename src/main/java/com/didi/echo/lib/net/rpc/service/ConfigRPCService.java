/*
 * Fetches business configuration from the configuration host through a lazily created singleton.
 * The request uses BaseRPCService's common parameters overlaid with the caller's entries. The
 * reply is parsed into a new BusinessConfig by the wrapped callback.
 */
package com.didi.echo.lib.net.rpc.service;

import android.content.Context;

import com.didi.echo.bussiness.prehome.model.BusinessConfig;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取配置信息的服务
 */

public class ConfigRPCService extends BaseRPCService {

    private ShareTripsService api;

    private static ConfigRPCService instance;

    public static String baseUrl = "http://conf.example/";

    public ConfigRPCService(Context context) {
        super(context);
        RpcServiceFactory rpc = new RpcServiceFactory(context);
        api = rpc.create(ShareTripsService.class, baseUrl);
    }


    public static ConfigRPCService getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigRPCService(context);
        }
        return instance;
    }

    /**
     * 获取业务配置信息
     */
    public Object getBusinessConfig(Map paramsMap, ResponseListener<BusinessConfig> listener) {
        HashMap<String, Object> params = buildCommonParams();
        params.putAll(paramsMap);
        // Returns whatever getOneConf returns for the request.
        return api.getOneConf(params, wrapCallback(listener, new BusinessConfig()));
    }

}
