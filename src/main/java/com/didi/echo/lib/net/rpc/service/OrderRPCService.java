/*
 * Sends order-related requests through a PassengerService proxy: configuration, order state,
 * cancellation, comments, fees, price rules and car-pool data. It is a lazily created singleton.
 * Every method follows the same steps: build the signed common parameters, overlay the caller's
 * map, then call one endpoint with a wrapped callback holding a fresh model instance. Each method
 * returns the endpoint's request object.
 */
package com.didi.echo.lib.net.rpc.service;

import android.content.Context;

import com.didi.echo.base.EchoApplicationDelegate;
import com.didi.echo.bussiness.onservice.model.CarCancelReasonPage;
import com.didi.echo.bussiness.onservice.model.CarCancelTrip;
import com.didi.echo.bussiness.onservice.model.FlierCarPoolDetail;
import com.didi.echo.bussiness.onservice.model.IMOrNOSecurity;
import com.didi.echo.bussiness.onservice.model.ScarFeeDetailResult;
import com.didi.echo.bussiness.prehome.model.PriceRuleModel;
import com.didi.echo.bussiness.stationpool.model.PoolStationTopModel;
import com.didi.echo.bussiness.travelend.model.CommentFlag;
import com.didi.echo.test.DevConfigStore;
import com.didi.echo.test.devmode.DevModeChecker;
import com.didi.echo.ui.map.car.CarConfig;
import com.didi.next.psnger.business.onservice.model.NextOrderState;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.sdk.push.http.BaseObject;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class OrderRPCService extends BaseRPCService {

    private static OrderRPCService instance;

    private PassengerService api;

    public static final String baseUrl = "https://api.example/gulfstream/api/v1/";

    /**
     * In a development environment, when the application context is available, the host comes from
     * DevConfigStore. Otherwise the fixed baseUrl is used.
     */
    public OrderRPCService(Context context) {
        super(context);
        RpcServiceFactory rpc = new RpcServiceFactory(context);
        // Assigned and used only in the development branch.
        String apiUrl = "";
        if (EchoApplicationDelegate.getAppContext() != null && DevModeChecker.isDevEnvironment(EchoApplicationDelegate.getAppContext())) {
            apiUrl = DevConfigStore.getCarApi(EchoApplicationDelegate.getAppContext());
            api = rpc.create(PassengerService.class, apiUrl);
        } else {
            api = rpc.create(PassengerService.class, baseUrl);
        }
    }

    public static OrderRPCService getInstance(Context context) {
        if (instance == null) {
            instance = new OrderRPCService(context);
        }
        return instance;
    }

    /**
     * Caller entries override common ones of the same name. The reply is parsed into a new
     * CarConfig.
     */
    public Object getCarConfig(Map paramsMap, ResponseListener<CarConfig> listener) {
        HashMap<String, Object> params = buildCommonParams();
        params.putAll(paramsMap);
        return api.getConfig(params, wrapCallback(listener, new CarConfig()));
    }

    /**
     * Calls submitFeeObjection and reports the outcome as a plain BaseObject.
     */
    public Object sendTripRequest(Map paramsMap, ResponseListener<BaseObject> listener) {
        HashMap<String, Object> params = buildCommonParams();
        params.putAll(paramsMap);
        return api.submitFeeObjection(params, wrapCallback(listener, new BaseObject()));

    }

    /**
     * Calls getOrderStatusSpareAlt; the reply fills a new NextOrderState.
     */
    public Object getNextOrderState(Map paramsMap, ResponseListener<NextOrderState> listener) {
        HashMap<String, Object> params = buildCommonParams();
        params.putAll(paramsMap);
        return api.getOrderStatusSpareAlt(params, wrapCallback(listener, new NextOrderState()));
    }

    /**
     * Calls cancelOrder; the outcome arrives as a plain BaseObject.
     */
    public Object submitFeedback(Map paramsMap, ResponseListener<BaseObject> listener) {
        HashMap<String, Object> params = buildCommonParams();
        params.putAll(paramsMap);
        return api.cancelOrder(params, wrapCallback(listener, new BaseObject()));
    }

    /**
     * Calls submitComment; the outcome arrives as a plain BaseObject.
     */
    public Object reportOrderStatus(Map paramsMap, ResponseListener<BaseObject> listener) {
        HashMap<String, Object> params = buildCommonParams();
        params.putAll(paramsMap);
        return api.submitComment(params, wrapCallback(listener, new BaseObject()));
    }

    /**
     * Calls getCommentTag and parses the reply into a new CommentFlag.
     */
    public Object getCommentFlag(Map paramsMap, ResponseListener<CommentFlag> listener) {
        HashMap<String, Object> params = buildCommonParams();
        params.putAll(paramsMap);
        return api.getCommentTag(params, wrapCallback(listener, new CommentFlag()));
    }

    /**
     * Calls cancelTrip and parses the reply into a new CarCancelTrip.
     */
    public Object getCarCancelTrip(Map paramsMap, ResponseListener<CarCancelTrip> listener) {
        HashMap<String, Object> params = buildCommonParams();
        params.putAll(paramsMap);
        return api.cancelTrip(params, wrapCallback(listener, new CarCancelTrip()));
    }

    /**
     * Calls getCancelReasonPage and fills a new CarCancelReasonPage.
     */
    public Object getCarCancelReasonPage(Map paramsMap, ResponseListener<CarCancelReasonPage> listener) {
        HashMap<String, Object> params = buildCommonParams();
        params.putAll(paramsMap);
        return api.getCancelReasonPage(params, wrapCallback(listener, new CarCancelReasonPage()));
    }

    /**
     * Calls submitCancelReason; the outcome arrives as a plain BaseObject.
     */
    public Object queryBaseObject(Map paramsMap, ResponseListener<BaseObject> listener) {
        HashMap<String, Object> params = buildCommonParams();
        params.putAll(paramsMap);
        return api.submitCancelReason(params, wrapCallback(listener, new BaseObject()));
    }

    /**
     * Calls getFeeDetail and parses the reply into a new ScarFeeDetailResult.
     */
    public Object getScarFeeDetail(Map paramsMap, ResponseListener<ScarFeeDetailResult> listener) {
        HashMap<String, Object> params = buildCommonParams();
        params.putAll(paramsMap);
        return api.getFeeDetail(params, wrapCallback(listener, new ScarFeeDetailResult()));
    }

    /**
     * Calls getPanelConfig and parses the reply into a new IMOrNOSecurity.
     */
    public Object getImOrNoSecurity(Map paramsMap, ResponseListener<IMOrNOSecurity> listener) {
        HashMap<String, Object> params = buildCommonParams();
        params.putAll(paramsMap);
        return api.getPanelConfig(params, wrapCallback(listener, new IMOrNOSecurity()));
    }

    /**
     * Calls getPriceRule and fills a new PriceRuleModel.
     */
    public Object getPriceRule(Map paramsMap, ResponseListener<PriceRuleModel> listener) {
        HashMap<String, Object> params = buildCommonParams();
        params.putAll(paramsMap);
        return api.getPriceRule(params, wrapCallback(listener, new PriceRuleModel()));
    }

    /**
     * Calls getCarPoolDetail and fills a new FlierCarPoolDetail.
     */
    public Object getFlierCarPoolDetail(Map paramsMap, ResponseListener<FlierCarPoolDetail> listener) {
        HashMap<String, Object> params = buildCommonParams();
        params.putAll(paramsMap);
        return api.getCarPoolDetail(params, wrapCallback(listener, new FlierCarPoolDetail()));
    }

    /**
     * Calls getStationStatus and fills a new PoolStationTopModel.
     */
    public Object getPoolStationTop(Map paramsMap,
                                    ResponseListener<PoolStationTopModel> listener) {
        HashMap<String, Object> params = buildCommonParams();
        params.putAll(paramsMap);
        return api.getStationStatus(params, wrapCallback(listener, new PoolStationTopModel()));
    }

}
