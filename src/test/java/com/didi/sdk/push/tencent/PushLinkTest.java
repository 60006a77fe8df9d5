/*
 * Connects the Tencent long-link client to the test backend and follows a driver command through
 * to NextPushManager's order status listener. The test creates an order for PHONE and points the
 * link at the configured push address. It registers the listener, starts the link and waits for
 * the connection before issuing any command. Teardown unregisters the listener and stops and
 * destroys the singleton link, so later tests start disconnected.
 */
package com.didi.sdk.push.tencent;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import backend.BackendServer;
import backend.Orders;
import backend.TestBackend;

import com.didi.next.psnger.business.onservice.model.NextOrderState;
import com.didi.next.psnger.net.push.NextPushManager;
import com.didi.sdk.push.tencent.config.TPushConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The long link: a driver command on the server reaches, as a push, the listener the app
 * registered for its message type.
 */
@RunWith(RobolectricTestRunner.class)
public class PushLinkTest {
    private static final String PHONE = "13800001111";

    /**
     * Written by the registered listener and set back to null before each command, so each waitFor
     * sees only the update for that command.
     */
    private NextOrderState state;

    @After
    public void stopLink() {
        NextPushManager.unregisterOrderStatusListener();
        TPushConnImp.getInstance().stopConnChannel();
        TPushConnImp.getInstance().distoryNow();
    }

    @Test
    public void aDriverCommandArrivesAtTheOrderStatusListener() {
        BackendServer server = TestBackend.start();
        Orders.Order order = server.orders.create();
        order.phone = PHONE;
        order.fromLat = 39.9087;
        order.fromLng = 116.3975;

        Context context = RuntimeEnvironment.getApplication();
        TPushConnImp link = TPushConnImp.getInstance().init(context);
        String[] address = TPushConfig.getPushIpAndPortArray(true);
        // The phone is sent with a "_2" suffix and the token "token-1";
        // getPushIpAndPortArray(true) supplies the address as [ip, port].
        link.setTPushParam(new TPushConnImp.TPushParam.TPushBuilder().setPhone(PHONE + "_2").setToken("token-1")
                .setPushIP(address[0]).setPushPort(address[1]).build());
        NextPushManager.registerOrderStatusListener(received -> state = received);
        link.startPush(true);
        // Waits for the connection first, so the driver command is issued only once the link is
        // up.
        TestBackend.waitFor(TPushHelper::isConnected);

        TestBackend.driver("accept", order.oid);
        TestBackend.waitFor(() -> state != null);
        assertEquals(4, state.status);
        assertEquals(4001, state.subStatus);
        assertEquals("王师傅", state.driver.name);
        // The accepting driver is placed 0.008 north of the pickup; for example, 39.9087 gives
        // 39.9167.
        assertEquals(order.fromLat + 0.008, state.position.getLatDouble(), 1e-6);

        state = null;
        TestBackend.driver("arrive", order.oid);
        TestBackend.waitFor(() -> state != null);
        assertEquals(4003, state.subStatus);
        assertEquals(true, state.isArrieved);
    }
}
