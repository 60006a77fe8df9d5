// The backend replacement's places: the small data file places.tsv beside this class (city id, city, name,
// address, latitude, longitude, the city's pinyin and, for a place in demand, the price multiplier of trips that
// start there), for POI suggestions by keyword, reverse geocoding to the nearest place, the city list and surge prices.
package backend;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class Places {
    public static final class Place {
        public final int cityId;
        public final String city;
        public final String name;
        public final String address;
        public final double lat;
        public final double lng;
        public final String pinyin;
        /** The price multiplier of trips starting here; 1 where the optional column is empty. */
        public final double surge;

        Place(String[] fields) {
            cityId = Integer.parseInt(fields[0]);
            city = fields[1];
            name = fields[2];
            address = fields[3];
            lat = Double.parseDouble(fields[4]);
            lng = Double.parseDouble(fields[5]);
            pinyin = fields[6];
            surge = fields.length > 7 ? Double.parseDouble(fields[7]) : 1;
        }

        /** A stable id for the place. */
        public String uid() {
            return "poi" + Math.abs((name + lat + lng).hashCode());
        }
    }

    public final List<Place> all = new ArrayList<>();

    static Places load() {
        Places places = new Places();
        try {
            for (String line : Files.readAllLines(Paths.get("stubs/server/backend/places.tsv"), StandardCharsets.UTF_8)) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    places.all.add(new Place(line.split("\t")));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return places;
    }

    public Place nearest(double lat, double lng) {
        Place best = null;
        for (Place place : all) {
            if (best == null || distance(lat, lng, place.lat, place.lng) < distance(lat, lng, best.lat, best.lng)) {
                best = place;
            }
        }
        return best;
    }

    /** Places whose name or address holds the keyword, in the given city (any city when cityId <= 0). */
    public List<Place> search(String keyword, int cityId) {
        List<Place> found = new ArrayList<>();
        for (Place place : all) {
            if ((cityId <= 0 || place.cityId == cityId) && !keyword.isEmpty()
                    && (place.name.contains(keyword) || place.address.contains(keyword))) {
                found.add(place);
            }
        }
        return found;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
