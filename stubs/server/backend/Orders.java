// The backend replacement's order store: orders in memory, by id, moved by the app's calls and the driver
// commands (Routes). Status codes follow the app: 7 waiting for a driver, 4 on the way (substatus 4001
// accepted, 4003 arrived, 4006 in trip), 5/5001 finished and unpaid, 3 paid, 2 cancelled.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Orders {
    public static final int WAITING = 7;
    public static final int ON_TRIP = 4;
    public static final int FINISHED = 5;
    public static final int PAID = 3;
    public static final int CANCELLED = 2;

    public static final class Order {
        public String oid;
        public String phone;
        public String token;
        public int businessId;
        public int cityId;
        public int status = WAITING;
        public int substatus;
        public double fromLat;
        public double fromLng;
        public String fromName;
        public double toLat;
        public double toLng;
        public String toName;
        public long createTime = System.currentTimeMillis() / 1000;
        public String driverName;
        public String driverPhone;
        public String carNumber;
        public double driverLat;
        public double driverLng;
        /** The car's heading (degrees clockwise from north) as it last moved. */
        public float driverHeading;
        /** A car-pool order (1), the seats it takes and the seats the driver changed it to (0: unchanged). */
        public int carPool;
        public int poolSeats;
        public int changedSeats;
        /** Fee in yuan, set when the trip finishes, times the surge the passenger agreed to (ConfirmRoutes). */
        public double fee;
        public double surge = 1;
        public boolean paid;
        public boolean deleted;
        /** A driver's extra charge (yuan), the passenger's answer to it (1 kept, 2 revoked), the cancel reason. */
        public double extraFee;
        public int objected;
        public int cancelReason;
        /** When the trip finished, in seconds. */
        public long finishTime;
        /** The passenger's rating (1 to 5, 0: none), its tag ids and labels, comment and survey answer. */
        public int rating;
        public String ratingTags;
        public String ratingLabels;
        public String comment;
        public String surveyAnswer;
        /** The number-protection numbers bound to the pair of a caller of the order and its driver, by caller. */
        public final Map<String, String> maskedNumbers = new ConcurrentHashMap<>();

        /** The id of the order's driver, once one accepted. */
        public long driverId() {
            return Long.parseLong(oid) % 100000;
        }

        /** Straight-line distance of the trip in metres. */
        public double distance() {
            return Places.distance(fromLat, fromLng, toLat, toLng);
        }
    }

    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(17000001L);
    private final PushFrames push;

    Orders(PushFrames push) {
        this.push = push;
    }

    public Order create() {
        Order order = new Order();
        order.oid = String.valueOf(nextId.getAndIncrement());
        orders.put(order.oid, order);
        return order;
    }

    public Order get(String oid) {
        return orders.get(oid);
    }

    /** The passenger's orders, newest first. */
    public List<Order> of(String phone) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders.values()) {
            if (!order.deleted && phone.equals(order.phone)) {
                list.add(order);
            }
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(b.oid), Long.parseLong(a.oid)));
        return list;
    }

    /** The order of the passenger with this token that waits for a driver or is on its way, or null. */
    public Order running(String token) {
        for (Order order : orders.values()) {
            if (!order.deleted && token.equals(order.token) && (order.status == WAITING || order.status == ON_TRIP)) {
                return order;
            }
        }
        return null;
    }

    private final java.util.Set<String> paid = ConcurrentHashMap.newKeySet();

    /**
     * Only a test's own call marks an order (or a prepay trade, by its id) paid; the passenger of a paid order
     * gets its pay result pushed.
     */
    public void markPaid(String id) {
        paid.add(id);
        Order order = orders.get(id);
        if (order != null) {
            order.paid = true;
            order.status = PAID;
            Frames.paid(push, order);
        }
    }

    public boolean isPaid(String id) {
        return paid.contains(id);
    }
}
