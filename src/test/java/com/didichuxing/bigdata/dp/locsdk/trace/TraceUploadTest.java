/*
 * Exercises trace upload against the local test backend with the "ddlocsdk_trace_toggle_v5" toggle
 * on, expecting 60 cache lines to arrive in CollectorRoutes.traces. The first test fills the cache
 * with fillCache and calls upload itself. The second leaves a filled cache behind, seeds Wi-Fi
 * scan results and starts LocationPerformer, and expects the network fix it makes to trigger the
 * upload. Both count from a snapshot taken before acting, because CollectorRoutes.traces is read
 * statically and may already hold entries. tearDown stops the performer and resets the toggles so
 * neither carries into the next test.
 */
package com.didichuxing.bigdata.dp.locsdk.trace;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import com.didi.sdk.location.LocationPerformer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import backend.BackendServer;
import backend.CollectorRoutes;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class TraceUploadTest {

    @After
    public void tearDown() {
        LocationPerformer.getInstance().stop(RuntimeEnvironment.getApplication());
        TestBackend.resetToggles();
    }

    @Test
    public void withTheTraceToggleOnAFullTraceCacheIsUploadedLineByLine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Makes the Robolectric shadow report external storage as mounted, so code that checks the
        // storage state finds it available for the cache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestBackend.start();
        TestBackend.toggle("ddlocsdk_trace_toggle_v5", true, null);
        HandlerThread thread = new HandlerThread("trace");
        thread.start();
        TraceUploadImpl trace = fillCache(app, new Handler(thread.getLooper()));
        int before = CollectorRoutes.traces.size();

        trace.upload(); // what the location SDK calls after a fix
        // Waits for at least 60 new entries beyond the snapshot, one for each cache line.
        TestBackend.waitFor(() -> CollectorRoutes.traces.size() >= before + 60);
        String first = CollectorRoutes.traces.get(before);
        // Checks the form of one uploaded line: an "osType=android" field first, "||" separators,
        // and a content field. The line itself is the failure message.
        assertTrue(first, first.startsWith("osType=android||") && first.contains("||content="));
        thread.quit();
    }

    @Test
    public void theAppsNetworkFixFromKnownWifiUploadsTheTrace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BackendServer server = TestBackend.start();
        TestBackend.toggle("ddlocsdk_trace_toggle_v5", true, null);
        HandlerThread thread = new HandlerThread("trace");
        thread.start();
        fillCache(app, new Handler(thread.getLooper())); // an earlier session's trace
        // quitSafely lets messages already queued on the trace thread run before it ends, and join
        // waits for that. Whatever the fill posted is therefore done before the SDK starts.
        thread.quitSafely();
        thread.join();
        // The last Tencent fix came in GCJ-02 (map type 1), so the SDK locates by its own network positioning.
        app.getSharedPreferences("didilocsdk_prefs_name_maptype", Context.MODE_PRIVATE).edit()
                .putInt("didilocsdk_prefs_name_maptype", 1).commit();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                scan("0a:1b:2c:3d:4e:01", -50), scan("0a:1b:2c:3d:4e:02", -70), scan("66:55:44:33:22:11", -60)));
        int before = CollectorRoutes.traces.size();

        LocationPerformer.getInstance().start(app);
        TestBackend.waitFor(() -> CollectorRoutes.traces.size() >= before + 60);
        // Only the prefix is checked: the -50 access point comes first, written without colons and
        // followed by its level and a semicolon.
        assertTrue(server.lastCall("v1/locate").param("wifis").startsWith("0a1b2c3d4e01,-50;"));
    }

    private static ScanResult scan(String bssid, int level) {
        ScanResult result = new ScanResult();
        result.BSSID = bssid;
        result.SSID = "ap";
        result.level = level;
        result.frequency = 2412;
        return result;
    }

    /** As the location manager drives it: started on its thread, a point for each fix, saved as 60 cache lines. */
    private static TraceUploadImpl fillCache(Application app, Handler handler) {
        TraceUploadImpl trace = TraceUploadImpl.newInstance(app);
        trace.start(handler);
        trace.setTraceTag("test");
        long time = System.currentTimeMillis();
        for (int line = 0; line < 60; line++) {
            for (int i = 0; i < 100; i++) {
                int n = (line * 100 + i) * 7919 % 10007;
                // Timestamps are line × 1000 + i ms after the start, so they rise strictly through
                // all 6000 points: 1 ms apart within a line and 1 s apart between lines.
                trace.addPoint(time + line * 1000L + i, "gps", 39.9 + n / 1e6, 116.4 - n / 1e6, n % 30, "", 0);
            }
            // One flush per 100 points, which gives the 60 cache lines the tests wait for.
            trace.flush();
        }
        return trace;
    }
}
