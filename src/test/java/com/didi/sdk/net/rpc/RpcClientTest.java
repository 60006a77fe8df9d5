/*
 * Exercises RpcClient end to end against the test backend. createService builds HomeRPCService for
 * an http base, getConfig sends a parameter map, and the callback's fields are polled until the
 * converted JSON arrives. The server's record of the call shows what was sent. A second test shows
 * that a base with an ftp scheme is refused as soon as the service is created.
 */
package com.didi.sdk.net.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;
import backend.TestBackend;

import com.didi.echo.lib.net.rpc.service.HomeRPCService;
import com.didi.sdk.net.UnsupportedSchemeException;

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
    private static final String BASE = "http://api.ride-service.example/gulfstream/api/v1/passenger/";

    /**
     * volatile, because the callback may write these on another thread while waitFor reads them on
     * the test thread.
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
        service.getConfig(params, new SimpleRpcCallback<JSONObject>() {
            @Override
            public void onSuccessWithTag(Object callTag, JSONObject data) {
                tag = callTag;
                config = data;
            }
        });
        TestBackend.waitFor(() -> config != null);
        assertEquals(1, config.optInt("version"));
        assertTrue(config.optString("cancel_trip_url").startsWith("https://"));
        // The request's "version" of "0" reached the server as sent, while the reply carries
        // version 1, so the two checks cannot both pass on the same value.
        assertEquals("0", server.lastCall("passenger/pGetConfig").param("version"));
        assertNotNull(tag);
    }

    @Test(expected = UnsupportedSchemeException.class)
    public void aSchemeWithoutAnInvokerIsRefused() {
        // The exception comes from createService itself, before any method is called.
        new RpcClient(RuntimeEnvironment.getApplication()).createService(HomeRPCService.class, "ftp://files.example/");
    }
}
