// The backend replacement's paths for the confirm screen: the price estimate of each business line from the
// straight-line distance between the two places (core/pMultiEstimatePrice), the chosen line's pre-estimate
// (other/pSelectItem), a car-pool station's status (passenger/pGetStationStatus), the checks a new order
// passes before passenger/pNewOrder (Routes) stores it, and the prepay of a long trip: its bill and channels
// (didipay/getPayInfo, changePayInfo) and the order sent once the trade is paid (passenger/pPrepayNewOrder).
// The wallet's own prePay (Routes.wallet) refuses every payment, so a prepay ends unpaid unless a test marks the
// trade paid. A trip from a place in demand (its surge in places.tsv) costs more, and its estimates carry the page
// (dynamic_price.html) where the passenger agrees to the higher price; an order sent with such an estimate keeps it.
package backend;

import static backend.BackendServer.json;
import static backend.BackendServer.ok;

import backend.BackendServer.Call;
import backend.Orders.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class ConfirmRoutes {
    static final int EXPRESS = 281;
    static final int ENJOY = 328;
    /** A trip at least this long (metres) is paid before a driver is sent. */
    static final double PREPAY_DISTANCE = 25000;
    /** Places this close to the pick-up (metres) are offered as car-pool stations. */
    static final double STATION_DISTANCE = 3000;
    /** A pick-up this close (metres) to a place in demand pays that place's surge. */
    static final double SURGE_DISTANCE = 500;

    private static final AtomicLong ids = new AtomicLong(1);
    /** A passenger's trips to another city that were already shown the intercept page. */
    private static final Set<String> intercepted = ConcurrentHashMap.newKeySet();
    /** Orders waiting for their prepay, by trade id; the chosen channel by trade id. */
    private static final Map<String, Map<String, String>> prepaid = new ConcurrentHashMap<>();
    private static final Map<String, Integer> channels = new ConcurrentHashMap<>();
    /** The surge of each estimate that had one, by estimate id. */
    private static final Map<String, Double> surged = new ConcurrentHashMap<>();

    private ConfirmRoutes() {
    }

    static void install(BackendServer server) {
        server.route("core/pMultiEstimatePrice", call -> estimate(server, call));
        server.route("other/pSelectItem", call -> call.param("pre_estimate_id").isEmpty()
                ? json("errno", 1, "errmsg", "no estimate chosen") : ok());
        server.route("passenger/pGetStationStatus", call -> {
            Places.Place station = station(server, call.param("station_id"));
            if (station == null) {
                return json("errno", 1, "errmsg", "no such station");
            }
            return ok("station_info", stationJson(station, 0, "请走到{" + station.name + "}上车"));
        });
        server.route("didipay/getPayInfo", call -> payInfo(call.param("out_trade_id")));
        server.route("didipay/changePayInfo", call -> {
            channels.put(call.param("out_trade_id"), (int) call.number("pay_channel", 0));
            return payInfo(call.param("out_trade_id"));
        });
        server.route("passenger/pPrepayNewOrder", call -> {
            for (Map.Entry<String, Map<String, String>> entry : prepaid.entrySet()) {
                if (entry.getValue().get("trace").equals(call.param("pneworder_trace_id"))) {
                    if (!server.orders.isPaid(entry.getKey())) {
                        return json("errno", 1049, "errmsg", "the prepay is not paid");
                    }
                    Map<String, String> params = prepaid.remove(entry.getKey());
                    Order order = server.orders.create();
                    order.phone = params.get("phone");
                    order.token = params.get("token");
                    order.cityId = Integer.parseInt(params.getOrDefault("area", "0"));
                    order.fromLat = Double.parseDouble(params.get("flat"));
                    order.fromLng = Double.parseDouble(params.get("flng"));
                    order.fromName = params.getOrDefault("fromName", "");
                    order.toLat = Double.parseDouble(params.get("tlat"));
                    order.toLng = Double.parseDouble(params.get("tlng"));
                    order.toName = params.getOrDefault("toName", "");
                    return ok("data", json("oid", order.oid));
                }
            }
            return json("errno", 1, "errmsg", "no such order");
        });
        server.route("dynamic_price.html", call -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>动态调价</title></head><body><p>当前叫车人数较多，车费为平时的" + call.param("times") + "倍，约"
                + call.param("fee") + "元</p>"
                + "<button onclick=\"prompt(JSON.stringify({id: '1', cmd: 'agreeMarkup'}))\">同意加价</button>"
                + "</body></html>");
        server.route("sendorder_intercept.html", call -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>跨城行程</title></head><body><p>" + call.param("to") + "</p>"
                + "<button onclick=\"prompt(JSON.stringify({id: '1', cmd: 'sendorder_intercept_confirm'}))\">继续叫车</button>"
                + "<button onclick=\"prompt(JSON.stringify({id: '2', cmd: 'sendorder_intercept_cancel'}))\">取消</button>"
                + "</body></html>");
    }

    /**
     * The lines open at the pick-up: express, enjoy and express car pool. Prices grow with the distance;
     * a car pool for two seats costs more than for one, and near other places it picks up at a station.
     */
    private static Map<String, Object> estimate(BackendServer server, Call call) {
        double fromLat = call.number("from_lat", 0);
        double fromLng = call.number("from_lng", 0);
        double km = Places.distance(fromLat, fromLng, call.number("to_lat", 0), call.number("to_lng", 0)) / 1000;
        String trace = "trace" + ids.getAndIncrement();
        Places.Place at = server.places.nearest(fromLat, fromLng);
        double surge = Places.distance(fromLat, fromLng, at.lat, at.lng) <= SURGE_DISTANCE ? at.surge : 1;
        List<Object> items = new ArrayList<>();
        items.add(item(EXPRESS, 0, fee(EXPRESS, km) * surge, trace, "快速应答", surge));
        items.add(item(ENJOY, 0, fee(ENJOY, km) * surge, trace, "舒适车型,专业司机", surge));
        int seats = (int) call.number("carpool_seat_num", 0);
        Map<String, Object> pool = item(EXPRESS, 8, poolFee(km, seats) * surge, trace, "拼车一口价", surge);
        pool.put("carpool_seat_config", new int[]{1, 2});
        List<Object> stations = new ArrayList<>();
        for (Places.Place place : server.places.all) {
            double walk = Places.distance(fromLat, fromLng, place.lat, place.lng);
            // the station the passenger chose stays offered when the pick-up moved onto it
            boolean chosen = place.uid().equals(call.param("current_station_id"));
            if ((walk > 100 || chosen) && walk < STATION_DISTANCE && stations.size() < 3) {
                stations.add(stationJson(place, stations.isEmpty() ? 1 : 0,
                        String.format(Locale.US, "步行%d米", Math.round(walk))));
            }
        }
        if (!stations.isEmpty()) {
            pool.put("scene_type", 16);
            pool.put("carpool_station_list", stations);
        }
        items.add(pool);
        // the first estimate of a station choice names its trace, which later estimates send with the station
        return ok("data", json("estimate_trace_id", trace, "estimate_data", items,
                "carpool_trace_id_update", call.param("carpool_require_trace_id").isEmpty() ? 1 : 0));
    }

    private static Map<String, Object> item(int business, int scene, double fee, String trace, String intro,
                                            double surge) {
        String id = "est" + ids.getAndIncrement();
        Map<String, Object> item = json("business_id", business, "scene_type", scene,
                "require_level", business == ENJOY ? 900 : 600,
                "fee_amount", fee, "fee_msg", String.format(Locale.US, "约%.1f元", fee),
                "price_desc", String.format(Locale.US, "预估价{%.1f}元", fee), "intro_msg", intro,
                "estimate_id", id, "estimate_trace_id", trace);
        if (surge > 1) {
            surged.put(id, surge);
            item.put("dynamic_price_info", json("type", 1, "times", surge, "amount", fee - fee / surge));
            item.put("plugin_page_info", json("type", 1, "confirm_h5", String.format(Locale.US,
                    "https://page.app.example/dynamic_price.html?times=%.1f&fee=%.1f", surge, fee)));
        }
        return item;
    }

    /** The surge the estimate with this id carried, 1 for none. */
    static double surge(String estimateId) {
        return surged.getOrDefault(estimateId, 1.0);
    }

    /** The estimate in yuan: a start fee and a price per kilometre, each line its own. */
    static double fee(int business, double km) {
        double fee = business == ENJOY ? 12 + 2.5 * km : 8 + 1.6 * km;
        return Math.round(fee * 10) / 10.0;
    }

    /** A car pool's price in yuan: two seats cost more than one. */
    static double poolFee(double km, int seats) {
        return fee(EXPRESS, km) * (seats == 2 ? 0.9 : 0.7);
    }

    private static Map<String, Object> stationJson(Places.Place place, int selected, String walk) {
        return json("poi_id", place.uid(), "name", place.name, "address", place.address, "lat", place.lat,
                "lng", place.lng, "selected", selected, "rec_msg", "请走到{" + place.name + "}上车", "rec_status", 1,
                "walk_distance_tips", walk, "confirm_top_tips", "请到以下站点上车");
    }

    private static Places.Place station(BackendServer server, String uid) {
        for (Places.Place place : server.places.all) {
            if (place.uid().equals(uid)) {
                return place;
            }
        }
        return null;
    }

    /**
     * Why a new order is not stored, or null: the passenger's order in progress is reopened (is_recover);
     * an unpaid finished trip must be paid first (1020); a trip to another city is shown a page first (1130);
     * a long trip is paid before dispatch (1049).
     */
    static Map<String, Object> refuse(BackendServer server, Call call) {
        String phone = call.param("phone");
        for (Order order : server.orders.of(phone)) {
            if (order.status == Orders.WAITING || order.status == Orders.ON_TRIP) {
                return ok("oid", order.oid, "status", order.status, "is_recover", 1);
            }
            if (order.status == Orders.FINISHED && !order.paid) {
                return json("errno", 1020, "errmsg", "您有一笔未支付的订单", "overdraftOid", order.oid);
            }
        }
        double fromLat = call.number("flat", 0);
        double fromLng = call.number("flng", 0);
        double toLat = call.number("tlat", 0);
        double toLng = call.number("tlng", 0);
        Places.Place to = server.places.nearest(toLat, toLng);
        if (server.places.nearest(fromLat, fromLng).cityId != to.cityId
                && intercepted.add(phone + "|" + toLat + "," + toLng)) {
            return json("errno", 1130, "errmsg", "跨城行程", "data", json("interrupt_url",
                    "https://page.app.example/sendorder_intercept.html?to=" + to.city));
        }
        double distance = Places.distance(fromLat, fromLng, toLat, toLng);
        if (distance >= PREPAY_DISTANCE) {
            String trade = "trade" + ids.getAndIncrement();
            Map<String, String> params = new ConcurrentHashMap<>(call.params);
            params.put("trace", "neworder" + ids.getAndIncrement());
            params.put("fee", String.valueOf(fee(ENJOY, distance / 1000)));
            prepaid.put(trade, params);
            return json("errno", 1049, "errmsg", "长途行程需要预付", "out_trade_id", trade,
                    "pneworder_trace_id", params.get("trace"),
                    "callback_url", "https://api.ride-service.example/gulfstream/api/v1/passenger/pPrepayNewOrder");
        }
        return null;
    }

    /** A prepay's bill: the trip's fee to pay now, with the wallet's channels (the first chosen). */
    private static Map<String, Object> payInfo(String trade) {
        Map<String, String> order = prepaid.get(trade);
        if (order == null) {
            return json("errno", 1, "errmsg", "no such trade");
        }
        int chosen = channels.getOrDefault(trade, 134);
        List<Object> list = new ArrayList<>();
        String[] names = {"支付宝", "百度钱包", "银联"};
        int[] channelIds = {134, 140, 142};
        for (int i = 0; i < channelIds.length; i++) {
            list.add(json("channel_id", channelIds[i], "name", names[i], "icon", "", "selected",
                    channelIds[i] == chosen ? 1 : 0,
                    "canSelect", 1));
        }
        return ok("data", json("out_trade_id", trade, "pay_status", 1, "pay_title", "预付车费",
                "bill_basic", json("need_pay_fee_text", order.get("fee"), "pay_fee_desc_right", "元",
                        "currency_symbol", "¥", "extra", json("ex_prepay_title_text", "预付车费",
                                "ex_prepay_subtitle_text", "长途行程需先支付预估车费")),
                "bill_detail", json("pay_btn_title", "确认支付", "pay_enable", 1, "external_channel_list", list)));
    }
}
