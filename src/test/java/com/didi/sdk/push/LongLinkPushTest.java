package com.didi.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;
import backend.Orders;
import backend.TestBackend;

import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.next.psnger.net.push.protobuffer.PassengerOrderStatusReq;
import com.didi.next.psnger.net.push.protobuffer.PushMessageType;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.sdk.push.manager.DPushType;
import com.squareup.wire.Wire;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main screen starts the push (DPushHelper.initPush): the long link connects for the signed-in
 * passenger, and a message the server pushes reaches the listener registered for its topic only.
 */
@RunWith(RobolectricTestRunner.class)
public class LongLinkPushTest {

    private static DPushLisenter listener(final int topic, final List<DPushBody> got) {
        return new DPushLisenter() {
            @Override
            public DPushType pushType() {
                return DPushType.TENCENT_PUSH;
            }

            @Override
            public String topic() {
                return "" + topic;
            }

            @Override
            public void pushBody(DPushBody body) {
                got.add(body);
            }
        };
    }

    private ActivityController<MainActivity> main;

    /** Signs out, which also stops the long link this test's main screen started. */
    @After
    public void signOut() {
        main.pause().stop().destroy();
        LegacyLoginFacade.logout();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void serverPushReachesTheListenerOfItsTopic() throws Exception {
        BackendServer server = TestBackend.start();
        Orders.Order order = server.orders.create();
        order.phone = "13800002222";
        order.token = "token-" + order.oid;
        SignedIn.as(order.phone, order.token, "1001");
        List<DPushBody> status = new CopyOnWriteArrayList<>();
        List<DPushBody> other = new CopyOnWriteArrayList<>();
        DPushManager.getInstance().registerPush(listener(PushMessageType.kPushMessageTypePassengerOrderStatusReq.getValue(), status));
        DPushManager.getInstance().registerPush(listener(PushMessageType.kPushMessageTypeMsgCenterNotificationReq.getValue(), other));

        main = Robolectric.buildActivity(MainActivity.class).setup();
        TestBackend.waitFor(() -> server.lastCall("push/poll") != null);
        try (InputStream in = new URL(server.url() + "/driver/accept?oid=" + order.oid).openStream()) {
            in.readAllBytes();
        }
        TestBackend.waitFor(() -> !status.isEmpty());

        PassengerOrderStatusReq pushed = new Wire().parseFrom(status.get(0).getData(), PassengerOrderStatusReq.class);
        assertEquals(order.oid, pushed.oid);
        assertEquals(order.phone, server.lastCall("push/connect").param("phone").split("_")[0]);
        assertTrue(other.isEmpty());
    }
}
