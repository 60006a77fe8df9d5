// The backend replacement's network positioning (v1/locate), in place of the location SDK maker's server. The
// data file radios.tsv beside this class places known Wi-Fi access points and cells (position and range). A
// request names the access points it sees (wifis: "mac,level;mac,level", dBm) and its serving cell (cell:
// "mcc,mnc,lac,cid"); the answer is the centroid of the known access points weighted by their signal, or else
// the known cell's position, with its accuracy, source (wifi, cell) and confidence; errno 1 when none is known.
package backend;

import static backend.BackendServer.json;
import static backend.BackendServer.ok;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

final class LocateRoutes {
    /** Known radios by kind and id ("wifi 0a1b2c3d4e01", "cell 460-0-4101-20011"): lat, lng, range. */
    private static final Map<String, double[]> RADIOS = load();

    private LocateRoutes() {
    }

    static void install(BackendServer server) {
        server.route("v1/locate", call -> {
            double lat = 0;
            double lng = 0;
            double weights = 0;
            double range = 0;
            for (String seen : call.param("wifis").split(";")) {
                String[] ap = seen.split(",");
                double[] known = RADIOS.get("wifi " + ap[0]);
                if (known != null && ap.length > 1) {
                    // -40 dBm weighs 60, -90 dBm weighs 10
                    double weight = Math.max(1, 100 + Double.parseDouble(ap[1]));
                    lat += known[0] * weight;
                    lng += known[1] * weight;
                    range = Math.max(range, known[2]);
                    weights += weight;
                }
            }
            if (weights > 0) {
                return ok("lat", lat / weights, "lng", lng / weights, "accuracy", range, "source", "wifi",
                        "confidence", 1.0);
            }
            double[] cell = RADIOS.get("cell " + call.param("cell").replace(',', '-'));
            return cell == null ? json("errno", 1, "errmsg", "no known access point or cell")
                    : ok("lat", cell[0], "lng", cell[1], "accuracy", cell[2], "source", "cell", "confidence", 0.5);
        });
    }

    private static Map<String, double[]> load() {
        Map<String, double[]> radios = new HashMap<>();
        try {
            for (String line : Files.readAllLines(Paths.get("stubs/server/backend/radios.tsv"), StandardCharsets.UTF_8)) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    String[] f = line.split("\t");
                    radios.put(f[0] + " " + f[1], new double[]{Double.parseDouble(f[2]), Double.parseDouble(f[3]),
                            Double.parseDouble(f[4])});
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return radios;
    }
}
