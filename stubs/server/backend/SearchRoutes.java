// The backend replacement's address-search paths besides the suggestions (Routes): recommendations (the
// passenger's past destinations, then the places nearest the departure), the places around a point, the city
// list grouped by pinyin initial with the cities that have most places as hot ones, the history the app sends
// after each pick, and the favourite places (home, company) kept by name.
package backend;

import static backend.BackendServer.json;
import static backend.BackendServer.ok;

import backend.BackendServer.Call;
import backend.Places.Place;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class SearchRoutes {
    private static final String HOT_GROUP = "\u2605热门城市";
    private static final int HOT_CITIES = 4;

    /** Past destinations by passenger id, latest first. */
    private static final Map<String, List<Map<String, Object>>> history = new ConcurrentHashMap<>();
    /** Favourite places by passenger id, then by name. */
    private static final Map<String, Map<String, Map<String, Object>>> favourites = new ConcurrentHashMap<>();

    private SearchRoutes() {
    }

    static void install(BackendServer server) {
        server.route("poiservice/addrrecommend", call -> {
            int cityId = (int) call.number("cityid", 0);
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> past : history.getOrDefault(call.param("passengerid"), new ArrayList<>())) {
                if (cityId <= 0 || ((Number) past.get("area")).intValue() == cityId) {
                    found.add(past);
                }
            }
            boolean guessed = !found.isEmpty();
            for (Place place : nearest(server, call, cityId, 10)) {
                found.add(address(place, "nearby"));
            }
            return ok("cityid", cityId, "pushtop", guessed ? 1 : 0, "searchid", "rec" + call.param("passengerid"),
                    "result", found);
        });
        server.route("poiservice/reversegeolist", call -> {
            List<Object> found = new ArrayList<>();
            for (Place place : nearest(server, call, 0, 5)) {
                found.add(address(place, "reverse"));
            }
            return ok("result", found);
        });
        server.route("poiservice/sendaddresshistory", call -> {
            Place place = server.places.nearest(call.number("to_lat", 0), call.number("to_lng", 0));
            Map<String, Object> past = json("uid", call.param("to_uid"), "name", call.param("to_displayname"),
                    "displayname", call.param("to_displayname"), "address", call.param("to_address"),
                    "lat", call.number("to_lat", 0), "lng", call.number("to_lng", 0), "city", place.city,
                    "area", place.cityId, "cotype", 0, "srctag", "ud_history");
            List<Map<String, Object>> list = history.computeIfAbsent(call.param("passengerid"),
                    id -> new CopyOnWriteArrayList<>());
            list.removeIf(old -> old.get("displayname").equals(past.get("displayname")));
            list.add(0, past);
            return ok();
        });
        server.route("geo/cities", call -> {
            Map<Integer, Map<String, Object>> cities = new LinkedHashMap<>();
            Map<Integer, Integer> count = new LinkedHashMap<>();
            for (Place place : server.places.all) {
                cities.putIfAbsent(place.cityId, json("cityid", place.cityId, "name", place.city,
                        "tags", place.pinyin + "," + place.pinyin.charAt(0), "open_uberpp", 1));
                count.merge(place.cityId, 1, Integer::sum);
            }
            List<Object> hot = new ArrayList<>();
            count.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(HOT_CITIES)
                    .forEach(entry -> hot.add(cities.get(entry.getKey())));
            Map<String, List<Object>> byLetter = new TreeMap<>();
            for (Map<String, Object> city : cities.values()) {
                byLetter.computeIfAbsent(((String) city.get("tags")).substring(0, 1), letter -> new ArrayList<>())
                        .add(city);
            }
            List<Object> groups = new ArrayList<>();
            groups.add(json("name", HOT_GROUP, "uberpp_hot_cities", hot));
            byLetter.forEach((letter, list) -> groups.add(json("name", letter, "cities", list)));
            return ok("groups", groups);
        });
        server.route("fav/update", call -> {
            Place place = find(server, call.param("uid"), call.param("displayname"));
            if (place == null) {
                return json("errno", 1, "errmsg", "no such place");
            }
            favourites.computeIfAbsent(call.param("passengerid"), id -> new ConcurrentHashMap<>())
                    .put(call.param("name"), json("name", call.param("name"), "to_name", call.param("displayname"),
                            "to_address", call.param("addr"), "lat", place.lat, "lng", place.lng,
                            "area", place.cityId, "cityname", place.city, "srctag", "fav"));
            return ok();
        });
        server.route("fav/gets", call -> ok("addrlist",
                new ArrayList<>(favourites.getOrDefault(call.param("passengerid"), new TreeMap<>()).values())));
    }

    /** The city's places (any city when cityId <= 0) nearest the departure (from_lat, from_lng), else plat, plng. */
    private static List<Place> nearest(BackendServer server, Call call, int cityId, int limit) {
        double lat = call.number("from_lat", 0) != 0 ? call.number("from_lat", 0) : call.number("plat", 0);
        double lng = call.number("from_lat", 0) != 0 ? call.number("from_lng", 0) : call.number("plng", 0);
        List<Place> found = new ArrayList<>();
        for (Place place : server.places.all) {
            if (cityId <= 0 || place.cityId == cityId) {
                found.add(place);
            }
        }
        found.sort((a, b) -> Double.compare(Places.distance(lat, lng, a.lat, a.lng),
                Places.distance(lat, lng, b.lat, b.lng)));
        return found.subList(0, Math.min(limit, found.size()));
    }

    private static Place find(BackendServer server, String uid, String name) {
        for (Place place : server.places.all) {
            if (place.uid().equals(uid) || place.name.equals(name)) {
                return place;
            }
        }
        return null;
    }

    private static Map<String, Object> address(Place place, String srctag) {
        return json("uid", place.uid(), "name", place.name, "displayname", place.name, "address", place.address,
                "lat", place.lat, "lng", place.lng, "city", place.city, "area", place.cityId, "cotype", 0,
                "srctag", srctag);
    }
}
