// The backend replacement's paths for finished trips, from the stored orders and their ratings: the
// passenger's trip list (passenger/pGetOrderList, pages of page_size, newest first; running and unpaid trips
// in the "in progress" class 5, paid and cancelled ones under their status), delete
// (passenger/pDeleteHistoryOrder, finished trips only), the fee detail (passenger/pGetFeeDetail), the
// comment tags by star level (passenger/pGetCommentTag), the rating (passenger/pComment, once per trip,
// a comment of at most 60 characters) and the one-question survey (iapetos/service/pGetQuestionaire,
// pSubmitQuestionaire). detail() adds a trip's names, fare and rating to its order detail
// (passenger/pGetOrderDetail in Routes).
package backend;

import static backend.BackendServer.json;
import static backend.BackendServer.ok;

import backend.Orders.Order;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class TripRoutes {
    /** Tags offered for one to three stars (not good) and for four and five stars (good), by id. */
    private static final String[] BAD_TAGS = {"司机态度差", "绕路", "车内有异味", "驾驶不平稳"};
    private static final String[] GOOD_TAGS = {"服务热情", "驾驶平稳", "车内整洁", "路线熟悉"};
    static final String QUESTION = "本次行程的车辆与服务是否满意？";
    static final List<String> ANSWERS = Arrays.asList("满意", "不满意");

    private TripRoutes() {
    }

    static void install(BackendServer server) {
        server.route("passenger/pGetOrderList", call -> {
            if (call.param("phone").isEmpty()) {
                return json("errno", 101, "errmsg", "not signed in");
            }
            List<Order> trips = server.orders.of(call.param("phone"));
            int size = Math.max(1, (int) call.number("page_size", 10));
            int from = Math.min(trips.size(), Math.max(0, (int) call.number("page_num", 1) - 1) * size);
            List<Object> page = new ArrayList<>();
            for (Order order : trips.subList(from, Math.min(trips.size(), from + size))) {
                page.add(json("orderId", order.oid, "order_status", order.status == Orders.PAID
                                || order.status == Orders.CANCELLED ? order.status : Orders.FINISHED,
                        "hisstatus", statusText(order), "setuptime", time("yyyy-MM-dd HH:mm:ss", order.createTime),
                        "fName", order.fromName, "tName", order.toName, "fromAddress", order.fromName,
                        "toAddress", order.toName, "product_type", order.businessId, "car_pool", 0,
                        "require_level_txt", carType(order), "channel", "", "scene", new ArrayList<>()));
            }
            return ok("ordernum", trips.size(), "orders", page);
        });
        server.route("passenger/pDeleteHistoryOrder", call -> {
            Order order = own(server, call);
            if (order == null || (order.status != Orders.PAID && order.status != Orders.CANCELLED)) {
                return json("errno", 1, "errmsg", order == null ? "no such order" : "the trip is not over");
            }
            order.deleted = true;
            return ok();
        });
        server.route("passenger/pGetFeeDetail", call -> {
            Order order = own(server, call);
            if (order == null || order.fee <= 0) {
                return json("errno", 1, "errmsg", order == null ? "no such order" : "the trip is not over");
            }
            return ok("pay_mark", order.paid ? 1 : 0, "fee_detail", fee(order, json()));
        });
        server.route("passenger/pGetCommentTag", call -> {
            if (own(server, call) == null) {
                return json("errno", 1, "errmsg", "no such order");
            }
            Map<String, Object> tags = new LinkedHashMap<>();
            Map<String, Object> placeholders = new LinkedHashMap<>();
            for (int level = 1; level <= 5; level++) {
                boolean good = level > 3;
                String[] names = good ? GOOD_TAGS : BAD_TAGS;
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < names.length; i++) {
                    list.add(json("name", names[i], "good", good ? 1 : 0, "tag_id", (good ? 200 : 100) + i));
                }
                tags.put(String.valueOf(level), list);
                // each placeholder comes wrapped in two characters at both ends
                placeholders.put(String.valueOf(level), good ? "【 说说哪里满意 】" : "【 说说哪里不满意 】");
            }
            return ok("tags", tags, "placeholder", placeholders, "bShowCards", 1, "must_comment", 0);
        });
        server.route("passenger/pComment", call -> {
            Order order = own(server, call);
            int level = (int) call.number("level", 0);
            String content = call.param("content");
            if (order == null || order.fee <= 0) {
                return json("errno", 1, "errmsg", order == null ? "no such order" : "the trip is not over");
            }
            if (order.rating > 0 || level < 1 || level > 5 || content.length() > 60) {
                return json("errno", 2, "errmsg", order.rating > 0 ? "already rated" : "invalid rating");
            }
            order.rating = level;
            order.ratingTags = call.param("type");
            order.ratingLabels = call.param("typeTxt");
            order.comment = content;
            return ok();
        });
        server.route("iapetos/service/pGetQuestionaire", call -> {
            Order order = server.orders.get(call.param("oid"));
            return order == null ? json("errno", 1, "errmsg", "no such order") : ok("question_id", 1,
                    "question_body", QUESTION, "answers", ANSWERS,
                    "user_reply", order.surveyAnswer == null ? "" : order.surveyAnswer);
        });
        server.route("iapetos/service/pSubmitQuestionaire", call -> {
            Order order = server.orders.get(call.param("oid"));
            if (order == null || !ANSWERS.contains(call.param("answer"))) {
                return json("errno", 1, "errmsg", order == null ? "no such order" : "no such answer");
            }
            order.surveyAnswer = call.param("answer");
            return ok();
        });
    }

    /** The order the request names (oid) if it is the signed-in passenger's (phone). */
    private static Order own(BackendServer server, BackendServer.Call call) {
        Order order = server.orders.get(call.param("oid"));
        return order == null || order.deleted || !call.param("phone").equals(order.phone) ? null : order;
    }

    /**
     * Adds the order's place names, business and whether it is rated (to "order", which WaitingRoutes.detail
     * fills), once finished its fare ("feeInfo") and its rating ("comment") to an order detail answer.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> detail(Map<String, Object> answer, Order order) {
        ((Map<String, Object>) answer.computeIfAbsent("order", key -> json())).putAll(json("fname", order.fromName,
                "tname", order.toName, "business_id", order.businessId, "isCmt", order.rating > 0 ? 1 : 0));
        if (order.fee > 0) {
            fee(order, (Map<String, Object>) answer.computeIfAbsent("feeInfo", key -> json()));
        }
        if (order.rating > 0) {
            answer.put("comment", json("level", order.rating, "content", order.comment,
                    "cmp_type_txt", order.ratingLabels));
        }
        return answer;
    }

    /**
     * A finished trip's fare: the starting fee, the distance fee and a driver's extra charge, their total,
     * time and car type.
     */
    private static Map<String, Object> fee(Order order, Map<String, Object> detail) {
        List<Object> items = new ArrayList<>(Arrays.asList(
                json("fee_type", 1001, "fee_label", "起步价", "fee_value", money(Math.min(10, order.fee))),
                json("fee_type", 1002, "fee_label", String.format(Locale.US, "里程费(%.1f公里)",
                        order.distance() / 1000), "fee_value", money(Math.max(0, order.fee - 10)))));
        if (order.extraFee > 0) {
            items.add(json("fee_type", 1003, "fee_label", "其他费用", "fee_value", money(order.extraFee)));
        }
        detail.putAll(json("carfee_title", "车费合计", "carfee_total", money(order.fee + order.extraFee),
                "basic_fee_info_list", items,
                "favour_fee_info_list", new ArrayList<>(), "car_type", carType(order),
                "finish_time", time("yyyy-MM-dd HH:mm", order.finishTime)));
        return detail;
    }

    private static String statusText(Order order) {
        switch (order.status) {
            case Orders.WAITING:
                return "等待应答";
            case Orders.ON_TRIP:
                return "行程中";
            case Orders.FINISHED:
                return "待支付";
            case Orders.PAID:
                return "已完成";
            default:
                return "已取消";
        }
    }

    private static String carType(Order order) {
        return order.businessId == 328 ? "舒适型" : "经济型";
    }

    private static String money(double yuan) {
        return String.format(Locale.US, "%.2f", yuan);
    }

    private static String time(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(seconds * 1000));
    }
}
