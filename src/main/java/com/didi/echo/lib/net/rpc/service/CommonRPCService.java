/*
 * Requests passenger-side data from the common host: nearby drivers, navigation menu settings and
 * shared-trip details. It is a lazily created singleton using BaseRPCService's common parameters
 * and callback wrapper. For shared-trip details it also computes an MD5 request signature. That
 * signature comes from a key-sorted query string built by buildQueryString, sortedEntries and
 * ParamComparator.
 */
package com.didi.echo.lib.net.rpc.service;

import android.content.Context;

import com.didi.echo.bussiness.common.model.NavMenuModel;
import com.didi.echo.bussiness.onservice.model.ShareTravelInfo;
import com.didi.next.psnger.component.carsliding.model.NearDrivers;
import com.didi.next.psnger.net.rpc.CarHttpParams;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.util.Md5Util;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonRPCService extends BaseRPCService{

    private DiversionService api;

    private static CommonRPCService instance;

    /**
     * Read once, when the constructor creates the DiversionService proxy. Changing it afterwards
     * does not affect an instance that already exists.
     */
    public static String baseUrl = "https://common.example/";

    public CommonRPCService(Context context) {
        super(context);
        RpcServiceFactory rpc = new RpcServiceFactory(context);
        api = rpc.create(DiversionService.class, baseUrl);
    }

    public static CommonRPCService getInstance(Context context) {
        if (instance == null) {
            instance = new CommonRPCService(context);
        }
        return instance;
    }

    /**
     * 获取乘客端周围位置
     */
    public Object getNearDrivers(Map paramsMap, ResponseListener<NearDrivers> listener) {
        // Caller entries are put after the common ones, so a caller key replaces a common key of
        // the same name.
        HashMap<String, Object> params = buildCommonParams();
        params.putAll(paramsMap);
        return api.getDriverLocation(params, wrapCallback(listener, new NearDrivers()));
    }

    /**
     * 获取界面配置项
     */
    public void getNavMenu(Map<String, Object> params, ResponseListener<NavMenuModel> listener) {
        // Unlike the other requests, no common parameters are added; only the caller's map is
        // sent.
        api.getRedPoint(params, wrapCallback(listener,new NavMenuModel()));
    }

    public void getShareTravelInfo(String oid, String productType, final ResponseListener<ShareTravelInfo> listener) {
        CarHttpParams carHttpParams = new CarHttpParams();
        carHttpParams.put("token", LegacyLoginFacade.getToken());
        carHttpParams.put("oid", oid);
        carHttpParams.put("product_type", productType);
        // The signed string is the sorted query of token, oid and product_type, followed by
        // "&key=" and a fixed key, then MD5-hashed and lowercased. Example: oid "5", product_type
        // "3", token "t" give "oid=5&product_type=3&token=t&key=" plus the key.
        String sign = buildQueryString(carHttpParams) + "&key=" + "SIGN_KEY_PLACEHOLDER";
        sign = Md5Util.md5(sign).toLowerCase();
        carHttpParams.put("sign", sign);
        HashMap<String, Object> commonHttpParms = buildCommonParams();
        // The carHttpParams entries, including sign, are merged after the common parameters, so
        // they override any common key of the same name, such as token.
        commonHttpParms.putAll(carHttpParams);
        api.getShareTripsContent(commonHttpParms, wrapCallback(listener,new ShareTravelInfo()));
    }

    /**
     * Joins entries as key=value pairs separated by "&" in ascending key order, with no URL
     * encoding. An empty map gives an empty string.
     */
    public String buildQueryString(HashMap<String, String> params) {
        List<Map.Entry<String, String>> orderedEntries = sortedEntries(params);
        String key, value;
        StringBuilder buffer = new StringBuilder();
        for (Map.Entry<String, String> entry : orderedEntries) {
            key = entry.getKey();
            value = entry.getValue();
            if (buffer.length() > 0) {
                buffer.append("&");
            }

            buffer.append(key);
            buffer.append("=");
            buffer.append(value);
        }
        return buffer.toString();
    }

    class ParamComparator implements Comparator<Map.Entry<String, String>> {

        @Override
        public int compare(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
            // Uses String.compareTo, so ordering is by UTF-16 code units and case-sensitive, e.g.
            // "Z" sorts before "a".
            return entry1.getKey().compareTo(entry2.getKey());
        }
    }

    /**
     * Sorts a copy of the entry set, leaving the map itself unchanged.
     */
    private List<Map.Entry<String, String>> sortedEntries(HashMap<String, String> params) {
        List<Map.Entry<String, String>> sortedEntries = new ArrayList<>(params.entrySet());
        Collections.sort(sortedEntries, new ParamComparator());
        return sortedEntries;
    }
}
