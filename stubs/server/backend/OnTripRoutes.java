// The backend replacement's on-trip paths: cancelling a trip (the fee query, then the cancel) with the reasons
// page and the reason, and the fee dispute. With each driver command the passenger also gets the on-trip pushes:
// arrive and begin a common message (recommend type 4, 6), begin the realtime fee, finish the total fee. A
// driver's extra charge (finish&extra=yuan) can be disputed: the total fee push then carries the dispute page,
// and pFeeObjection keeps (1) or revokes (2) the extra charge. driver/leave: the driver who arrived leaves
// without the passenger, which closes the order (common message type 12, no new driver). driver/late: the driver
// who arrived starts charging the passenger who keeps them waiting (common message type 10). driver/pool: a
// passenger on the way joins the trip (the car-pool tip, common message type 26).
// The order's driver moves: the passenger's request for its position (up, a PassengerLocReq naming the driver)
// moves the car a step toward the pick-up while it comes and toward the destination on trip, and is answered
// with the car's position (a GulfstreamPassengerDriverLocReq push). A car pool's detail (pGetCarPoolDetail): the
// passenger's stops ahead and passed, and a tip of the next stop and the seats; driver/seats (&seats=n) changes
// its seats and price (common message 33).
package backend;

import static backend.BackendServer.json;
import static backend.BackendServer.ok;

import backend.Orders.Order;

import com.didi.next.psnger.net.push.protobuffer.CommonMsgReq;
import com.didi.next.psnger.net.push.protobuffer.Coordinate;
import com.didi.next.psnger.net.push.protobuffer.CoordinateType;
import com.didi.next.psnger.net.push.protobuffer.DriverLocationInfo;
import com.didi.next.psnger.net.push.protobuffer.FeeInfoItem;
import com.didi.next.psnger.net.push.protobuffer.GulfstreamPassengerDriverLocReq;
import com.didi.next.psnger.net.push.protobuffer.MsgType;
import com.didi.next.psnger.net.push.protobuffer.OrderRealtimeFeeReq;
import com.didi.next.psnger.net.push.protobuffer.OrderStat;
import com.didi.next.psnger.net.push.protobuffer.OrderTotalFeeReq;
import com.didi.next.psnger.net.push.protobuffer.PassengerLocReq;
import com.didi.next.psnger.net.push.protobuffer.PushMessageType;

