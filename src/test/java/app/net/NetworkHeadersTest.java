/*
 * Checks under Robolectric that headers set through NetworkManager's provider arrive at the
 * backend replacement. Each test starts TestBackend and makes one RPC through askOneConf, which
 * blocks until a callback stores the reply in answer. It then inspects the server's last recorded
 * call. resetToggles runs after each test, so a toggle switched on in one test does not leak into
 * the next.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;
import backend.TestBackend;

import com.didi.echo.lib.net.rpc.service.ShareTripsService;
import com.didi.sdk.lbs.UserLocationStore;
import com.didi.echo.storage.ChannelInfo;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The header provider the application sets on NetworkManager reaches every request of the RPC
 * transport, on the server that echo.server names.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkHeadersTest {
    /**
     * JUnit creates a new instance for each test, so answer starts null every time; askOneConf
     * relies on that when it waits.
     */
    private String answer;

    @After
    public void resetToggles() {
        TestBackend.resetToggles();
    }

    @Test
    public void providerHeadersReachTheServer() {
        BackendServer server = TestBackend.start();
        // Only this test sets a provider, and it clears it again at the end so later requests in
        // the process carry no CityId from it.
        NetworkManager.getInstance().setHeaderProvider(() -> Collections.singletonMap("CityId", "4"));
        askOneConf();
        // The reply is the failure message, so a failure shows what came back, including the
        // "failed:" text written by onFailure.
        assertTrue(answer, answer.contains("\"cityId\":4"));
        assertEquals("4", server.lastCall("one/conf").header("CityId"));
        NetworkManager.getInstance().setHeaderProvider(null);
    }

    /** With the toggle flow_mark on, the application's provider names the city. */
    @Test
    public void theApplicationsCityHeadersGoOutWithTheirToggleOn() {
        BackendServer server = TestBackend.start();
        TestBackend.toggle("flow_mark", true, null);
        askOneConf();
        // The expected value is read from the same store the application reads, so the check holds
        // for whatever city happens to be cached.
        assertEquals(String.valueOf(UserLocationStore.getInstance().getCachedCityId(RuntimeEnvironment.getApplication())),
                server.lastCall("one/conf").header("CityId"));
        // Flowtag is expected to be "1" only when the channel is "1", and absent for any other
        // channel.
        assertEquals("1".equals(ChannelInfo.getChannel()) ? "1" : null, server.lastCall("one/conf").header("Flowtag"));
    }

    private void askOneConf() {
        // A new factory is built from the Robolectric application for each request.
        ShareTripsService service = new RpcServiceFactory(RuntimeEnvironment.getApplication())
                .create(ShareTripsService.class, "http://conf.example/");
        HashMap<String, Object> params = new HashMap<>();
        params.put("city_id", 4);
        service.getOneConf(params, new Rpc.RpcCallback<String>() {
            @Override
            public void onSuccess(String result) {
                answer = result;
            }

            @Override
            public void onFailure(IOException e) {
                answer = "failed: " + e;
            }
        });
        // Waits until either callback has set answer. Since answer is never reset, a second call
        // within one test would return at once with the old reply.
        TestBackend.waitFor(() -> answer != null);
    }
}
