// The backend replacement's home-screen paths: the free cars near a point. The cars stand where the small data
// file drivers.tsv beside this class puts them (id, latitude, longitude, heading): two near each place of
// places.tsv, none in Xi'an. A request (lat, lng, radius) gets the cars within its radius, nearest first, with
// the nearest one's distance and ETA (minutes at 300 m a minute): over HTTP (get_driver_loc_json, read by
// NearDrivers.parse), and on the long link, where the passenger's home-page position (a PassengerLocReq) is
// answered with a GulfstreamPassengerDriverLocReq push (NearDrivers.parseByte). With no car near there is
// nothing to report: the HTTP answer is an error and no push is sent; and there is no service: one/conf
// (Routes.config) opens no business line there. The resource server's text links (resapi/activity/get): the one
// TEXT_LINKS holds for the resource and city asked for, else none.
package backend;

import static backend.BackendServer.json;
import static backend.BackendServer.ok;

import com.didi.next.psnger.net.push.protobuffer.Coordinate;
import com.didi.next.psnger.net.push.protobuffer.CoordinateType;
import com.didi.next.psnger.net.push.protobuffer.DriverLocationInfo;
import com.didi.next.psnger.net.push.protobuffer.GulfstreamPassengerDriverLocReq;
import com.didi.next.psnger.net.push.protobuffer.MsgType;
import com.didi.next.psnger.net.push.protobuffer.OrderStat;
import com.didi.next.psnger.net.push.protobuffer.PassengerLocReq;
import com.didi.next.psnger.net.push.protobuffer.PushMessageType;

import com.squareup.wire.Wire;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class HomeRoutes {
    /** The search radius when the request names none (metres). */
    static final double RADIUS = 5000;
    private static final double METRES_A_MINUTE = 300;
    private static final List<String[]> CARS = load();
    /** Resource name, city id, activity id, left and right text, the page the link opens. */
    private static final String[][] TEXT_LINKS = {
            {"echo_calling_tips", "1", "2001", "北京新用户", "首单立减10元", "index.html"},
            {"echo_calling_tips", "4", "2002", "上海夜间出行", "安心护航", "index.html"},
    };

    private HomeRoutes() {
    }

    /** A car near the requested point. */
    static final class Car {
        final long id;
        final double lat;
        final double lng;
        final float heading;
        final double metres;

        Car(String[] fields, double metres) {
            id = Long.parseLong(fields[0]);
            lat = Double.parseDouble(fields[1]);
            lng = Double.parseDouble(fields[2]);
            heading = Float.parseFloat(fields[3]);
            this.metres = metres;
        }
    }

    static void install(BackendServer server) {
        server.route("gulfstream/realtimeDriverStat/get_driver_loc_json", call -> {
            List<Car> cars = near(call.number("lat", 0), call.number("lng", 0), call.number("radius", RADIUS));
            if (cars.isEmpty()) {
                return json("errno", 1, "errmsg", "no car near");
            }
            long now = System.currentTimeMillis() / 1000;
            List<Object> loc = new ArrayList<>();
            for (Car car : cars) {
                loc.add(json("dirverId", String.valueOf(car.id), "type", 0, "coords", Collections.singletonList(
                        json("x", car.lng, "y", car.lat, "angle", car.heading, "timestamp", now))));
            }
            return ok("data", json("product_id", (int) call.number("product_id", 0), "eta", eta(cars.get(0)),
                    "eta_distance", (int) cars.get(0).metres, "eta_str", "", "redirect", 0, "loc", loc));
        });
        server.route("resapi/activity/get", call -> {
            for (String[] link : TEXT_LINKS) {
                if (link[0].equals(call.param("resource_name")) && link[1].equals(call.param("city_id"))) {
                    return ok("data", json("activity_id", Integer.parseInt(link[2]), "ltext", link[3], "rtext", link[4],
                            "url", server.url() + "/" + link[5] + "?activity_id=" + link[2]));
                }
            }
            return ok();
        });
    }

    /** A frame the app sent up: its position on the home page is answered with the cars near it. */
    static void up(BackendServer server, int type, byte[] body) throws IOException {
        if (type != MsgType.kMsgTypeCdntSvrUpReq.getValue()) {
            return;
        }
        PassengerLocReq position = new Wire().parseFrom(body, PassengerLocReq.class);
        if (Wire.get(position.order_stat, PassengerLocReq.DEFAULT_ORDER_STAT) != OrderStat.HomePage
                || position.coordinate == null) {
            return;
        }
        List<Car> cars = near(Wire.get(position.coordinate.y, 0d), Wire.get(position.coordinate.x, 0d), RADIUS);
        if (cars.isEmpty()) {
            return;
        }
        int now = (int) (System.currentTimeMillis() / 1000);
        List<DriverLocationInfo> loc = new ArrayList<>();
        for (Car car : cars) {
            loc.add(new DriverLocationInfo.Builder().dirverId(car.id).coords(Collections.singletonList(
                    new Coordinate.Builder().x(car.lng).y(car.lat).type(CoordinateType.GCJ_02).angle(car.heading)
                            .timestamp(now).build())).build());
        }
        GulfstreamPassengerDriverLocReq answer = new GulfstreamPassengerDriverLocReq.Builder().loc(loc)
                .eta(eta(cars.get(0))).eta_distance((int) cars.get(0).metres).eta_str("").redirect(0)
                .order_stat(OrderStat.HomePage).build();
        Frames.app(server.push, Routes.phone(Wire.get(position.phone_num, "")),
                PushMessageType.kPushMessageTypeGulfstreamPassengerDriverLocReq.getValue(), answer.toByteArray());
    }

    /** The cars within radius metres of the point, nearest first. */
    static List<Car> near(double lat, double lng, double radius) {
        List<Car> cars = new ArrayList<>();
        for (String[] fields : CARS) {
            double metres = Places.distance(lat, lng, Double.parseDouble(fields[1]), Double.parseDouble(fields[2]));
            if (metres <= radius) {
                cars.add(new Car(fields, metres));
            }
        }
        cars.sort(Comparator.comparingDouble(car -> car.metres));
        return cars;
    }

    private static int eta(Car nearest) {
        return (int) Math.ceil(nearest.metres / METRES_A_MINUTE);
    }

    private static List<String[]> load() {
        List<String[]> cars = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get("stubs/server/backend/drivers.tsv"), StandardCharsets.UTF_8)) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    cars.add(line.split("\t"));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return cars;
    }
}