import com.google.gson.Gson;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OnTripRoutes {
    /** Cancelling after the driver arrived costs this much (yuan). */
    static final double ARRIVED_CANCEL_FEE = 5;
    /** The fare's start fee (yuan). */
    static final double START_FEE = 10;

    /** How far the driver's car moves between two position requests (metres). */
    static final double STEP_METRES = 200;
    private static final double METRES_A_MINUTE = 300;

    static final String[] REASONS = {"司机迟迟不来", "司机要求取消", "行程有变，暂不需要用车", "上车地点填错了"};

    private OnTripRoutes() {
    }

    static void install(BackendServer server) {
        server.route("passenger/pCancelTrip", call -> cancel(server, call));
        server.route("passenger/pGetCancelReasonPage", call -> {
            Order order = server.orders.get(call.param("oid"));
            if (order == null || order.status != Orders.CANCELLED) {
                return json("errno", 1, "errmsg", "the order is not cancelled");
            }
            List<Object> reasons = new ArrayList<>();
            for (int id = 1; id <= REASONS.length; id++) {
                reasons.add(json("id", id, "text", REASONS[id - 1]));
            }
            return ok("reasons", reasons);
        });
        server.route("passenger/pSubmitCancelReason", call -> {
            Order order = server.orders.get(call.param("oid"));
            int id = (int) call.number("type", 0);
            if (order == null || order.status != Orders.CANCELLED || id < 1 || id > REASONS.length) {
                return json("errno", 1, "errmsg", "no such reason for a cancelled order");
            }
            order.cancelReason = id;
            return ok();
        });
        server.route("driver/leave", call -> {
            Order order = server.orders.get(call.param("oid"));
            if (order == null || order.status != Orders.ON_TRIP || order.substatus != 4003) {
                return json("errno", 1, "errmsg", "the driver has not arrived");
            }
            order.status = Orders.CANCELLED;
            common(server, order, 12, json("msg", "司机已离开", "is_success", 0));
            return ok("oid", order.oid, "status", order.status);
        });
        server.route("driver/late", call -> {
            Order order = server.orders.get(call.param("oid"));
            if (order == null || order.status != Orders.ON_TRIP || order.substatus != 4003) {
                return json("errno", 1, "errmsg", "the driver has not arrived");
            }
            common(server, order, 10, json("msg", "您已迟到，司机开始计时收费"));
            return ok("oid", order.oid);
        });
        // a passenger on the way joins the trip: the car-pool tip (common message type 26)
        server.route("driver/pool", call -> {
            Order order = server.orders.get(call.param("oid"));
            if (order == null || order.status != Orders.ON_TRIP) {
                return json("errno", 1, "errmsg", "no trip");
            }
            common(server, order, 26, json("msg", "司机将顺路接上一位乘客"));
            return ok("oid", order.oid);
        });
        // the trip's share page: who drives the passenger where, and the page's address
        server.route("webapp/sharetrips/content", call -> {
            Order order = server.orders.get(call.param("oid"));
            if (order == null || !call.param("token").equals(order.token) || order.driverName == null) {
                return json("errno", 1, "errmsg", "no trip to share");
            }
            return ok("share_title", "我正在乘坐" + order.driverName + "的车（" + order.carNumber + "）",
                    "share_content", "从" + order.fromName + "到" + order.toName,
                    "share_url", "https://h5.example/sharetrips/index.html?oid=" + order.oid, "share_picture", "");
        });
        server.route("passenger/pGetCarPoolDetail", call -> {
            Order order = server.orders.get(call.param("oid"));
            if (order == null || !call.param("token").equals(order.token) || order.carPool != 1) {
                return json("errno", 1, "errmsg", "no such car pool");
            }
            // the passenger's own stops: the pick-up is passed once the trip began; no other passenger rides
            boolean begun = order.substatus >= 4006;
            Map<String, Object> pickup = json("uid", order.phone, "type", 0, "position_type", 0,
                    "arrived", begun ? 1 : 0, "lat", order.fromLat, "lng", order.fromLng);
            Map<String, Object> drop = json("uid", order.phone, "type", 1, "position_type", 1, "arrived", 0,
                    "lat", order.toLat, "lng", order.toLng);
            // the tip: the stop ahead, or the pick-up passed, and the seats taken; nobody else rides along
            String tip = (begun ? "已接您上车，前往{" + order.toName : (order.substatus == 4003 ? "司机已到达{"
                    : "司机正前往{") + order.fromName) + "}，拼车" + order.poolSeats + "座，暂无拼友同行";
            return ok("uid", order.phone, "push_tips", tip, "position_list", begun ? Arrays.asList(drop)
                    : Arrays.asList(pickup, drop), "history_list", begun ? Arrays.asList(pickup) : new ArrayList<>(),
                    "passenger_list", Arrays.asList(json("uid", order.phone)));
        });
        server.route("driver/seats", call -> {
            Order order = server.orders.get(call.param("oid"));
            int seats = (int) call.number("seats", 0);
            if (order == null || order.status != Orders.ON_TRIP || order.carPool != 1 || seats < 1 || seats > 2) {
                return json("errno", 1, "errmsg", "no car pool on its way or no such seat count");
            }
            order.poolSeats = seats;
            order.changedSeats = seats;
            common(server, order, 33, json("passenger_count", seats, "price_diff", poolPrice(order)));
            return ok("oid", order.oid, "passenger_count", seats);
        });
        server.route("passenger/pFeeObjection", call -> {
            Order order = server.orders.get(call.param("oid"));
            int objection = (int) call.number("objection", 0);
            if (order == null || order.status != Orders.FINISHED || order.extraFee == 0 || order.objected != 0
                    || (objection != 1 && objection != 2)) {
                return json("errno", 1, "errmsg", "no charge to dispute");
            }
            order.objected = objection;
            if (objection == 2) {
                order.extraFee = 0;
            }
            return ok();
        });
    }

    /** Type 1 asks what cancelling costs, type 2 cancels; a trip under way is not cancelled. */
    private static Object cancel(BackendServer server, BackendServer.Call call) {
        Order order = server.orders.get(call.param("oid"));
        if (order == null || !call.param("token").equals(order.token)) {
            return json("errno", 1, "errmsg", "no such order");
        }
        if (order.status != Orders.ON_TRIP || order.substatus >= 4006) {
            return json("errno", 1044, "errmsg", "the trip cannot be cancelled now");
        }
        double fee = order.substatus == 4003 ? ARRIVED_CANCEL_FEE : 0;
        if ((int) call.number("type", 0) == 1) {
            return ok("fee_msg", fee > 0 ? String.format(Locale.US, "司机已到达，取消将收取%.0f元", fee)
                    : "司机正在赶来，确定要取消吗？", "cancel_type", fee > 0 ? 1 : 0);
        }
        order.status = Orders.CANCELLED;
        order.fee = fee;
        Frames.orderStatus(server.push, order);
        return ok("cancel_type", fee > 0 ? 1 : 0, "pay_type", fee > 0 ? 1 : 2);
    }

    /** The pushes of a driver command that moved the order (Routes.driver). */
    static void moved(BackendServer server, Order order, BackendServer.Call call) {
        if (order.substatus == 4003) {
            common(server, order, 4, json("msg", "司机已到达，请尽快上车"));
        } else if (order.substatus == 4006) {
            common(server, order, 6, json("msg", "行程开始，祝您旅途愉快"));
            // the fare so far: the start fee of the finish command's fare (Routes.move), no distance yet
            Frames.app(server.push, order.phone, PushMessageType.kPushMessageTypeOrderRealtimeFeeReq.getValue(),
                    new OrderRealtimeFeeReq.Builder().oid(order.oid).total_fee(yuan(START_FEE))
                            .fee_info(new ArrayList<>()).driving_track(new ArrayList<>()).build().toByteArray());
        } else if (order.status == Orders.FINISHED) {
            order.extraFee = Math.max(0, call.number("extra", 0));
            Frames.app(server.push, order.phone, PushMessageType.kPushMessageTypeOrderTotalFeeReq.getValue(),
                    totalFee(order).toByteArray());
        }
    }

    /** A car pool's price for its seats (ConfirmRoutes' estimate). */
    static String poolPrice(Order order) {
        return yuan(ConfirmRoutes.poolFee(order.distance() / 1000, order.poolSeats));
    }

    /** A frame the app sent up: the position of the order's driver it asks for, after a step of the car. */
    static void up(BackendServer server, int type, byte[] body) throws IOException {
        if (type != MsgType.kMsgTypeCdntSvrUpReq.getValue()) {
            return;
        }
        PassengerLocReq request = new Wire().parseFrom(body, PassengerLocReq.class);
        OrderStat stage = Wire.get(request.order_stat, PassengerLocReq.DEFAULT_ORDER_STAT);
        List<Long> drivers = Wire.get(request.driver_ids, PassengerLocReq.DEFAULT_DRIVER_IDS);
        if (stage == OrderStat.HomePage || drivers.isEmpty()) {
            return;
        }
        for (Order order : server.orders.of(Routes.phone(Wire.get(request.phone_num, "")))) {
            if (order.status == Orders.ON_TRIP && order.driverName != null && drivers.contains(order.driverId())) {
                boolean onTrip = order.substatus == 4006;
                int metres = (int) step(order, onTrip ? order.toLat : order.fromLat,
                        onTrip ? order.toLng : order.fromLng);
                DriverLocationInfo car = new DriverLocationInfo.Builder().dirverId(order.driverId())
                        .coords(Collections.singletonList(new Coordinate.Builder().x(order.driverLng).y(order.driverLat)
                                .type(CoordinateType.GCJ_02).angle(order.driverHeading)
                                .timestamp((int) (System.currentTimeMillis() / 1000)).build())).build();
                GulfstreamPassengerDriverLocReq answer = new GulfstreamPassengerDriverLocReq.Builder()
                        .loc(Collections.singletonList(car)).eta((int) Math.ceil(metres / METRES_A_MINUTE))
                        .eta_distance(metres).eta_str("").redirect(0).order_stat(stage).build();
                Frames.app(server.push, order.phone, PushMessageType.kPushMessageTypeGulfstreamPassengerDriverLocReq
                        .getValue(), answer.toByteArray());
            }
        }
    }

    /** Moves the order's car at most STEP_METRES toward the point; returns the metres left to it. */
    private static double step(Order order, double lat, double lng) {
        double left = Places.distance(order.driverLat, order.driverLng, lat, lng);
        if (left == 0) {
            return 0;
        }
        double part = Math.min(1, STEP_METRES / left);
        double dLat = (lat - order.driverLat) * part;
        double dLng = (lng - order.driverLng) * part;
        double east = dLng * Math.cos(Math.toRadians(lat));
        order.driverHeading = (float) ((Math.toDegrees(Math.atan2(east, dLat)) + 360) % 360);
        order.driverLat += dLat;
        order.driverLng += dLng;
        return Math.max(0, left - STEP_METRES);
    }

    /** A common message: its recommend type and its JSON message. */
    private static void common(BackendServer server, Order order, int type, Map<String, Object> message) {
        Frames.app(server.push, order.phone, PushMessageType.kPushMessageTypeCommonMsgReq.getValue(),
                new CommonMsgReq.Builder().recommond_type(type).recommond_msg(new Gson().toJson(message)).build().toByteArray());
    }

    private static OrderTotalFeeReq totalFee(Order order) {
        OrderTotalFeeReq.Builder fee = new OrderTotalFeeReq.Builder().oid(order.oid)
                .pay_title("行程费用").pay_button_title(yuan(order.fee + order.extraFee))
                .carfee_title("车费").carfee_total(yuan(order.fee + order.extraFee))
                .basicFeeInfoList(items(order)).favourFeeInfoList(new ArrayList<>()).payments(new ArrayList<>());
        Map<String, String> dispute = dispute(order);
        if (dispute != null) {
            fee.fee_objection_entrance(dispute.get("entrance")).fee_objection_page(dispute.get("page"))
                    .extra_info(dispute.get("extra"));
        }
        return fee.build();
    }

    private static List<FeeInfoItem> items(Order order) {
        List<FeeInfoItem> items = new ArrayList<>(Arrays.asList(new FeeInfoItem.Builder().fee_id("1").fee_type(1)
                .fee_label("里程费").fee_value(yuan(order.fee) + "元").build()));
        if (order.extraFee > 0) {
            items.add(new FeeInfoItem.Builder().fee_id("2").fee_type(2).fee_label("司机附加费")
                    .fee_value(yuan(order.extraFee) + "元").build());
        }
        return items;
    }

    /** The dispute texts while an extra charge awaits the passenger's answer, else null. */
    private static Map<String, String> dispute(Order order) {
        if (order.status != Orders.FINISHED || order.extraFee == 0 || order.objected != 0) {
            return null;
        }
        Gson gson = new Gson();
        Map<String, String> texts = new java.util.HashMap<>();
        texts.put("entrance", gson.toJson(json("title", "确认费用",
                "msg", "司机加收了" + yuan(order.extraFee) + "元附加费，如有异议可撤销")));
        texts.put("page", gson.toJson(json("cancel_txt", "确认支付", "confirm_txt", "撤销附加费",
                "total_fee", yuan(order.fee + order.extraFee) + "元", "confirm_msg", "确认按当前费用支付吗？",
                "confirm_ok", "确认", "confirm_cancel", "取消")));
        texts.put("extra", gson.toJson(json("car_type", "Sedan")));
        return texts;
    }

    private static String yuan(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
