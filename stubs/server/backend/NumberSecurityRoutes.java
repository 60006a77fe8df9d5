// The backend replacement's masked-number paths. The panel config of an order hands the passenger a bind
// string whose encodeData is Base64 of "oid,driver's phone"; the bind paths (queryBindTel, preCall, subbind)
// read the order back from it and answer the number to dial: the driver's phone of that order. The dialog
// config answers the next sequence of the one the app holds.
package backend;

import static backend.BackendServer.json;
import static backend.BackendServer.ok;

import backend.Orders.Order;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

final class NumberSecurityRoutes {
    private NumberSecurityRoutes() {
    }

    static void install(BackendServer server) {
        server.route("passenger/pGetPanelConfig", call -> {
            Order order = server.orders.get(call.param("oid"));
            if (order == null || !order.token.equals(call.param("token"))) {
                return json("errno", 1, "errmsg", "no such order");
            }
            String bind = order.driverPhone == null ? ""
                    : new com.google.gson.Gson().toJson(json("status", 0, "encodeData", encode(order)));
            return ok("im_secret", Integer.toHexString((order.oid + order.token).hashCode()),
                    "number_protect_secret", bind);
        });
        for (String path : new String[]{"axb/ext/queryBindTel", "axb/ext/preCall", "axb/ext/subbind"}) {
            server.route(path, call -> bind(server, call));
        }
        server.route("axb/getConf", call -> json("sequence", (int) call.number("sequence", 0) + 1));
    }

    static String encode(Order order) {
        return Base64.getEncoder().encodeToString((order.oid + "," + order.driverPhone).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> bind(BackendServer server, BackendServer.Call call) {
        String plain;
        try {
            plain = new String(Base64.getDecoder().decode(call.param("bindData")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return json("code", 2, "msg", "bad bindData");
        }
        Order order = server.orders.get(plain.substring(0, Math.max(plain.indexOf(','), 0)));
        if (order == null || order.driverPhone == null || !order.token.equals(call.param("token"))) {
            return json("code", 1, "msg", "no binding for this order");
        }
        return json("code", 0, "msg", "ok", "data", json("status", 0, "tel", order.driverPhone));
    }
}
