/*
 * Builds request parameters for the passenger app's server calls and hands them to RPC services,
 * which report back through a ResponseListener. Each public method fills a fresh CarHttpParams,
 * reading the trip's start and end addresses from the HomeData singleton, the login token,
 * business flags from BusinessManager and trace ids from ConfigStore. It then passes the map to
 * OrderRPCService, PassengerRPCService, ConfigRPCService, BaseEvaluateRequest or NextRequest.
 * Every value goes through putParam, which turns it into a trimmed string and drops empty ones.
 * Calls routed through NextRequest also get the shared location and platform fields from
 * addCommonParams.
 */
package com.didi.echo.lib.net.rpc;

import android.content.Context;
import android.text.TextUtils;

import com.didi.echo.base.EchoApplicationDelegate;
import com.didi.echo.base.LocationHelper;
import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.echo.bussiness.common.model.CarExItemModel;
import com.didi.echo.bussiness.common.model.CarExModel;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.common.model.home.HistoryOrder;
import com.didi.echo.bussiness.mytravel.model.TravelModel;
import com.didi.echo.bussiness.onservice.model.CarCancelReasonPage;
import com.didi.echo.bussiness.onservice.model.CarCancelTrip;
import com.didi.echo.bussiness.onservice.model.FlierCarPoolDetail;
import com.didi.echo.bussiness.onservice.model.IMOrNOSecurity;
import com.didi.echo.bussiness.onservice.model.ScarFeeDetailResult;
import com.didi.echo.bussiness.prehome.model.BusinessConfig;
import com.didi.echo.bussiness.prehome.model.BusinessInfo;
import com.didi.echo.bussiness.prehome.model.SubBusinessInfo;
import com.didi.echo.bussiness.stationpool.model.PoolStationTopModel;
import com.didi.echo.bussiness.stationpool.model.StationStatusRequestModel;
import com.didi.echo.bussiness.travelend.model.CarEvaluateQuestionData;
import com.didi.echo.bussiness.travelend.model.CommentFlag;
import com.didi.echo.databinding.EchoConfirmFragmentBinding;
import com.didi.echo.lib.net.rpc.service.ConfigRPCService;
import com.didi.echo.lib.net.rpc.service.OrderRPCService;
import com.didi.echo.lib.net.rpc.service.PassengerRPCService;
import com.didi.echo.lib.util.AppInfo;
import com.didi.echo.lib.util.CarExUtils;
import com.didi.echo.lib.util.ComboOption;
import com.didi.echo.storage.ConfigStore;
import com.didi.echo.ui.map.car.CarConfig;
import com.didi.hotpatch.Hack;
import com.didi.next.psnger.business.onservice.model.NextOrderState;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.model.HomeData;
import com.didi.next.psnger.net.rpc.BaseEvaluateRequest;
import com.didi.next.psnger.net.rpc.CarHttpParams;
import com.didi.next.psnger.net.rpc.NextRequest;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.location.LocationPerformer;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.util.StringUtils;
import com.didi.sdk.util.collection.CollectionUtils;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;

import org.json.JSONArray;

public class CarRequestApi {
    /**
     * The base URLs are public and not final, so they can be swapped at run time;
     * driverDetailPageUrl below is concatenated once at class load, so a later change to
     * apiBaseUrl does not reach it.
     */
    public static String apiBaseUrl = "http://api.ride-service.example/gulfstream/api/v1/";
    public static String passengerApiBaseUrl = "http://api.ride-service.example/gulfstream/api/v1/passenger/";
    public static String commonBaseUrl = "http://common.taxi-service.example/";
    public static String confBaseUrl = "http://conf.taxi-service.example/";
    public static String apiV2BaseUrl = "http://api.taxi-service.example/api/v2/";
    public static String weixinPayAgreementUrl = "http://static.taxi-service.example/webapp/pages/weixin-pay-agreement.html";
    public static final String SOSO = "soso";
    private static String driverDetailPageUrl = apiBaseUrl + "webapp/pGetDriverDetailPage";

