// The backend replacement's route table: each path the app calls, with the answer computed from the request
// and the stored state. Add a path here with server.route("tail/of/path", call -> answer).
package backend;

import static backend.BackendServer.json;
import static backend.BackendServer.ok;

import backend.BackendServer.Route;
import backend.Orders.Order;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Routes {
    private Routes() {
    }

    static void install(BackendServer server) {
        config(server);
        pushLink(server);
        orders(server);
        driver(server);
        reverseGeo(server);
        wallet(server);
        NumberSecurityRoutes.install(server);
        SearchRoutes.install(server);
        PushReceiptRoutes.install(server);
        PatchRoutes.install(server);
        CollectorRoutes.install(server);
        LocateRoutes.install(server);
        pages(server);
        AccountRoutes.install(server);
        ConfirmRoutes.install(server);
        WaitingRoutes.install(server);
        OnTripRoutes.install(server);
        TripRoutes.install(server);
        HomeRoutes.install(server);
        ToggleRoutes.install(server);
    }

    /** The long link names the passenger as phone_originId; the queues are by phone. */
    static String phone(String linkPhone) {
        int cut = linkPhone.indexOf('_');
        return cut < 0 ? linkPhone : linkPhone.substring(0, cut);
    }

    /**
     * Business lines open in the city the request names (city_id) or lies in (lat, lng); a point (lat, lng)
     * with no car near it (HomeRoutes) lies in no city and has none.
     */
    private static void config(BackendServer server) {
        server.route("one/conf", call -> {
            int cityId = (int) call.number("city_id", 0);
            if (cityId <= 0) {
                cityId = server.places.nearest(call.number("lat", 0), call.number("lng", 0)).cityId;
            }
            boolean served = !call.params.containsKey("lat")
                    || !HomeRoutes.near(call.number("lat", 0), call.number("lng", 0), HomeRoutes.RADIUS).isEmpty();
            cityId = served ? cityId : 0;
            List<Object> lines = new ArrayList<>();
            for (int business : served ? new int[]{281, 328} : new int[0]) {
                lines.add(json("cityId", cityId, "menuId", "business_" + business, "menuNumId", business,
                        "openStatus", 1));
            }
            return ok("curtime", System.currentTimeMillis() / 1000, "curVersion", "1",
                    "data", json("baseConf", lines, "cityId", cityId, "countryId", 86));
        });
        // the car configuration: its version and the cancel pages; an up-to-date version gets only the version
        server.route("passenger/pGetConfig", call -> "1".equals(call.param("version")) ? ok("version", 1)
                : ok("version", 1, "cancel_trip_url", "https://h5.example/cancel_trip.html",
                "passenger_cancel_trip_reason_page", "https://h5.example/cancel_reason.html"));
        // the cancel page answers through the app's JS bridge (orderCancel: type 1 cancels, 0 keeps the trip);
        // the reason page, shown after the cancel, calls again (orderRetry) or closes
        server.route("cancel_trip.html", call -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>取消行程</title></head><body><p>确定要取消行程吗？</p>"
                + "<button onclick=\"prompt(JSON.stringify({id: '1', cmd: 'orderCancel', params: {errno: 0, type: 1}}))\">"
                + "取消行程</button><button onclick=\"prompt(JSON.stringify({id: '2', cmd: 'orderCancel', params: "
                + "{errno: 0, type: 0}}))\">暂不取消</button></body></html>");
        server.route("cancel_reason.html", call -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>行程已取消</title></head><body><p>行程已取消</p>"
                + "<button onclick=\"prompt(JSON.stringify({id: '1', cmd: 'orderRetry'}))\">重新叫车</button>"
                + "<button onclick=\"prompt(JSON.stringify({id: '2', cmd: 'page_close'}))\">完成</button></body></html>");
    }

    private static final double RECOMMEND_METRES = 300;

    /**
     * The address at a point (lat, lng): the nearest places first, in the nearest place's city; those near the
     * point are also recommended pickups.
     */
    @SuppressWarnings("unchecked")
    private static void reverseGeo(BackendServer server) {
        server.route("reversegeotop", call -> {
            double lat = call.number("lat", 0);
            double lng = call.number("lng", 0);
            List<Places.Place> near = new ArrayList<>(server.places.all);
            near.sort((a, b) -> Double.compare(Places.distance(lat, lng, a.lat, a.lng),
                    Places.distance(lat, lng, b.lat, b.lng)));
            List<Object> result = new ArrayList<>();
            for (Places.Place place : near.subList(0, Math.min(5, near.size()))) {
                result.add(json("uid", place.uid(), "name", place.name, "displayname", place.name,
                        "address", place.address, "lat", place.lat, "lng", place.lng, "city", place.city,
                        "area", place.cityId, "cotype", 0, "srctag", "reverse"));
            }
            // the places within RECOMMEND_METRES are recommended pickups, the nearest one by default
            List<Object> cross = new ArrayList<>();
            for (int i = 0; i < result.size() && Places.distance(lat, lng, near.get(i).lat, near.get(i).lng)
                    <= RECOMMEND_METRES; i++) {
                Map<String, Object> pickup = new LinkedHashMap<>((Map<String, Object>) result.get(i));
                pickup.put("is_default_recom", i == 0 ? 1 : 0);
                cross.add(pickup);
            }
            return ok("cityid", near.get(0).cityId, "city", near.get(0).city, "result", result, "crosslist", cross);
        });
        // POI suggestions: the places whose name or address holds the query, in the city asked for
        server.route("poiservice/suggestion", call -> {
            int cityId = (int) call.number("cityid", 0);
            List<Object> found = new ArrayList<>();
            for (Places.Place place : server.places.search(call.param("query"), cityId)) {
                found.add(json("uid", place.uid(), "name", place.name, "displayname", place.name,
                        "address", place.address, "lat", place.lat, "lng", place.lng, "city", place.city,
                        "area", place.cityId, "cotype", 0, "srctag", "sug"));
            }
            return ok("cityid", cityId, "searchid", "search" + call.param("query").hashCode(), "result", found);
        });
    }

    /** The long link: the stand-in connects with the passenger's phone and token, then polls. */
    private static void pushLink(BackendServer server) {
        server.route("push/connect", call -> call.param("phone").isEmpty() || call.param("token").isEmpty()
                || server.push.ended(phone(call.param("phone"))) ? json("errno", -21, "errmsg", "not signed in") : ok());
        server.route("push/poll", call -> {
            if (server.push.ended(phone(call.param("phone")))) {
                throw new IllegalStateException("session ended");
            }
            return server.push.poll(phone(call.param("phone")), 1000);
        });
        server.route("push/up", call -> {
            int type = (int) call.number("type", 0);
            server.push.up.add(new PushFrames.Frame(type, call.body));
            Frames.up(server, type, call.body);
            HomeRoutes.up(server, type, call.body);
            OnTripRoutes.up(server, type, call.body);
            return ok();
        });
    }

    /** A new order waits for a driver; the answer echoes what was stored. */
    private static void orders(BackendServer server) {
        server.route("passenger/pGetRunningOrder", call -> {
            Order running = server.orders.running(call.param("token"));
            return running == null ? ok() : ok("oid", running.oid, "type", 0);
        });
        server.route("passenger/pNewOrder", call -> {
            if (call.param("token").isEmpty()) {
                return json("errno", 101, "errmsg", "not signed in");
            }
            Map<String, Object> refused = ConfirmRoutes.refuse(server, call);
            if (refused != null) {
                return refused;
            }
            Order order = server.orders.create();
            order.phone = call.param("phone");
            order.token = call.param("token");
            order.cityId = (int) call.number("area", 0);
            order.fromLat = call.number("flat", 0);
            order.fromLng = call.number("flng", 0);
            order.fromName = call.param("fromName");
            order.toLat = call.number("tlat", 0);
            order.toLng = call.number("tlng", 0);
            order.toName = call.param("toName");
            order.surge = ConfirmRoutes.surge(call.param("estimate_id"));
            order.carPool = (int) call.number("car_pool", 0);
            order.poolSeats = (int) call.number("pool_seat", 0);
            return ok("oid", order.oid, "status", order.status, "createTime", order.createTime,
                    "area", String.valueOf(order.cityId), "fromName", order.fromName,
                    "fromAddress", call.param("fromAddress"), "flat", String.valueOf(order.fromLat),
                    "flng", String.valueOf(order.fromLng), "toName", order.toName,
                    "toAddress", call.param("toAddress"), "tlat", String.valueOf(order.toLat),
                    "tlng", String.valueOf(order.toLng));
        });
    }

    /**
     * The driver's side: accept, arrive, begin and finish move an order (by oid) and push its new status
     * to the passenger. Accept assigns a driver about a kilometre from the pick-up; arrive and begin put
     * the car there, finish at the destination, with the fee from the trip's distance.
     */
    private static void driver(BackendServer server) {
        server.route("driver/accept", call -> move(server, call, Orders.WAITING, Orders.ON_TRIP, 4001));
        server.route("driver/arrive", call -> move(server, call, Orders.ON_TRIP, Orders.ON_TRIP, 4003));
        server.route("driver/begin", call -> move(server, call, Orders.ON_TRIP, Orders.ON_TRIP, 4006));
        server.route("driver/finish", call -> move(server, call, Orders.ON_TRIP, Orders.FINISHED, 5001));
    }

    private static Map<String, Object> move(BackendServer server, BackendServer.Call call, int from, int to,
                                            int substatus) {
        Order order = server.orders.get(call.param("oid"));
        if (order == null || order.status != from || order.substatus >= substatus) {
            return json("errno", 1, "errmsg", order == null ? "no such order"
                    : "order is in status " + order.status + "/" + order.substatus);
        }
        if (order.driverName == null) {
            int number = (int) (Long.parseLong(order.oid) % 100000);
            order.driverName = "王师傅";
            order.driverPhone = String.format("1390000%04d", number % 10000);
            order.carNumber = String.format("京A%05d", number);
            order.driverLat = order.fromLat + 0.008;
            order.driverLng = order.fromLng;
        }
        if (substatus == 4003 || substatus == 4006) {
            order.driverLat = order.fromLat;
            order.driverLng = order.fromLng;
        } else if (substatus == 5001) {
            order.driverLat = order.toLat;
            order.driverLng = order.toLng;
            order.fee = Math.round((10 + 2.0 * order.distance() / 1000) * order.surge * 10) / 10.0;
            order.finishTime = System.currentTimeMillis() / 1000;
        }
        order.status = to;
        order.substatus = substatus;
        Frames.orderStatus(server.push, order);
        OnTripRoutes.moved(server, order, call);
        return ok("oid", order.oid, "status", order.status, "substatus", order.substatus);
    }

    /**
     * Payment: nothing is bound and nothing is paid. A prepay is refused and a trade stays unpaid
     * (pay_status 1) until a test's own call marks it paid (Orders.markPaid); then the prepay goes through
     * (result_type 3: the app asks its status) and the status reads 3.
     */
    private static void wallet(BackendServer server) {
        server.route("didipay/prePay", call -> server.orders.isPaid(call.param("out_trade_id"))
                ? ok("data", json("result_type", 3, "pay_channel", (int) call.number("pay_channel", 0)))
                : json("errno", 1001, "errmsg", "no payment channel is bound"));
        server.route("didipay/getPayStatus", call -> ok("data",
                json("pay_status", server.orders.isPaid(call.param("out_trade_id")) ? 3 : 1)));
        server.route("external/balance/comm/query", call -> ok("data", json("balance", 0),
                "avaliableAmount", 0, "realAmount", 0, "status", 0));
        walletChannels(server);
        overdue(server);
    }

    /** The pay channels the wallet offers: Alipay, Baidu wallet and UnionPay cards. */
    private static final int[] CHANNELS = {134, 140, 142};

    /**
     * The wallet's channel paths (web_wallet/passenger/...). Every channel is offered unsigned and none
     * ever becomes signed: a sign request gets the channel's sign link, whose status poll keeps answering
     * "not signed"; a bank card, a code, a default, an unbind and a channel link are refused.
     */
    private static void walletChannels(BackendServer server) {
        server.route("passenger/withholdSignInfo", call -> {
            List<Object> channels = new ArrayList<>();
            for (int channel : CHANNELS) {
                channels.add(json("channel_id", channel, "sign_status", 0, "default_flag", 0));
            }
            return ok("default_channel", "", "sign_data", channels);
        });
        server.route("passenger/withholdSign", call -> {
            int channel = (int) call.number("channel_id", 0);
            if (!call.param("bankcard_info").isEmpty() || channel == 142) {
                return json("errno", 1002, "errmsg", "no bank is connected");
            }
            if (channel != 134 && channel != 140) {
                return json("errno", 1003, "errmsg", "no such channel");
            }
            return ok("new_sign_url", server.url() + "/wallet/sign?channel_id=" + channel,
                    "download_url", server.url() + "/wallet/download?channel_id=" + channel,
                    "polling_frequency", 1, "polling_times", 3);
        });
        server.route("passenger/withholdPollingQuery", call -> ok("status", 0));
        server.route("passenger/withhold/defaultchannel", call -> ok("default_channel", 0, "device_no_flag", 1));
        server.route("passenger/withhold/channel/list/promotion/items", call -> ok("items", new ArrayList<>()));
        Route notBound = call -> json("errno", 1001, "errmsg", "no payment channel is bound");
        server.route("passenger/setDefaultChannel", notBound);
        server.route("passenger/withholdCancel", notBound);
        server.route("passenger/pay/channel/bind", notBound);
        server.route("passenger/pay/channel/identity/verify", notBound);
        Route noBank = call -> json("errno", 1002, "errmsg", "no bank is connected");
        server.route("passenger/bankcard/query", noBank);
        server.route("passenger/withhold/code/verify", noBank);
    }

    /** The wallet's coupons, which every passenger holds: id, name and value in yuan. */
    private static final String[][] COUPONS = {{"coupon5", "立减券", "5"}, {"coupon10", "新人券", "10"}};
    private static final String COUPON_PAGE = "https://pay.payments.example/phoenixweb/uberapph5_coupon.html";

    /**
     * An order's detail (passenger/pGetOrderDetail, pGetPayInfo): the order and its driver
     * (WaitingRoutes.detail), its names, fare and rating (TripRoutes.detail), and its fee, all of it to pay,
     * since the balance is 0 and no channel is bound, less the coupon the request names (coupon_id, chosen on
     * the coupon page uberapph5_coupon.html). The prepay is refused until a test marks the order paid.
     */
    @SuppressWarnings("unchecked")
    private static void overdue(BackendServer server) {
        Route feeInfo = call -> {
            Order order = server.orders.get(call.param("oid"));
            if (order == null) {
                return json("errno", 1, "errmsg", "no such order");
            }
            // a driver's extra charge (OnTripRoutes) is part of the fee until the passenger revokes it
            double total = order.fee + order.extraFee;
            String[] coupon = null;
            for (String[] held : COUPONS) {
                coupon = held[0].equals(call.param("coupon_id")) ? held : coupon;
            }
            double off = coupon == null ? 0 : Math.min(total, Double.parseDouble(coupon[2]));
            String fee = String.format(java.util.Locale.US, "%.2f", order.paid ? 0 : total - off);
            Map<String, Object> answer = TripRoutes.detail(WaitingRoutes.detail(ok("feeInfo", json("oid", order.oid,
                    "total_fee", total, "pay_button_title", fee, "total_balance", "0.00",
                    "payments", new ArrayList<>())), order), order);
            if (order.fee > 0 && !order.paid) {
                ((Map<String, Object>) answer.get("feeInfo")).put("favour_fee_info_list", List.of(json(
                        "fee_type", 1005, "fee_id", coupon == null ? "" : coupon[0], "fee_url", COUPON_PAGE,
                        "fee_label", coupon == null ? "优惠券" : coupon[1], "fee_value", coupon == null
                                ? COUPONS.length + "张可用" : String.format(java.util.Locale.US, "-%.2f元", off))));
            }
            return answer;
        };
        server.route("passenger/pGetOrderDetail", feeInfo);
        server.route("passenger/pGetPayInfo", feeInfo);
        server.route("passenger/pPrePay", call -> server.orders.isPaid(call.param("oid")) ? ok()
                : json("errno", 1001, "errmsg", "no payment channel is bound"));
        // the coupon page: each coupon hands its id back through the app's JS bridge (selectCoupon)
        server.route("uberapph5_coupon.html", call -> {
            StringBuilder buttons = new StringBuilder();
            for (String[] coupon : COUPONS) {
                buttons.append("<button onclick=\"prompt(JSON.stringify({id: '1', cmd: 'selectCoupon', params: ")
                        .append("{coupon_id: '").append(coupon[0]).append("'}}))\">").append(coupon[1]).append(' ')
                        .append(coupon[2]).append("元").append(coupon[0].equals(call.param("dcq_id")) ? " ✓" : "")
                        .append("</button>");
            }
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>优惠券</title></head><body>" + buttons
                    + "</body></html>";
        });
    }

    /**
     * The web pages the app opens (by file name): each shows its path and the parameters its URL carried, and
     * closes itself through the app's JS bridge.
     */
    private static void pages(BackendServer server) {
        for (String page : new String[]{"index.html", "uberIndex.html", "uberOrderDetail.html", "coupon.html",
                "invoiceApp.html", "protocol.html", "weixin-pay-agreement.html"}) {
            server.route(page, call -> {
                StringBuilder items = new StringBuilder();
                for (Map.Entry<String, String> param : call.params.entrySet()) {
                    items.append("<li>").append(escape(param.getKey())).append(" = ").append(escape(param.getValue()))
                            .append("</li>");
                }
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(call.path)
                        + "</title></head><body><h1>" + escape(call.path) + "</h1><ul>" + items + "</ul>"
                        + "<button onclick=\"prompt(JSON.stringify({id: '1', cmd: 'page_close'}))\">OK</button>"
                        + "</body></html>";
            });
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
