/*
 * Drives the push long link against the test backend's push server, with a real main screen. Each
 * test signs a passenger in, builds MainActivity, whose start brings up the link, and waits until
 * the link connects or polls. The server then produces a push through an order event, a queued
 * message or an ended session. The test checks the listener, notification or screen that results.
 * listener builds DPushLisenter instances that collect bodies for one topic into thread-safe
 * lists. signOut tears the main screen down after each test so that no link carries over to the
 * next test.
 */
package com.didi.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import backend.BackendServer;
import backend.Orders;
import backend.TestBackend;

import com.didi.echo.R;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.setting.SettingActivity;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.one.login.LoginActivity;
import com.didi.one.login.TestLogin;
import com.didi.next.psnger.net.push.protobuffer.MsgType;
import com.didi.next.psnger.net.push.protobuffer.PassengerOrderStatusReq;
import com.didi.next.psnger.net.push.protobuffer.PushMessageType;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.message.MsgCenterNotificationReq;
import com.didi.sdk.push.tencent.PushMsg;
import com.didi.sdk.push.tencent.TPushHelper;
import com.squareup.wire.Wire;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import okio.ByteString;

/**
 * The main screen starts the push (DPushHelper.initPush): the long link connects for the signed-in
 * passenger, its push ids go up, a message the server pushes reaches the listener registered for its
 * topic only, a message-centre notice is notified, and a session the server ended logs the passenger out.
 */
@RunWith(RobolectricTestRunner.class)
public class LongLinkPushTest {

    /**
     * The topic is the push message type's number written as a decimal string, which pairs
     * incoming bodies with this listener; every body for that topic is appended to got.
     */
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

    /**
     * Every test sets this; the second test reassigns it after destroying its first main screen.
     */
    private ActivityController<MainActivity> main;

    /** Signs out, which also stops the long link this test's main screen started. */
    @After
    public void signOut() {
        main.pause().stop().destroy();
        LegacyLoginFacade.logout();
        // Runs what logout and the teardown queued on the main looper before the next test.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void serverPushReachesTheListenerOfItsTopic() throws Exception {
        BackendServer server = TestBackend.start();
        Orders.Order order = server.orders.create();
        order.phone = "13800002222";
        order.token = "token-" + order.oid;
        // signed in again since the order was sent: the main screen recovers no order of this session, and
        // the push goes to the passenger's phone whatever the session
        SignedIn.as(order.phone, "session-" + order.oid, "1001");
        // CopyOnWriteArrayList because bodies may be added on another thread while waitFor reads
        // the list.
        List<DPushBody> status = new CopyOnWriteArrayList<>();
        List<DPushBody> other = new CopyOnWriteArrayList<>();
        // One listener takes order status and one takes message-centre notices; only the first
        // should receive the push that the driver's accept causes.
        DPushManager.getInstance().registerPush(listener(PushMessageType.kPushMessageTypePassengerOrderStatusReq.getValue(), status));
        DPushManager.getInstance().registerPush(listener(PushMessageType.kPushMessageTypeMsgCenterNotificationReq.getValue(), other));

        main = Robolectric.buildActivity(MainActivity.class).setup();
        // A poll call shows that the link is up, so the order event is triggered only after it.
        TestBackend.waitFor(() -> server.lastCall("push/poll") != null);
        // An HTTP GET on the backend's driver route accepts the order, which pushes an
        // order-status message to the passenger's phone; the body is read to the end so the
        // request completes.
        try (InputStream in = new URL(server.url() + "/driver/accept?oid=" + order.oid).openStream()) {
            in.readAllBytes();
        }
        TestBackend.waitFor(() -> !status.isEmpty());

        // The body is a Wire-encoded PassengerOrderStatusReq, and its oid is the accepted order.
        PassengerOrderStatusReq pushed = new Wire().parseFrom(status.get(0).getData(), PassengerOrderStatusReq.class);
        assertEquals(order.oid, pushed.oid);
        // The connect call's phone parameter starts with the passenger's phone, before the first
        // underscore.
        assertEquals(order.phone, server.lastCall("push/connect").param("phone").split("_")[0]);
        assertTrue(other.isEmpty());
        // the push ids went up for the same passenger
        TestBackend.waitFor(() -> server.lastCall("p_cidcollector") != null
                && order.phone.equals(server.lastCall("p_cidcollector").param("phone")));
    }

