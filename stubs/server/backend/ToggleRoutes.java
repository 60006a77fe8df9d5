// The backend replacement's toggle server for the toggle SDK stand-in (ApolloManager): apollo/toggles answers
// the toggles it names, each with whether it is on and its params. They start from the data file toggles.tsv
// beside this class; a run switches one with toggle/set?name=..&on=1&params={..} (TestBackend.toggle) and
// goes back to the file with toggle/reset.
package backend;

import static backend.BackendServer.json;
import static backend.BackendServer.ok;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ToggleRoutes {
    private ToggleRoutes() {
    }

    static void install(BackendServer server) {
        Map<String, Object> toggles = new ConcurrentHashMap<>();
        load(toggles);
        server.route("apollo/toggles", call -> ok("toggles", toggles));
        server.route("toggle/set", call -> {
            toggles.put(call.param("name"), toggle(call.param("on"), call.param("params")));
            return ok();
        });
        server.route("toggle/reset", call -> {
            load(toggles);
            return ok();
        });
    }

    private static void load(Map<String, Object> toggles) {
        toggles.clear();
        try {
            for (String line : Files.readAllLines(Paths.get("stubs/server/backend/toggles.tsv"), StandardCharsets.UTF_8)) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    String[] fields = line.split("\t");
                    toggles.put(fields[0], toggle(fields[1], fields.length > 2 ? fields[2] : ""));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<String, Object> toggle(String on, String params) {
        return json("allow", "1".equals(on), "params", new Gson().fromJson(params.isEmpty() ? "{}" : params, Map.class));
    }
}