    public CarRequestApi() {
        // Never runs; keeps a reference to the hot-patch class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Assembles the order from fixed flags, the estimate models held by the binding, the HomeData
     * addresses and the cached device location, then sends it through NextRequest with the common
     * fields added. The start address is read without a null check, so HomeData must already hold
     * one, and binding must not be null.
     */
    public static void createOrder(Context context, EchoConfirmFragmentBinding binding,
                                   ResponseListener<Order> listener) {
        LogUtil.d("dev>>>>>>>>>>>createOrder>>>>>>>>");
        CarHttpParams params = new CarHttpParams();
        putParam(params, "type", 0);
        putParam(params, "tip", 0);
        putParam(params, "force_emergency_contact_switch", 1);
        putParam(params, "require_level", BusinessManager.getInstance().getPoolBusinessType());

        CarExModel carExModel = binding.getCarExModel();
        // The estimate trace id is sent only when the binding still holds the estimate model;
        // requestEstimatePrice clears that model when it sends a new estimate, so an order built
        // while an estimate is pending goes without it.
        if (carExModel != null && carExModel instanceof CarExModel) {
            putParam(params, "estimate_trace_id", carExModel.estimateTraceId);
        }

        HomeData homedata = HomeData.getInstance();
        putParam(params, "flat", homedata.getStartAddress().getLat());
        putParam(params, "flng", homedata.getStartAddress().getLng());
        putParam(params, "area", homedata.getStartAddress().getCityId());
        putParam(params, "fromName", homedata.getStartAddress().getDisplayname());
        putParam(params, "fromAddress", homedata.getStartAddress().getAddress());
        putParam(params, "input", 1);

        CarExItemModel carExItemModel = binding.getCarExItemModel();
        if (carExItemModel != null) {
            putParam(params, "estimate_id", carExItemModel.estimateId);
            putParam(params, "estimate_price", carExItemModel.estimateFee);
            // The region choice is only sent for an item that is not a carpool and that carries
            // region info.
            if (carExItemModel.isCarPool != 1 && carExItemModel.getRegionInfo() != null) {
                putParam(params, "is_region", carExItemModel.getRegionInfo().getIsSelect());
            }
            if (BusinessManager.getInstance().isFlier()) {
                putParam(params, "car_pool", carExItemModel.isCarPool);//1为开通了拼车
                int seatNum = binding.getSeatNum();
                // Carpool items may add a seat count and a pickup station; a seat count of zero or
                // less leaves pool_seat out.
                if (carExItemModel.isCarPool == 1) {
                    if (seatNum > 0) {
                        putParam(params, "pool_seat", seatNum);//拼车看请求车票需要的座位数
                    }
                    // With a named station chosen, the station's position, name and address are
                    // written under the same keys that held the start address, plus is_station and
                    // station_id.
                    if (carExItemModel.getSelectFlierStationModel() != null && !StringUtils.isEmpty(carExItemModel.getSelectFlierStationModel().name)
                            && !TextUtils.isEmpty(carExItemModel.getSelectFlierStationModel().name)) {//选择车站上车
                        putParam(params, "is_station", 1);
                        putParam(params, "flat", carExItemModel.getSelectFlierStationModel().lat);
                        putParam(params, "flng", carExItemModel.getSelectFlierStationModel().lng);
                        putParam(params, "fromName", carExItemModel.getSelectFlierStationModel().name);
                        putParam(params, "fromAddress", carExItemModel.getSelectFlierStationModel().address);
                        putParam(params, "station_id", carExItemModel.getSelectFlierStationModel().poiId);
                    }
                }
            }
        }

        putParam(params, "if_cf", "1");

        //行业标识
        putParam(params, "flier", BusinessManager.getInstance().isFlier() ? 1 : 0);

        putParam(params, "is_protect", 0);

        // 是否是多车
        putParam(params, "is_multicar", 1);

        //记录活动的ID
        putParam(params, "activity_id", 201503);

        putParam(params, "business_submit", "");
        putParam(params, "user_pay_info", "");

        //要不要移车，0为不移车，1为移车
        putParam(params, "if_move", "0");

        //呼叫类型
        putParam(params, "callcar_type", 0);
        // This log runs before the destination, location, timestamp and search fields are added,
        // so it shows only part of the request.
        LogUtil.d("pNewOrder : " + params.toString());

        // The destination is optional; without an end address the order goes out with no to
        // fields.
        if (homedata.getEndAddress() != null) {
            putParam(params, "toName", homedata.getEndAddress().getDisplayname());
            putParam(params, "toAddress", homedata.getEndAddress().getAddress());
            putParam(params, "tlat", homedata.getEndAddress().getLat());
            putParam(params, "tlng", homedata.getEndAddress().getLng());
        }

        // Default take coupon
        putParam(params, "default_voucher", 1);

        // lat and lng are the device's cached location, separate from the pickup point in flat and
        // flng, and are left out when no location is cached.
        LocationInfo cachedLoaction = LocationPerformer.getInstance().getCachedLocation(context);
        if (cachedLoaction != null) {
            putParam(params, "lat", cachedLoaction.getLatitude());
            putParam(params, "lng", cachedLoaction.getLongitude());
        }

        // appTime is the current time in milliseconds since the epoch, sent as a decimal string.
        putParam(params, "appTime", System.currentTimeMillis() + "");

        Address startAddress = HomeData.getInstance().getStartAddress();
        if (null != startAddress) {
            putParam(params, "choose_f_srctag", startAddress.getSrctag());
            putParam(params, "choose_f_uid", startAddress.getUid());
            putParam(params, "choose_f_searchid", startAddress.getSearchId());
        }
        Address endAddress = HomeData.getInstance().getEndAddress();
        if (null != endAddress) {
            LogUtil.i("createneworder: set srctag uid searchid params.");
            putParam(params, "choose_t_srctag", endAddress.getSrctag());
            putParam(params, "choose_t_uid", endAddress.getUid());
            putParam(params, "choose_t_searchid", endAddress.getSearchId());
        }

        Address intentAddress = HomeData.getInstance().getEndAddress();
        if (null != intentAddress) {
            putParam(params, "default_f_searchid", intentAddress.getSearchId());
            putParam(params, "default_f_uid", intentAddress.getUid());
            putParam(params, "default_f_srctag", intentAddress.getSrctag());
        }

        // addCommonParams adds the shared fields to this same params object; a new empty Order is
        // handed on to NextRequest together with the listener.
        NextRequest.createOrder(context, addCommonParams(params), listener, new Order());
    }

    /**
     * Asks for price estimates for the current trip and delivers a CarExModel to the listener. If
     * either HomeData address is missing it returns at once and the listener is never called, so
     * callers cannot wait on a callback in that case.
     */
    public static void requestEstimatePrice(Context context, int businessType, String oid, int requireLevel,
                                            long departure_time, long appTime, EchoConfirmFragmentBinding binding,
                                            int seatNum, ResponseListener<CarExModel> listener) {
        Address startAddress = HomeData.getInstance().getStartAddress();
        Address endAddress = HomeData.getInstance().getEndAddress();
        if (startAddress == null || endAddress == null) {
            LogUtil.i("startAddress == null || endAddress == null");
            return;
        }
        CarHttpParams params = new CarHttpParams();

        putParam(params, "token", getLoginToken());
        putParam(params, "from_lng", startAddress.getLng());
        putParam(params, "from_lat", startAddress.getLat());
        putParam(params, "from_name", startAddress.getDisplayname());
        putParam(params, "from_address", startAddress.getAddress());
        putParam(params, "from_area", startAddress.getCityId());
        String poiId = startAddress.getUid();
        putParam(params, "from_poi_id", poiId);
        putParam(params, "to_lng", endAddress.getLng());
        putParam(params, "to_lat", endAddress.getLat());
        putParam(params, "to_name", endAddress.getDisplayname());
        putParam(params, "to_address", endAddress.getAddress());
        putParam(params, "to_poi_id", endAddress.getUid());
        putParam(params, "to_area", endAddress.getCityId());
        // A departure time of zero or less leaves the key out.
        if (departure_time > 0) {
            putParam(params, "departure_time", departure_time);
        }

        // oid is sent under the key source, and only when it is not empty.
        if (!TextUtils.isEmpty(oid)) {
            putParam(params, "source", oid);
        }

        putParam(params, "order_type", 0);
        putParam(params, "require_level", requireLevel);
        putParam(params, "car_smooth", 1);
        //行业标识
        putParam(params, "flier", BusinessManager.getInstance().isFlier() ? 1 : 0);

        //气泡的类型
        putParam(params, "bubble_type", 1);

        putParam(params, "login_flag", 1);
        putParam(params, "versionid", "37000");
        //拼车座位数
        if (BusinessManager.getInstance().isFlier() && seatNum > 0) {
            LogUtil.d("CarReqest getEstimatePriceCoupon select seat  seatNum" + seatNum);
            putParam(params, "carpool_seat_num", seatNum);
        } else {
            // carpool_seat_num is always present: for a flier business with seatNum 2 it is "2";
            // for a non-flier business, or seatNum 0 or less, it is "0".
            putParam(params, "carpool_seat_num", 0);
        }

        putParam(params, "appTime", appTime);

        putParam(params, "carpool_station_type", 1);

        CarExItemModel carExItemModel = binding.getCarExItemModel();
        // The current station and the carpool trace id are added only when a previous estimate
        // model exists, the item is a carpool scene with a station poi id, and ConfigStore holds a
        // trace id; the trace id comes from ConfigStore, not from the item.
        if (binding.getCarExModel() != null && carExItemModel != null && carExItemModel.isCarPoolScene()
                && carExItemModel.getSelectFlierStationModel() != null && !TextUtils.isEmpty(carExItemModel.getSelectFlierStationModel().poiId)
                && !TextUtils.isEmpty(ConfigStore.getInstance().getEstimateTraceId())) {
            LogUtil.i("stationpool getEstimatePriceCoupon with backup");
            String currentStationId = carExItemModel.getSelectFlierStationModel().poiId;
            String traceId = ConfigStore.getInstance().getEstimateTraceId();

            putParam(params, "current_station_id", currentStationId);
            putParam(params, "carpool_require_trace_id", traceId);
        }

        // buildOneConfJson returns at least "[]", which is not empty, so one_conf is always sent.
        String oneConfJson = buildOneConfJson(startAddress.getCityId(), carExItemModel);
        if (!TextUtils.isEmpty(oneConfJson)) {
            putParam(params, "one_conf", oneConfJson);
        }
        // The previous estimate model is cleared only after the station check above has read it;
        // moving this line up would stop the station fields from ever being sent. Until the
        // listener stores a new model, createOrder reads none from the binding.
        binding.setCarExModel(null);
        // The estimate goes through PassengerRPCService.getCarExModel, while requestPreEstimate
        // uses the generic sendRequest.
        PassengerRPCService.getInstance(context).getCarExModel(params, listener);
    }


    /**
     * Serializes every sub-business of the city's business config as a JSON array of combo
     * options, flagging as default each one equal to the combo currently selected on itemModel or
     * its default. For example, two businesses with two and one sub-businesses give an array of
     * three objects; a missing config or an empty list gives "[]".
     */
    private static String buildOneConfJson(int cityId, CarExItemModel itemModel) {
        JSONArray array = new JSONArray();
        BusinessConfig config = BusinessManager.getInstance().getConfigForCity(cityId);
        if (config != null && !CollectionUtils.isEmpty(config.businessInfoList)) {

            ComboOption oldCombo = CarExUtils.getSelectedOrDefault(itemModel);
            for (BusinessInfo businessInfo : config.businessInfoList) {
                if (!CollectionUtils.isEmpty(businessInfo.subBusinessInfos)) {
                    for (SubBusinessInfo info : businessInfo.subBusinessInfos) {
                        ComboOption newCombo = CarExUtils.comboFromInfo(info);
                        boolean curFlag = CarExUtils.isSameCombo(newCombo, oldCombo);
                        newCombo.isDefault = curFlag;
                        array.put(newCombo.toJson());
                    }
                }
            }
        }
        return array.toString();
    }

    /**
     * Sends a pre-estimate for one chosen item; a null item or a missing HomeData address returns
     * without calling the listener. Unlike requestEstimatePrice, the car level comes from
     * itemModel.carTypeId and the request carries the item's estimate id and trace id, with no
     * departure time, flier flag or one_conf.
     */
    public static void requestPreEstimate(Context context, CarExItemModel itemModel,
                                          int seatNum, ResponseListener<BaseObject> listener) {
        if (itemModel == null) {
            return;
        }
        Address startAddress = HomeData.getInstance().getStartAddress();
        Address endAddress = HomeData.getInstance().getEndAddress();
        if (startAddress == null || endAddress == null) {
            LogUtil.i("startAddress == null || endAddress == null");
            return;
        }
        CarHttpParams params = new CarHttpParams();

        putParam(params, "token", getLoginToken());
        putParam(params, "from_lng", startAddress.getLng());
        putParam(params, "from_lat", startAddress.getLat());
        putParam(params, "from_name", startAddress.getDisplayname());
        putParam(params, "from_address", startAddress.getAddress());
        putParam(params, "from_area", startAddress.getCityId());
        String poiId = startAddress.getUid();
        putParam(params, "from_poi_id", poiId);

        putParam(params, "to_lng", endAddress.getLng());
        putParam(params, "to_lat", endAddress.getLat());
        putParam(params, "to_name", endAddress.getDisplayname());
        putParam(params, "to_address", endAddress.getAddress());
        putParam(params, "to_poi_id", endAddress.getUid());
        putParam(params, "to_area", endAddress.getCityId());

        putParam(params, "order_type", 0);
        putParam(params, "require_level", itemModel.carTypeId);

        //拼车座位数
        if (BusinessManager.getInstance().isFlier() && seatNum > 0) {
            LogUtil.d("CarReqest getEstimatePriceCoupon select seat  seatNum" + seatNum);
            putParam(params, "carpool_seat_num", seatNum);
        } else {
            // Same seat rule as in requestEstimatePrice: a seat count is sent only for a flier
            // business with seatNum above zero, otherwise "0".
            putParam(params, "carpool_seat_num", 0);
        }

        if (itemModel != null && itemModel != null && itemModel.isCarPoolScene()
                && itemModel.getSelectFlierStationModel() != null
                && !TextUtils.isEmpty(itemModel.getSelectFlierStationModel().poiId)
                && !TextUtils.isEmpty(ConfigStore.getInstance().getEstimateTraceId())) {
            LogUtil.i("stationpool getEstimatePriceCoupon with backup");
            String currentStationId = itemModel.getSelectFlierStationModel().poiId;
            String traceId = ConfigStore.getInstance().getEstimateTraceId();

            putParam(params, "current_station_id", currentStationId);
            putParam(params, "carpool_require_trace_id", traceId);
        }

        // Both ids are taken from the item's earlier estimate.
        putParam(params, "pre_estimate_id", itemModel.estimateId);
        putParam(params, "estimate_trace_id", itemModel.estimateTraceId);
        PassengerRPCService.getInstance(context).sendRequest(params, listener);
    }


    /**
     * Polls an order's state with fixed type and isnew values, delivering NextOrderState to the
     * listener.
     */
    public static void getOrderState(Context context, String oid, ResponseListener<NextOrderState> responseListener) {
        CarHttpParams params = new CarHttpParams();
        putParam(params, "oid", oid);
        putParam(params, "token", getLoginToken());
        putParam(params, "type", 2);

        putParam(params, "isnew", "1");

        OrderRPCService.getInstance(context).getNextOrderState(params, responseListener);
    }


    /**
     * Fetches the evaluation question for an order; a new empty CarEvaluateQuestionData is handed
     * on with the listener.
     */
    public static void getEvaluateQuestion(Context context, String orderId, ResponseListener<CarEvaluateQuestionData> listener) {
        CarHttpParams params = new CarHttpParams();
        putParam(params, "oid", orderId);
        putParam(params, "token", getLoginToken());

        BaseEvaluateRequest.getInstance(context).getEvaluateQuestionData(params, listener, new CarEvaluateQuestionData());
    }

    /**
     * Carries only the order, question and answer; unlike getEvaluateQuestion no token is added.
     */
    public static void commitEvaluateAnswer(Context context, String orderId, int questionId,
                                            String answer, ResponseListener<CarEvaluateQuestionData> listener) {
        CarHttpParams params = new CarHttpParams();
        putParam(params, "oid", orderId);
        putParam(params, "question_id", questionId);
        putParam(params, "answer", answer);

        BaseEvaluateRequest.getInstance(context).commitEvaluateQuestionData(params, listener, new CarEvaluateQuestionData());
    }

    /**
     * Sends the token and order id through OrderRPCService.submitFeedback.
     */
    public static void cancelWaitingOrder(Context context, String orderId, ResponseListener<BaseObject> listener) {
        CarHttpParams params = new CarHttpParams();
        putParam(params, "token", getLoginToken());
        putParam(params, "oid", orderId);

        OrderRPCService.getInstance(context).submitFeedback(params, listener);
    }

    /**
     * location is dereferenced directly, so it must not be null; the stored car config version is
     * sent alongside the coordinates.
     */
    public static void getCarConfig(Context context, LocationInfo location, ResponseListener<CarConfig> listener) {
        CarHttpParams params = new CarHttpParams();
        putParam(params, "token", getLoginToken());
        putParam(params, "lng", location.getLongitude());
        putParam(params, "lat", location.getLatitude());
        putParam(params, "version", ConfigStore.getInstance().getCarConfigVersion());
        OrderRPCService.getInstance(context).getCarConfig(params, listener);
    }

    /**
     * The reason id is sent under the key type and control is always 1; a null reasonContent is
     * sent as the string "null", since putParam only skips empty strings.
     */
    public static void submitCancelReason(Context context, String orderId, int reasonId, String reasonContent,
                                          ResponseListener<CarCancelTrip> listener) {
        CarHttpParams params = new CarHttpParams();

        putParam(params, "token", getLoginToken());
        putParam(params, "oid", orderId);
        putParam(params, "type", reasonId);
        putParam(params, "content", reasonContent);
        putParam(params, "control", 1);

        OrderRPCService.getInstance(context).getCarCancelTrip(params, listener);
    }

    public static void getCancelReasonPage(Context context, String oid, ResponseListener<CarCancelReasonPage> listener) {
        CarHttpParams params = new CarHttpParams();

        putParam(params, "token", getLoginToken());
        putParam(params, "oid", oid);

        OrderRPCService.getInstance(context).getCarCancelReasonPage(params, listener);
    }

    /**
     * Same token, oid, type and content layout as submitCancelReason, but sent through
     * queryBaseObject without the control flag.
     */
    public static void submitFeedback(Context context, String oid, int type, String content,
                                      ResponseListener<BaseObject> listener) {

        CarHttpParams params = new CarHttpParams();

        putParam(params, "token", getLoginToken());

        putParam(params, "oid", oid);
        putParam(params, "type", type);

        putParam(params, "content", content);

        OrderRPCService.getInstance(context).queryBaseObject(params, listener);
    }

    /**
     * The three history calls pass NextRequest only the common fields; the order id, cursor and
     * count go as separate arguments.
     */
    public static void getHistoryOrderDetail(Context context, String oid, ResponseListener<HistoryOrder> listener) {
        NextRequest.getHistoryOrderDetail(context, addCommonParams(null), oid, listener, new HistoryOrder());
    }

    public static void getMyTravels(Context context, int cursor, int count, ResponseListener<TravelModel> listener) {
        NextRequest.getMyTravels(context, addCommonParams(null), cursor, count, listener, new TravelModel());
    }

    public static void removeHistoryOrder(Context context, String oid, ResponseListener<BaseObject> listener) {
        NextRequest.removeHistoryOrder(context, addCommonParams(null), oid, listener);
    }

    /**
     * Adds the fields every NextRequest call shares: the user's position and city, only when
     * LocationHelper has a current address, then fixed platform, business and access identifiers.
     * A null params starts a new map, so the history calls get only these fields.
     */
    private static CarHttpParams addCommonParams(CarHttpParams params) {
        if (params == null) {
            params = new CarHttpParams();
        }

        LocationHelper locationHelper = LocationHelper.getInstance();
        if (!(locationHelper.getCurrentAddress() == null)) {
            putParam(params, "userlat", locationHelper.getLatitude());
            putParam(params, "userlng", locationHelper.getLongitude());
            putParam(params, "city_id", locationHelper.getCityId());
        }

        putParam(params, "platform_type", 2);
        putParam(params, "biz_type", 1);
        putParam(params, "business_id", BusinessManager.getInstance().getBusinessId());
        putParam(params, "origin_id", 2);
        putParam(params, "access_key_id", 5);
        return params;
    }


    /**
     * Prefers the chosen departure address and falls back to the current address; with neither it
     * returns and the listener is never called. An empty stored config version is sent as "0", so
     * a first request carries curVersion=0.
     */
    public static void getBusinessConfig(Context context, ResponseListener<BusinessConfig> listener) {
        Address address = LocationHelper.getInstance().getDepartureAddress();
        if (address == null) {
            address = LocationHelper.getInstance().getCurrentAddress();
        }
        if (address == null) {
            return;
        }
        CarHttpParams params = new CarHttpParams();
        putParam(params, "token", getLoginToken());
        putParam(params, "appVersion", AppInfo.getVersionName());
        String curVersion = BusinessManager.getInstance().getConfig().currentVersion;
        putParam(params, "curVersion", TextUtils.isEmpty(curVersion) ? "0" : curVersion);
        putParam(params, "lat", address.getLat());
        putParam(params, "lng", address.getLng());
        putParam(params, "city_id", address.getCityId());
        ConfigRPCService.getInstance(context).getBusinessConfig(params, listener);
    }


    private static String getLoginToken() {
        return LegacyLoginFacade.getLegacyToken();
    }

    /**
     * Every value is stored as the trimmed text of String.valueOf. Only an empty result is
     * skipped: null becomes "null" and is sent, and a blank value such as "  " passes the check
     * and is stored as the empty string after trimming. Example: an int 12 is stored as "12", and
     * " A1 " as "A1".
     */
    protected static void putParam(CarHttpParams params, String key, Object value) {
        String valueStr = String.valueOf(value);

        if (TextUtils.isEmpty(valueStr)) {
            return;
        }
        params.put(key, valueStr.trim());
    }

    /**
     * Sends a trip rating with star level, type and free text, and splits the quick tag as
     * described below before posting through reportOrderStatus.
     */
    public static void submitRating(Context context, String oid, int star, String typeNum, String quickTag,
                                    String inputContent, ResponseListener<BaseObject> listener) {
        CarHttpParams params = new CarHttpParams();
        putParam(params, "token", getLoginToken());
        putParam(params, "oid", oid);

        putParam(params, "level", star);
        putParam(params, "type", typeNum);
        putParam(params, "content", inputContent);
        // A tag of the form "text:cards" is sent as two parameters
        if (StringUtils.isEmpty(quickTag) || !quickTag.contains(":")) {
            putParam(params, "typeTxt", quickTag);
        } else {
            // String.split drops trailing empty pieces, so "fast:3" gives typeTxt fast and cards
            // 3, "fast:" gives only typeTxt, ":3" gives an empty first piece that putParam skips
            // so only cards is sent, and anything after a second colon is ignored.
            String tags[] = quickTag.split(":");
            if (tags.length > 0) {
                putParam(params, "typeTxt", tags[0]);
                if (tags.length > 1) {
                    putParam(params, "cards", tags[1]);
                }
            }
        }

        OrderRPCService.getInstance(context).reportOrderStatus(params, listener);
    }

    /**
     * 获取费用明细
     */
    public static void getFeeDetail(Context context, String oid,
                                    ResponseListener<ScarFeeDetailResult> responseListener
    ) {
        CarHttpParams params = new CarHttpParams();

        putParam(params, "token", getLoginToken());
        putParam(params, "oid", oid);
        // Sends the same fixed versionid as requestEstimatePrice.
        putParam(params, "versionid", "37000");

        OrderRPCService.getInstance(context).getScarFeeDetail(params, responseListener);
    }

    /**
     * 获取评价标签
     */
    public static void getCommentFlag(Context context, String oid, ResponseListener<CommentFlag> listener) {
        CarHttpParams params = new CarHttpParams();
        putParam(params, "token", getLoginToken());
        putParam(params, "oid", oid);
        OrderRPCService.getInstance(context).getCommentFlag(params, listener);
    }


    /**
     * This call and the three after it take no Context and use the application context from
     * EchoApplicationDelegate for the service instance.
     */
    public static void getImOrNoSecurity(String orderId, int type, ResponseListener<IMOrNOSecurity> listener) {
        CarHttpParams params = new CarHttpParams();

        putParam(params, "token", getLoginToken());
        putParam(params, "oid", orderId);
        putParam(params, "im_type", type);
        OrderRPCService.getInstance(EchoApplicationDelegate.getAppContext()).getImOrNoSecurity(params, listener);
    }

    /**
     * objected is sent as given under objection, together with a fixed source_type of 1.
     */
    public static void submitObjection(String oid, int objected, ResponseListener<BaseObject> listener) {
        CarHttpParams params = new CarHttpParams();
        putParam(params, "token", getLoginToken());
        putParam(params, "oid", oid);
        putParam(params, "objection", objected);
        putParam(params, "source_type", 1);
        OrderRPCService.getInstance(EchoApplicationDelegate.getAppContext()).sendTripRequest(params, listener);
    }

    /**
     * recovery is sent as 1 for true and 0 for false.
     */
    public static void getFlierCarPoolDetail(String orderId, boolean recovery, ResponseListener<FlierCarPoolDetail> listener) {
        CarHttpParams params = new CarHttpParams();
        putParam(params, "token", getLoginToken());
        putParam(params, "oid", orderId);
        putParam(params, "recovery", recovery ? 1 : 0);
        OrderRPCService.getInstance(EchoApplicationDelegate.getAppContext()).getFlierCarPoolDetail(params, listener);
    }

    /**
     * Returns null without sending anything when the request model is null; otherwise returns
     * whatever getPoolStationTop returns, unchanged.
     */
    public static Object queryStationStatus(StationStatusRequestModel stationStatusRequestModel, ResponseListener<PoolStationTopModel> listener) {

        if (stationStatusRequestModel == null)
            return null;
        CarHttpParams params = new CarHttpParams();


        putParam(params, "station_id", stationStatusRequestModel.stationId);
        putParam(params, "estimate_trace_id", stationStatusRequestModel.estimateTraceId);
        putParam(params, "area", stationStatusRequestModel.area);
        // The passenger count is left out when it is zero or less, and each poi id only when it is
        // not empty.
        if(stationStatusRequestModel.psgerCount > 0)
            putParam(params, "passenger_count", stationStatusRequestModel.psgerCount);
        putParam(params, "order_id", stationStatusRequestModel.orderId);
        if (!StringUtils.isEmpty(stationStatusRequestModel.startPoiId))
            putParam(params, "starting_poi_id", stationStatusRequestModel.startPoiId);
        if (!StringUtils.isEmpty(stationStatusRequestModel.endPoiId))
            putParam(params, "dest_poi_id", stationStatusRequestModel.endPoiId);

        Object topModel = OrderRPCService.getInstance(EchoApplicationDelegate.getAppContext()).getPoolStationTop(params,listener);
        return topModel;


    }

}
