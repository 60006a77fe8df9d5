package com.didichuxing.bigdata.dp.locsdk.trace;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import backend.CollectorRoutes;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class TraceUploadTest {

    @After
    public void resetToggles() {
        TestBackend.resetToggles();
    }

    @Test
    public void withTheTraceToggleOnAFullTraceCacheIsUploadedLineByLine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestBackend.start();
        TestBackend.toggle("ddlocsdk_trace_toggle_v5", true, null);
        HandlerThread thread = new HandlerThread("trace");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        // As the location manager drives it: started on its thread, a point for each fix, saved as cache lines.
        TraceUploadImpl trace = TraceUploadImpl.newInstance(app);
        trace.start(handler);
        trace.setTraceTag("test");
        long time = System.currentTimeMillis();
        for (int line = 0; line < 60; line++) {
            for (int i = 0; i < 100; i++) {
                int n = (line * 100 + i) * 7919 % 10007;
                trace.addPoint(time + line * 1000L + i, "gps", 39.9 + n / 1e6, 116.4 - n / 1e6, n % 30, "", 0);
            }
            trace.flush();
        }
        int before = CollectorRoutes.traces.size();

        trace.upload(); // what the location SDK calls after a fix
        TestBackend.waitFor(() -> CollectorRoutes.traces.size() >= before + 60);
        String first = CollectorRoutes.traces.get(before);
        assertTrue(first, first.startsWith("osType=android||") && first.contains("||content="));
        thread.quit();
    }
}
