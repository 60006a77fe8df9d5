// The backend replacement's hot-patch server. The module server (api/module/update) names the modules that an app
// build (its source_id, version name and code) should have: none, unless a run placed a patch built for it
// (PatchRoutes.place: the patch zip, signed, with patch.jar and its meta, target_version and version); then that
// patch as a module of package type 1, with the address it is downloaded from (api/module/file). The patch
// service's check (api/patchversion) answers the same patch's address to an app version it is built for that has
// another patch version. The launch report (api/patchversion/dot) is acknowledged; lastCall shows it.
package backend;

import static backend.BackendServer.json;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class PatchRoutes {
    private static volatile byte[] patch;
    private static volatile String target = "";
    private static volatile String version = "";

    private PatchRoutes() {
    }

    /** Offers the patch zip to the app builds named in its meta, until remove(). */
    public static void place(byte[] zip) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.getName().equals("meta")) {
                    JsonObject meta = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                            .getAsJsonObject();
                    target = meta.get("target_version").getAsString();
                    version = meta.get("version").getAsString();
                    patch = zip;
                    return;
                }
            }
        }
        throw new IOException("no meta in the patch");
    }

    public static void remove() {
        patch = null;
    }

    static void install(BackendServer server) {
        String file = server.url() + "/api/module/file";
        server.route("api/module/update", call -> json("errno", 0, "modules", patchFor(call.param("source_id"))
                ? Collections.singletonList(json("module_code", "hotpatch", "module_version", version, "url", file,
                        "launch_type", 0, "package_type", 1))
                : Collections.emptyList()));
        server.route("api/module/file", call -> {
            byte[] zip = patch;
            return zip == null ? json("errno", 404, "errmsg", "no patch") : zip;
        });
        server.route("api/patchversion", call -> json("errno", 0, "errmsg", "", "patchUrl",
                patchFor(call.param("appVersion")) && !version.equals(call.param("patchVersion")) ? file : ""));
        server.route("api/patchversion/dot", call -> json("errno", 0, "errmsg", ""));
    }

    private static boolean patchFor(String build) {
        return patch != null && target.equals(build);
    }
}
