// The backend replacement's collectors. The log pick-up (catch/log/upload): a task's zipped log files, a multipart
// post naming the task in its taskid header, kept by task (CollectorRoutes.logs) and answered with ret 0, ret 1
// when the task or the file is missing; the log folder's file tree (catch/upload_tree) is acknowledged. The trace
// upload (v1/sdktrace): each line of the location SDK's trace cache ("osType=..||..||content=<base64>") is kept
// (CollectorRoutes.traces) and acknowledged; a line without content is refused (an error status), so the SDK keeps it.
package backend;

import static backend.BackendServer.json;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CollectorRoutes {
    /** The uploaded log zips by task id. */
    public static final Map<String, byte[]> logs = new ConcurrentHashMap<>();
    /** The trace lines received, in order. */
    public static final List<String> traces = new CopyOnWriteArrayList<>();

    private CollectorRoutes() {
    }

    static void install(BackendServer server) {
        server.route("catch/log/upload", call -> {
            String task = call.header("taskid");
            byte[] file = AccountRoutes.part(call, "file");
            if (task == null || task.isEmpty() || file == null || file.length == 0) {
                return json("ret", 1, "msg", "no task or no file");
            }
            logs.put(task, file);
            return json("ret", 0, "msg", "ok");
        });
        server.route("catch/upload_tree", call -> json("ret", 0, "msg", "ok"));
        server.route("v1/sdktrace", call -> {
            String line = new String(call.body, StandardCharsets.UTF_8);
            int content = line.indexOf("||content=");
            if (content < 0 || content + 10 == line.length()) {
                throw new IllegalArgumentException("no trace content");
            }
            traces.add(line);
            return json("errno", 0, "errmsg", "ok");
        });
    }
}
