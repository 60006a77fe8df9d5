/*
 * Static entry points that build request parameters for ride orders, trip history, running-order
 * recovery and the nearby-driver lookup, then hand them to the shared BaseCarHttpRequest or
 * CommonRequest instance. Each method fills a fresh CarHttpParams through put, which turns every
 * value into trimmed text. For most calls the caller-supplied params are merged last, so a caller
 * key replaces a default with the same name. Results arrive only through the ResponseListener, and
 * the Object returned by the lower layer is dropped. Two methods can end early with no request and
 * no callback: the driver lookup without usable coordinates and the running-order query without a
 * login token.
 */
package com.didi.next.psnger.net.rpc;

import android.content.Context;
import android.text.TextUtils;

import com.didi.next.psnger.NextConfig;
import com.didi.next.psnger.component.carsliding.model.NearDrivers;
import com.didi.next.psnger.component.recover.NextRecoverInfo;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.model.BaseOrder;
import com.didi.next.psnger.net.push.protobuffer.Role;
import com.didi.next.psnger.net.rpc.business.BaseCarHttpRequest;
import com.didi.next.psnger.net.rpc.business.CommonRequest;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.lbs.UserLocationStore;
import com.didi.sdk.push.http.BaseObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NextRequest {
    private static boolean DEBUG = false;

    public static void setDebugMode(boolean debug) {

        DEBUG = debug;
    }
    public static void sendLocationCallNearDrivers(Context context, int productId, String sdkMapType, int count, int orderStat, double lat, double lon, ResponseListener<NearDrivers> listener) {

        CarHttpParams params = new CarHttpParams();
        String phoneNum = LegacyLoginFacade.getPhone();
        LogUtil.fi("sendLocationCallNearDrivers lat:" + lat + " lng:" + lon + " phoneNum:" + phoneNum);
        // Zero or negative coordinates stop the lookup without calling the listener, so any point
        // south of the equator or west of the prime meridian is also rejected.
        if (lat <= 0 || lon <= 0) {
            return;
        }

        // the phone number carries a suffix depending on the product flavour
        if (!TextUtils.isEmpty(phoneNum)) {
            // ECHO is tested first, so if both flags were set the suffix would be _2; a null or
            // empty number gets no suffix.
            if (NextConfig.isECHO()) {
                phoneNum = phoneNum + "_2";
            } else if (NextConfig.isYCAR()) {
                phoneNum = phoneNum + "_3";
            }
        }

        // A null phone number is sent as the text null, while an empty one is left out entirely by
        // put.
        put(params, "phone_num", phoneNum);
        put(params, "role", Role.Passenger.getValue());
        put(params, "lat", lat);
        put(params, "lng", lon);
        put(params, "radius", 5000);//查找半径
        put(params, "product_id", productId);
        put(params, "type", count);
        put(params, "order_stat", orderStat);
        put(params, "timestamp", System.currentTimeMillis());
        put(params, "platform", 1);
        put(params, "ostype", 2);
        put(params, "sdkmaptype", sdkMapType);
        // city_id is sent only when the location store already holds an address; otherwise the key
        // is absent.
        Address address = UserLocationStore.getInstance().getAddress();
        if (address != null) {
            put(params, "city_id", address.getCityId());
        }
        CommonRequest.getInstance(context).sendLocationCallNearDrivers(params, listener);
    }

    public static <T extends BaseOrder> void createOrder(Context context, CarHttpParams params, ResponseListener<T> listener,
                                                         T data) {

        CarHttpParams args = new CarHttpParams();
        // type and versionid are only defaults: params is merged afterwards, so a caller entry
        // with either key replaces them.
        put(args, "type", 0);
        put(args, "versionid", "37000");
        if(params != null){
            args.putAll(params);
        }
        // Unlike the other calls, createOrder hands the application context to getInstance;
        // whichever call first creates the singleton fixes the context it keeps.
        BaseCarHttpRequest.getInstance(context.getApplicationContext()).createOrder(args, listener, data);
    }

    public static <T extends BaseObject> void getMyTravels(Context context, CarHttpParams params, int pageNo, int pagesize, ResponseListener<T> listener,
                                                           T data) {

        CarHttpParams args = new CarHttpParams();

        // starttime is the current moment in the device's default time zone, formatted by
        // formatDate.
        put(args, "starttime", formatDate(System.currentTimeMillis()));
        put(args, "page_size", pagesize);
        put(args, "page_num", pageNo);

        if(params != null){
            args.putAll(params);
        }

        BaseCarHttpRequest.getInstance(context).getHistoryTravel(args, listener, data);
    }

    public static void removeHistoryOrder(Context context, CarHttpParams params, String oid, ResponseListener<BaseObject> listener) {

        CarHttpParams args = new CarHttpParams();
        put(args, "oid", oid);

        if(params != null){
            args.putAll(params);
        }

        BaseCarHttpRequest.getInstance(context).removeHistoryOrder(args, listener);
    }
    public static <T extends BaseObject> void getHistoryOrderDetail(Context context, CarHttpParams params, String oid,
                                                            ResponseListener<T> listener,
                                                            T data) {

        CarHttpParams args = new CarHttpParams();
        put(args, "oid", oid);
        put(args, "versionid", "37000");
        if(params != null){
            args.putAll(params);
        }

        BaseCarHttpRequest.getInstance(context).getCarOrderDetail(args, listener, data);
    }
    public static void getRunningOrder(Context context, ResponseListener<NextRecoverInfo> listener) {
        String token = LegacyLoginFacade.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Null params means the request carries only the base parameters that BaseCarHttpRequest
        // adds.
        BaseCarHttpRequest.getInstance(context).getRunningOrder(null, listener);
    }

    /**
     * @param ts 时间戳
     * @return 格式化后时间
     */
    private static String formatDate(long ts) {
        String result = "";
        Date date = new Date(ts);
        // A new formatter on each call means no SimpleDateFormat, which is not thread-safe, is
        // shared; it uses the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        result = formatter.format(date);
        return result;
    }

    private static void put(CarHttpParams params, String key, Object value) {
        // String.valueOf turns any value into text, so the number 5000 becomes "5000" and null
        // becomes "null"; only an empty string is skipped, and a blank one is trimmed to empty but
        // still stored.
        String valueStr = String.valueOf(value);
        if (TextUtils.isEmpty(valueStr)) {
            return;
        }
        params.put(key, valueStr.trim());
    }
}
