/*
 * Exercises the reflective RPC layer under Robolectric: an RpcClient built on the test application
 * turns an annotated service interface into a proxy whose calls go to the local test backend. The
 * first test sends a real call and waits on the volatile fields its callback fills. The second
 * declares its own interface with an interceptor that returns false, so the proxy method returns
 * null instead of a request id. The third shows that createService throws when no invoker exists
 * for the URL's scheme.
 */
package com.didi.sdk.net.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;
import backend.TestBackend;

import com.didi.echo.lib.net.rpc.service.HomeRPCService;
import com.didi.sdk.io.JsonResponseConverter;
import com.didi.sdk.net.UnsupportedSchemeException;
import com.didi.sdk.net.rpc.annotation.MethodInterceptors;
import com.didi.sdk.net.rpc.annotation.MethodProcessor;
import com.didi.sdk.net.rpc.annotation.ParamAlias;
import com.didi.sdk.net.rpc.annotation.ParamField;
import com.didi.sdk.net.rpc.annotation.RpcName;
import com.didi.sdk.net.rpc.annotation.ThreadMode;
import com.didi.sdk.net.rpc.annotation.ThreadType;
import com.didi.sdk.net.rpc.http.annotation.HttpRequest;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reflective RPC: a service interface built by RpcClient reaches the HTTP invoker that
 * META-INF/services registers, and the reply comes back through the method's converter.
 */
@RunWith(RobolectricTestRunner.class)
public class RpcClientTest {
    /**
     * Base URL for both services built here; the third test swaps it for an ftp URL to reach the
     * scheme check.
     */
    private static final String BASE = "http://api.ride-service.example/gulfstream/api/v1/passenger/";

    /**
     * Written by the callback on another thread and polled by waitFor, hence volatile; config is
     * written after tag, so once waitFor sees config non-null, tag has already been set.
     */
    private volatile JSONObject config;
    private volatile Object tag;

    @Test
    public void aServiceCallIsAnsweredAndConverted() {
        BackendServer server = TestBackend.start();
        HomeRPCService service = new RpcClient(RuntimeEnvironment.getApplication())
                .createService(HomeRPCService.class, BASE);
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", "0");
        // Only the tagged success hook is overridden; the tag it receives is asserted non-null
        // below.
        service.getConfig(params, new SimpleRpcCallback<JSONObject>() {
            @Override
            public void onSuccessWithTag(Object callTag, JSONObject data) {
                tag = callTag;
                config = data;
            }
        });
        // Blocks until the callback has run; the assertions after it read the converted JSON and
        // the parameter the backend recorded for this call.
        TestBackend.waitFor(() -> config != null);
        assertEquals(1, config.optInt("version"));
        assertTrue(config.optString("cancel_trip_url").startsWith("https://"));
        assertEquals("0", server.lastCall("passenger/pGetConfig").param("version"));
        assertNotNull(tag);
    }

    /** A service whose call an interceptor refuses. */
    public interface RefusedService extends RpcService {
        /**
         * The remaining annotations give the method a converter, an RPC name and an HTTP binding
         * like a sent call, so the interceptor alone stops it.
         */
        @MethodInterceptors(interceptors = Refuse.class)
        @MethodProcessor(converter = JsonResponseConverter.class)
        @RpcName("pGetConfig")
        @HttpRequest
        Object getConfig(@ParamAlias("") @ParamField("") HashMap<String, Object> params,
                @ThreadMode(mode = ThreadType.WORKER) SimpleRpcCallback<JSONObject> callback);
    }

    static class Refuse implements RpcInterceptor {
        @Override
        public boolean shouldProceed(RpcRequest request) {
            // Returning false for every request means no call of this service ever reaches the
            // invoker.
            return false;
        }
    }

    @Test
    public void aCallThatAnInterceptorRefusesIsNotSent() {
        // Built against the same base as the first test, so the null result below comes from the
        // interceptor and not from the address.
        RefusedService service = new RpcClient(RuntimeEnvironment.getApplication())
                .createService(RefusedService.class, BASE);
        // A sent call returns its request id.
        assertNull(service.getConfig(new HashMap<String, Object>(), new SimpleRpcCallback<JSONObject>() {}));
    }

    @Test(expected = UnsupportedSchemeException.class)
    public void aSchemeWithoutAnInvokerIsRefused() {
        // No invoker is registered for ftp, so createService throws UnsupportedSchemeException
        // before any proxy is returned.
        new RpcClient(RuntimeEnvironment.getApplication()).createService(HomeRPCService.class, "ftp://files.example/");
    }
}
