// The backend replacement's masked-number paths, a number-protection service. The panel config of an order hands
// the passenger a bind string whose encodeData is Base64 of "oid,driver's phone"; the bind paths (queryBindTel,
// preCall, subbind) read the order back from it and bind a number of the service's own (numbers.tsv beside this
// class) to the pair of the caller (subbind's tempTel, preCall's bindTel, else tel) and the order's driver, one
// per order and caller: the first number that no other pair of a trip on its way with the caller or the driver
// holds. They answer the number to dial. The dialog config answers the next sequence of the one the app holds and
// the dialog texts of numbers.tsv.
package backend;

import static backend.BackendServer.json;
import static backend.BackendServer.ok;

import backend.Orders.Order;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class NumberSecurityRoutes {
    /** The service's numbers, in the order they are given out. */
    private static final List<String> NUMBERS = new ArrayList<>();
    /** The dialog texts by ConfigInfo's field. */
    private static final Map<String, Object> TEXTS = new LinkedHashMap<>();

    static {
        try {
            for (String line : Files.readAllLines(Paths.get("stubs/server/backend/numbers.tsv"), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t");
                if (f[0].equals("number")) {
                    NUMBERS.add(f[1]);
                } else if (f[0].equals("text")) {
                    TEXTS.put(f[1], f[2]);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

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
        Set<Order> bound = new HashSet<>();
        for (String path : new String[]{"axb/ext/queryBindTel", "axb/ext/preCall", "axb/ext/subbind"}) {
            server.route(path, call -> bind(server, call, bound));
        }
        server.route("axb/getConf", call -> {
            Map<String, Object> conf = json("sequence", (int) call.number("sequence", 0) + 1);
            conf.putAll(TEXTS);
            return conf;
        });
    }

    static String encode(Order order) {
        return Base64.getEncoder().encodeToString((order.oid + "," + order.driverPhone).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> bind(BackendServer server, BackendServer.Call call, Set<Order> bound) {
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
        String caller = !call.param("tempTel").isEmpty() ? call.param("tempTel")
                : !call.param("bindTel").isEmpty() ? call.param("bindTel") : call.param("tel");
        synchronized (bound) {
            String number = order.maskedNumbers.get(caller);
            for (int i = 0; number == null && i < NUMBERS.size(); i++) {
                if (free(bound, NUMBERS.get(i), caller, order.driverPhone)) {
                    number = NUMBERS.get(i);
                    order.maskedNumbers.put(caller, number);
                    bound.add(order);
                }
            }
            return number == null ? json("code", 3, "msg", "no free number")
                    : json("code", 0, "msg", "ok", "data", json("status", 0, "tel", number));
        }
    }

    /** Whether no pair of a trip on its way holds the number with this caller or driver. */
    private static boolean free(Set<Order> bound, String number, String caller, String driver) {
        for (Order other : bound) {
            for (Map.Entry<String, String> pair : other.maskedNumbers.entrySet()) {
                if (other.status == Orders.ON_TRIP && pair.getValue().equals(number)
                        && (pair.getKey().equals(caller) || other.driverPhone.equals(driver))) {
                    return false;
                }
            }
        }
        return true;
    }
}