    @Test
    public void aPushReachesTheAppAfterLogoutFromSettingsAndANewLogin() throws Exception {
        BackendServer server = TestBackend.start();
        TestLogin.login("13800007777");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TestBackend.waitFor(TPushHelper::isConnected);
        // The settings screen is built on top of the running main screen, and its logout entry is
        // clicked.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.ll_logout_container).performClick();
        TestBackend.waitFor(() -> settings.get().getSupportFragmentManager().findFragmentByTag("") != null);
        settings.get().getSupportFragmentManager().findFragmentByTag("").getView()
                .findViewById(R.id.echo_dialog_cancel_layout).performClick();
        // Both screens are destroyed, and the test waits for the link to close before signing in
        // again.
        settings.pause().stop().destroy();
        main.pause().stop().destroy();
        TestBackend.waitFor(() -> !TPushHelper.isConnected());

        TestLogin.login("13800007777");
        List<DPushBody> status = new CopyOnWriteArrayList<>();
        // The listener is registered for the new session before the new main screen starts the
        // link again.
        DPushManager.getInstance().registerPush(listener(PushMessageType.kPushMessageTypePassengerOrderStatusReq.getValue(), status));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TestBackend.waitFor(TPushHelper::isConnected);
        Orders.Order order = server.orders.create();
        order.phone = "13800007777";
        order.token = "token-" + order.oid;
        // Triggers the driver's accept of the new order; its status push must reach the listener
        // over the reopened link.
        TestBackend.driver("accept", order.oid);
        TestBackend.waitFor(() -> !status.isEmpty());
        assertEquals(order.oid, new Wire().parseFrom(status.get(0).getData(), PassengerOrderStatusReq.class).oid);
    }

    @Test
    public void aMessageCentreNoticeIsNotified() {
        BackendServer server = TestBackend.start();
        TestLogin.login("13800008888");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TestBackend.waitFor(TPushHelper::isConnected);

        // The notice's msg is a JSON string holding a title, a content and a link type, and the
        // content is what the notification must show.
        byte[] notice = new MsgCenterNotificationReq.Builder().type(1).msg("{\"version\":1,\"title\":\"公告\","
                + "\"content\":\"春节期间照常服务\",\"linkType\":0}").build().toByteArray();
        // The notice is wrapped in a PushMsg typed as a message-centre notice and queued for the
        // passenger's phone as an app push message.
        server.push.queue("13800008888", MsgType.kMsgTypeAppPushMessageReq.getValue(), new PushMsg.Builder()
                .type(PushMessageType.kPushMessageTypeMsgCenterNotificationReq.getValue())
                .payload(ByteString.of(notice)).build().toByteArray());
        ShadowNotificationManager notices = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        // Exactly one notification must appear, and it shows the notice's content text.
        TestBackend.waitFor(() -> notices.size() == 1);
        assertEquals("春节期间照常服务", shadowOf(notices.getAllNotifications().get(0)).getContentText());
    }

    @Test
    public void aSessionTheServerEndedLogsOutToTheLoginScreen() {
        BackendServer server = TestBackend.start();
        SignedIn.as("13800006666", "token-kicked", "1004");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // a turned screen builds the main screen again, and with it the push start
        main.recreate();
        TestBackend.waitFor(TPushHelper::isConnected);

        // The server ends the passenger's session, which drops the link.
        server.push.endSession("13800006666");
        // the link drops, its retry (after seconds) is refused with -21
        TestBackend.waitFor(() -> {
            // Each poll moves the main looper's clock forward by a second, so the delayed retry
            // comes due within the wait.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return !LegacyLoginFacade.isLoggedIn();
        });
        // one kick-out, one main screen that sends the passenger to the login
        Intent kicked = null;
        // Drains every activity the application started and keeps the one that carries LOGOUT_KEY.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (started.getBooleanExtra(DPushHelper.LOGOUT_KEY, false)) {
                // A second intent with the logout flag fails here, so the ended session must yield
                // exactly one kick-out even though the main screen was built twice.
                assertNull(kicked);
                kicked = started;
            }
        }
        assertEquals(MainActivity.class.getName(), kicked.getComponent().getClassName());

        // The main screen built from the kick-out intent sends the passenger to LoginActivity and
        // finishes itself.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, kicked).setup();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.get().isFinishing());
        again.pause().stop().destroy();
    }
}
