// The backend replacement: a small HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 and a free port
// that answers the paths the app calls. It is no dispatch system: answers are computed from the request and
// the state kept here (orders, push frames, places). Paths are looked up in one route table by their last
// segments, so "passenger/pNewOrder" answers every base URL that ends in it; the longest match wins.
// Routes.install fills the table; add a path there (or with route()) to answer a new call.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class BackendServer {
    /**
     * One path's answer: a Map or List (sent as JSON), a String, or byte[].
     */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    public final PushFrames push = new PushFrames();
    public final Orders orders = new Orders(push);
    public final Places places = Places.load();
    public final Accounts accounts = new Accounts();

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Call> lastCalls = new ConcurrentHashMap<>();
    private final HttpServer http;

    public BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::serve);
        Routes.install(this);
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * For example http://127.0.0.1:41234
     */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path.startsWith("/") ? path.substring(1) : path, route);
    }

    /** The route's key for a request path, or null. */
    private String find(String path) {
        String tail = path.startsWith("/") ? path.substring(1) : path;
        while (true) {
            int slash = tail.indexOf('/');
            if (routes.containsKey(tail) || slash < 0) {
                return routes.containsKey(tail) ? tail : null;
            }
            tail = tail.substring(slash + 1);
        }
    }

    /** The last request answered by the route registered as path (for tests to see what the app sent). */
    public Call lastCall(String path) {
        return lastCalls.get(path.startsWith("/") ? path.substring(1) : path);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object answer;
        int status = 200;
        try {
            Call call = new Call(exchange);
            String key = find(exchange.getRequestURI().getPath());
            if (key == null) {
                status = 404;
                answer = json("errno", 404, "errmsg", "no such path");
            } else {
                lastCalls.put(key, call);
                answer = routes.get(key).answer(call);
            }
        } catch (Exception e) {
            status = 500;
            answer = json("errno", 500, "errmsg", String.valueOf(e));
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer
                : (answer instanceof String ? (String) answer : new Gson().toJson(answer))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream"
                : answer instanceof String && ((String) answer).startsWith("<") ? "text/html; charset=utf-8"
                : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A JSON object from name/value pairs, in order.
     */
    public static Map<String, Object> json(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k + 1 < pairs.length; k += 2) {
            map.put((String) pairs[k], pairs[k + 1]);
        }
        return map;
    }

    /**
     * An answer with errno 0, its fields added after it.
     */
    public static Map<String, Object> ok(Object... pairs) {
        Map<String, Object> map = json("errno", 0, "errmsg", "ok");
        map.putAll(json(pairs));
        return map;
    }

    /**
     * One request: its parameters are the query, a form body and the top level of a JSON body, merged.
     */
    public static final class Call {
        public final String method;
        public final String path;
        public final byte[] body;
        public final Map<String, String> params = new LinkedHashMap<>();
        private final com.sun.net.httpserver.Headers headers;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            headers = exchange.getRequestHeaders();
            path = exchange.getRequestURI().getPath();
            body = readAll(exchange.getRequestBody());
            decode(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8);
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                decode(text);
            } else if (type != null && type.startsWith("application/json")) {
                JsonElement tree = JsonParser.parseString(text);
                if (tree.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> entry : ((JsonObject) tree).entrySet()) {
                        JsonElement value = entry.getValue();
                        params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                    }
                }
            }
        }

        private void decode(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The request header's first value, or null. */
        public String header(String name) {
            return headers.getFirst(name);
        }

        public double number(String name, double fallback) {
            try {
                return Double.parseDouble(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
