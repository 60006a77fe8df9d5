// The backend replacement's push bookkeeping: the receipt of a push the app got (its p_id and the state the
// channel reports: 2 or 3 Getui, 3 long link, 4 tapped or Xiaomi), and the push ids the app uploads (Getui
// client id, Xiaomi reg id) for the signed-in passenger. Both are acknowledged; nothing sends on them here.
package backend;

import static backend.BackendServer.json;
import static backend.BackendServer.ok;

final class PushReceiptRoutes {
    private PushReceiptRoutes() {
    }

    static void install(BackendServer server) {
        server.route("server/msgmonitor", call -> call.param("p_id").isEmpty()
                ? json("errno", 1, "errmsg", "no p_id")
                : ok("p_id", call.param("p_id"), "state", (int) call.number("state", 0)));
        server.route("p_cidcollector", call -> call.param("token").isEmpty()
                ? json("errno", 101, "errmsg", "not signed in") : ok("phone", call.param("phone")));
    }
}
