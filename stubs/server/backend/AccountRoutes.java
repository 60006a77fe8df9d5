// The backend replacement's account paths: the update check (the release on offer, when newer than the
// asking versionCode) and its package, the drawer's red dot (unread notices), and the profile edits (the
// nickname, and the avatar as a multipart upload, served back at the address the answer gives).
package backend;

import static backend.BackendServer.json;
import static backend.BackendServer.ok;

import java.nio.charset.StandardCharsets;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void install(BackendServer server) {
        Accounts accounts = server.accounts;
        server.route("api/update/index", call -> {
            Accounts.Release release = accounts.release;
            if (release == null || call.number("versionCode", 0) >= release.versionCode) {
                return ok();
            }
            String apk = "download/echo-" + release.versionName + ".apk";
            // no package is built here: the file's bytes are the release's name
            server.route(apk, download -> release.versionName.getBytes(StandardCharsets.UTF_8));
            return ok("version", release.versionName, "version_code", release.versionCode, "is_force", 0,
                    "update_url", server.url() + "/" + apk, "update_title", "新版本 " + release.versionName,
                    "update_msg", release.notes, "update_btn", "立即更新", "ignore_btn", "以后再说");
        });
        server.route("passenger/getredpoint", call -> ok("is_red", accounts.hasUnread(call.param("token")) ? 1 : 0));
        server.route("passenger/updateprofile", call -> {
            if (call.param("token").isEmpty() || call.param("nick").trim().isEmpty()) {
                return json("errno", 1, "errmsg", "no nickname to save");
            }
            accounts.profile(call.param("token")).nick = call.param("nick").trim();
            return ok();
        });
        server.route("comm/api/updateprofile", call -> {
            byte[] image = part(call, "head_file");
            if (call.param("token").isEmpty() || image == null || image.length == 0) {
                return json("errno", 1, "errmsg", "no image to save");
            }
            accounts.profile(call.param("token")).avatar = image;
            String path = "avatar/" + Integer.toHexString(call.param("token").hashCode()) + "-"
                    + Integer.toHexString(java.util.Arrays.hashCode(image)) + "." + call.param("ext");
            server.route(path, avatar -> image);
            return ok("avatar_url", server.url() + "/" + path);
        });
    }

    /** The bytes of the multipart body's part with this name, or null. */
    static byte[] part(BackendServer.Call call, String name) {
        String type = call.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + 9).split(";")[0].replace("\"", "");
        for (String piece : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = piece.indexOf("\r\n\r\n");
            if (head > 0 && piece.substring(0, head).contains("name=\"" + name + "\"")) {
                String data = piece.substring(head + 4, piece.endsWith("\r\n") ? piece.length() - 2 : piece.length());
                return data.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}
