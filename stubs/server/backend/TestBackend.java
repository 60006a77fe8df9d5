// Test helper for the backend replacement. Every test and the start harness begin with
//     BackendServer server = TestBackend.start();
// which starts the server once (later calls return the same one) and sets the system property echo.server,
// so every request the app makes for a *.example host reaches it (okhttp3, and through EchoServer.install okhttp 2
// and the JDK's URL connections). Callbacks that the app posts to the main thread run when the Robolectric main
// looper is idled:
//     TestBackend.waitFor(() -> listener.result != null);
// The driver's side of an order is a command on the server:
//     TestBackend.driver("accept", oid);   // then arrive, begin, finish
// A toggle of the toggle SDK is switched the same way, and a test that switches one resets them in @After:
//     TestBackend.toggle("flow_mark", true, null);   TestBackend.resetToggles();
package backend;

import com.didichuxing.foundation.net.EchoServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer start() {
        if (server == null) {
            try {
                server = new BackendServer().start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("echo.server", server.url());
        EchoServer.install();
        return server;
    }

    /**
     * Sends the driver command (accept, arrive, begin, finish) for the order; returns the server's answer.
     */
    public static String driver(String command, String oid) {
        return get("/driver/" + command + "?oid=" + oid);
    }

    /**
     * Switches the toggle on or off on the server, with its params (a JSON object, or null for none).
     */
    public static void toggle(String name, boolean on, String params) {
        get("/toggle/set?name=" + name + "&on=" + (on ? 1 : 0) + "&params="
                + URLEncoder.encode(params == null ? "" : params, StandardCharsets.UTF_8));
    }

    /** Takes the toggles back to the server's data file (toggles.tsv). */
    public static void resetToggles() {
        get("/toggle/reset");
    }

    private static String get(String pathAndQuery) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(start().url() + pathAndQuery).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds; fails after thirty seconds (a busy machine is slow).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
