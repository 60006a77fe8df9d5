// The backend replacement's push frames, as the app's long link carries them: an app push message
// (sdk MsgType kMsgTypeAppPushMessageReq) whose PushMsg names the app's message type and holds its Wire bytes.
// Built with the app's own protobuf types.
package backend;

import backend.Orders.Order;

import com.didi.next.psnger.net.push.protobuffer.BinaryMsg;
import com.didi.next.psnger.net.push.protobuffer.Coordinate;
import com.didi.next.psnger.net.push.protobuffer.CoordinateType;
import com.didi.next.psnger.net.push.protobuffer.DriverInfo;
import com.didi.next.psnger.net.push.protobuffer.DispatchMessageType;
import com.didi.next.psnger.net.push.protobuffer.DriverPos;
import com.didi.next.psnger.net.push.protobuffer.MsgType;
import com.didi.next.psnger.net.push.protobuffer.OrderPaySuccReq;
import com.didi.next.psnger.net.push.protobuffer.PassengerOrderGetReq;
import com.didi.next.psnger.net.push.protobuffer.PassengerOrderStatusReq;
import com.didi.next.psnger.net.push.protobuffer.PassengerPayStatusReq;
import com.didi.next.psnger.net.push.protobuffer.PushMessageType;
import com.didi.sdk.push.tencent.PushMsg;

import com.squareup.wire.Wire;

import java.io.IOException;

import okio.ByteString;

final class Frames {
    private Frames() {
    }

    /**
     * A frame the app sent up: an order query (PassengerOrderGetReq in a dispatch message) is answered
     * with the order's status, a pay status query (PassengerPayStatusReq) of a paid order with its pay result.
     */
    static void up(BackendServer server, int type, byte[] body) throws IOException {
        if (type != MsgType.kMsgTypeDispatchSvrNoRspReq.getValue()) {
            return;
        }
        BinaryMsg message = new Wire().parseFrom(body, BinaryMsg.class);
        if (Wire.get(message.type, 0) == DispatchMessageType.kDispatchMessageTypePassengerOrderGetReq.getValue()) {
            PassengerOrderGetReq query = new Wire().parseFrom(message.payload.toByteArray(), PassengerOrderGetReq.class);
            Order order = server.orders.get(query.oid);
            if (order != null) {
                orderStatus(server.push, order);
            }
        } else if (Wire.get(message.type, 0) == DispatchMessageType.kDispatchMessageTypePassengerPayStatusReq.getValue()) {
            PassengerPayStatusReq query = new Wire().parseFrom(message.payload.toByteArray(), PassengerPayStatusReq.class);
            Order order = server.orders.get(query.oid);
            if (order != null && server.orders.isPaid(order.oid)) {
                paid(server.push, order);
            }
        }
    }

    /** Queues the pay result of a paid order (trade status 1) for its passenger. */
    static void paid(PushFrames push, Order order) {
        if (order.phone != null) {
            app(push, order.phone, PushMessageType.kPushMessageTypeOrderPaySuccReq.getValue(),
                    new OrderPaySuccReq.Builder().oid(order.oid).trade_status(1)
                            .actual_pay_money(String.format(java.util.Locale.US, "%.2f", order.fee + order.extraFee))
                            .share_coupon("{}").build().toByteArray());
        }
    }

    /** Queues the order's status for its passenger. */
    static void orderStatus(PushFrames push, Order order) {
        PassengerOrderStatusReq.Builder status = new PassengerOrderStatusReq.Builder()
                .oid(order.oid)
                .status(order.status)
                .sub_status(order.substatus)
                .driver_num(order.driverName == null ? 0 : 1)
                .is_arrived(order.substatus == 4003 ? 1 : 0)
                .time_out(WaitingRoutes.timedOut(order) ? 1 : 0);
        if (order.driverName != null) {
            status.driver_info(new DriverInfo.Builder()
                    .driver_id(Long.parseLong(order.oid) % 100000)
                    .driver_name(order.driverName)
                    .driver_phone(order.driverPhone)
                    .driver_card(order.carNumber)
                    .car_type("Sedan")
                    .build());
            int metres = (int) Places.distance(order.driverLat, order.driverLng, order.fromLat, order.fromLng);
            status.driver_pos(new DriverPos.Builder()
                    .pos(new Coordinate.Builder().x(order.driverLng).y(order.driverLat)
                            .type(CoordinateType.GCJ_02).build())
                    .distance(metres)
                    .distance_enabled(1)
                    .arrived_time(metres / 300 + 1)
                    .build());
        }
        app(push, order.phone, PushMessageType.kPushMessageTypePassengerOrderStatusReq.getValue(),
                status.build().toByteArray());
    }

    static void app(PushFrames push, String phone, int type, byte[] payload) {
        byte[] frame = new PushMsg.Builder().type(type).payload(ByteString.of(payload)).build().toByteArray();
        push.queue(phone, MsgType.kMsgTypeAppPushMessageReq.getValue(), frame);
    }
}
