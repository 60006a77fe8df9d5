/*
 * Builds PassengerLocReq messages for the coordinate server and registers listeners for the
 * driver-location push that answers them. Every send first goes through request, which fills in
 * the phone number, the passenger role and the position as a GCJ_02 Coordinate. It then goes
 * through send, which encodes the built message and hands the bytes to sendPushMessage under the
 * kMsgTypeCdntSvrUpReq type. Answers are not tied to a particular request: the listener registered
 * for the push type receives them as NearDrivers.
 */
package com.didi.next.psnger.net.push;

import android.content.Context;

import com.didi.next.psnger.component.carsliding.model.NearDrivers;
import com.didi.next.psnger.map.NextLatLng;
import com.didi.next.psnger.net.push.protobuffer.Coordinate;
import com.didi.next.psnger.net.push.protobuffer.CoordinateType;
import com.didi.next.psnger.net.push.protobuffer.MsgType;
import com.didi.next.psnger.net.push.protobuffer.OrderStat;
import com.didi.next.psnger.net.push.protobuffer.PassengerLocReq;
import com.didi.next.psnger.net.push.protobuffer.PassengerState;
import com.didi.next.psnger.net.push.protobuffer.PushMessageType;
import com.didi.next.psnger.net.push.protobuffer.Role;
import com.didi.one.login.LegacyLoginFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * The car-sliding traffic on the long link. The passenger's position goes up to the coordinate
 * server as a PassengerLocReq; the cars near it, or the assigned drivers, come back as a
 * GulfstreamPassengerDriverLocReq push, read by NearDrivers.
 */
public class SlidingPushManager extends BasePushHelper {

    /**
     * Both register pairs use this one type. The near-cars listener and the drivers-location
     * listener are therefore keyed alike, and either unregister call passes the same key.
     */
    private static final int DRIVER_LOC_PUSH = PushMessageType.kPushMessageTypeGulfstreamPassengerDriverLocReq.getValue();

    public static void registerLocationCallNearDrivers(PushCallBackListener<NearDrivers> listener) {
        registerPushReceived(DRIVER_LOC_PUSH, listener, new NearDrivers());
    }

    public static void unregisteLocationCallNearDrivers() {
        unregisterPushReceived(DRIVER_LOC_PUSH);
    }

    public static void registerDriversLocationMessageListener(PushCallBackListener<NearDrivers> listener) {
        registerPushReceived(DRIVER_LOC_PUSH, listener, new NearDrivers());
    }

    public static void unregisterDriversLocationMessageListener() {
        unregisterPushReceived(DRIVER_LOC_PUSH);
    }

    /**
     * Asks for the cars of a business and car level near the point.
     */
    public static void sendLocationCallNearDrivers(Context context, int bizType, double lat, double lng, String sdkMapType,
                                                   int carLevel, String extra, OrderStat orderStat) {
        PassengerLocReq.Builder req = request(lat, lng);
        // Here the caller supplies orderStat, unlike sendLocation, which always sends WaitPick.
        req.product_id(bizType).car_level(carLevel).sdkmaptype(sdkMapType).extra(extra).order_stat(orderStat);
        send(context, req);
    }

    /**
     * Asks for the positions of the given drivers, with the route points the passenger sees them on.
     */
    public static void sendMsgCallDriverLocation(Context context, int bizType, double lat, double lng, OrderStat orderStat,
                                                 String sdkMapType, List<Long> driverIds, List<NextLatLng> etaList) {
        PassengerLocReq.Builder req = request(lat, lng);
        req.product_id(bizType).order_stat(orderStat).sdkmaptype(sdkMapType);
        // A null list is skipped, so the field is simply not set.
        if (driverIds != null) {
            req.driver_ids(driverIds);
        }
        if (etaList != null) {
            // Each route point gets the same latitude and longitude swap as the position:
            // NextLatLng(39.9, 116.4) becomes a Coordinate with x 116.4 and y 39.9.
            List<Coordinate> points = new ArrayList<>();
            for (NextLatLng point : etaList) {
                points.add(coordinate(point.latitude, point.longitude));
            }
            req.eta_points(points);
        }
        send(context, req);
    }

    public static void sendPassengerPositionMessage(Context context, NextLatLng position) {
        // Sends the normal passenger state and, through sendLocation, the WaitPick order stage.
        sendLocation(context, false, PassengerState.PassengerStateNormal.getValue(), position);
    }

    /**
     * Tells the assigned driver where the passenger is and in which state. The flag is the
     * caller's and is not part of the message.
     */
    public static void sendLocation(Context context, boolean flag, int passengerState, NextLatLng position) {
        // position must not be null, because its fields are read right away.
        PassengerLocReq.Builder req = request(position.latitude, position.longitude);
        req.order_stat(OrderStat.WaitPick).passenger_state(passengerState);
        send(context, req);
    }

    /**
     * Shared by all sends. The phone number is read from LegacyLoginFacade again on every call.
     */
    private static PassengerLocReq.Builder request(double lat, double lng) {
        return new PassengerLocReq.Builder().phone_num(LegacyLoginFacade.getPhone()).role(Role.Passenger)
                .coordinate(coordinate(lat, lng));
    }

    private static Coordinate coordinate(double lat, double lng) {
        // x takes the longitude and y the latitude. Setting GCJ_02 matters: if it were left unset,
        // a reader falling back to Coordinate.DEFAULT_TYPE would take WGS_84.
        return new Coordinate.Builder().x(lng).y(lat).type(CoordinateType.GCJ_02).build();
    }

    private static void send(Context context, PassengerLocReq.Builder req) {
        // build() runs only here, so the callers above chain builder setters and never build
        // themselves. The encoded bytes go out under the up-request message type.
        sendPushMessage(MsgType.kMsgTypeCdntSvrUpReq.getValue(), req.build().toByteArray(), context);
    }
}
