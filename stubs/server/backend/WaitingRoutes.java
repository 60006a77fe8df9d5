// The backend replacement's paths for an order that waits for a driver: the status poll
// (passenger/pGetOrderStatusSpare), which names the driver once one accepted (driver/accept in Routes) and
// reports a time-out once the order waited WAIT_LIMIT_SECONDS without one; and the passenger's cancel
// (passenger/pCancelOrder), which cancels a waiting order and is refused with 3004 once a driver accepted.
// detail() adds the order (with a car pool's flag, seats, price and its tip) and its driver to the order's detail
// (passenger/pGetOrderDetail in Routes).
package backend;

import static backend.BackendServer.json;
import static backend.BackendServer.ok;

import backend.Orders.Order;

import java.util.Map;

final class WaitingRoutes {
    /** How long an order waits for a driver before the wait times out. */
    static final long WAIT_LIMIT_SECONDS = 300;

    private WaitingRoutes() {
    }

    static void install(BackendServer server) {
        server.route("passenger/pGetOrderStatusSpare", call -> {
            Order order = server.orders.get(call.param("oid"));
            if (call.param("token").isEmpty() || order == null) {
                return json("errno", 1, "errmsg", order == null ? "no such order" : "not signed in");
            }
            Map<String, Object> answer = ok("oid", order.oid, "status", order.status, "time_out",
                    timedOut(order) ? 1 : 0, "driverNum", order.driverName == null ? 0 : 1);
            if (order.driverName != null) {
                answer.put("driver_info", driver(order));
                answer.put("driver_pos", json("lat", String.valueOf(order.driverLat),
                        "lng", String.valueOf(order.driverLng), "distance_enabled", 1,
                        "distance", String.valueOf((int) distanceToPickup(order)),
                        "arrived_time", (int) distanceToPickup(order) / 300 + 1));
            }
            return answer;
        });
        server.route("passenger/pCancelOrder", call -> {
            Order order = server.orders.get(call.param("oid"));
            if (call.param("token").isEmpty() || order == null) {
                return json("errno", 1, "errmsg", order == null ? "no such order" : "not signed in");
            }
            if (order.status == Orders.ON_TRIP) {
                return json("errno", 3004, "errmsg", "司机已接单，正在赶来");
            }
            if (order.status != Orders.WAITING) {
                return json("errno", 1, "errmsg", "order is in status " + order.status);
            }
            order.status = Orders.CANCELLED;
            return ok("oid", order.oid, "status", order.status);
        });
    }

    /** A waiting order with no driver after WAIT_LIMIT_SECONDS. */
    static boolean timedOut(Order order) {
        return order.status == Orders.WAITING
                && System.currentTimeMillis() / 1000 - order.createTime > WAIT_LIMIT_SECONDS;
    }

    /** Adds the order ("order") and its driver, once there is one ("driver"), to an answer. */
    static Map<String, Object> detail(Map<String, Object> answer, Order order) {
        answer.put("order", json("oid", order.oid, "status", order.status, "substatus", order.substatus,
                "timeout", timedOut(order) ? 1 : 0, "createTime", order.createTime, "area", String.valueOf(order.cityId),
                "flat", String.valueOf(order.fromLat), "flng", String.valueOf(order.fromLng),
                "fromAddress", order.fromName, "tlat", String.valueOf(order.toLat),
                "tlng", String.valueOf(order.toLng), "toAddress", order.toName, "car_pool", order.carPool,
                "passenger_count", order.changedSeats,
                "cap_price", order.carPool == 1 ? OnTripRoutes.poolPrice(order) : "",
                "cap_price_tips", order.carPool == 1 ? "拼车" + order.poolSeats + "座，一口价{" + OnTripRoutes.poolPrice(order)
                        + "}元" : ""));
        if (order.driverName != null) {
            answer.put("driver", driver(order));
        }
        return answer;
    }

    private static Map<String, Object> driver(Order order) {
        return json("did", String.valueOf(Long.parseLong(order.oid) % 100000), "name", order.driverName,
                "phone", order.driverPhone, "card", order.carNumber, "carType", "Sedan",
                "lat", String.valueOf(order.driverLat), "lng", String.valueOf(order.driverLng));
    }

    private static double distanceToPickup(Order order) {
        return Places.distance(order.driverLat, order.driverLng, order.fromLat, order.fromLng);
    }
}
