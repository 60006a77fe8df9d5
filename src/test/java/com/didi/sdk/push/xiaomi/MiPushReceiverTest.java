/*
 * Sends Xiaomi's MESSAGE_ARRIVED broadcast with a MiPushMessage to the app and checks that the
 * backend received an acknowledgement for its p_id. It then opens SchemeDispatcher with the same
 * message, as a tap would. Finally it checks that the registered Xiaomi listener got the raw
 * content. The listener is a field so teardown can unregister exactly the instance this test
 * registered.
 */
package com.didi.sdk.push.xiaomi;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import backend.BackendServer;
import backend.TestBackend;

import com.didi.sdk.push.SchemeDispatcher;
import com.didi.sdk.push.SignedIn;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.sdk.push.manager.DPushType;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Xiaomi's notification: its arrival is acknowledged (state 4), and its tap (SchemeDispatcher) hands the
 * message to the Xiaomi listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class MiPushReceiverTest {
    /**
     * Collects each delivered body, decoded as UTF-8; the test expects nothing here until the tap.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    private final DPushLisenter listener = new DPushLisenter() {
        @Override
        public DPushType pushType() {
            return DPushType.XIAOMI_PUSH;
        }

        @Override
        public String topic() {
            return "";
        }

        @Override
        public void pushBody(DPushBody body) {
            got.add(new String(body.getData(), StandardCharsets.UTF_8));
        }
    };

    @After
    public void unregister() {
        DPushManager.getInstance().unregisterPush(listener);
    }

    @Test
    public void arrivalIsAcknowledgedAndTheTapReachesTheListeners() {
        BackendServer server = TestBackend.start();
        SignedIn.as("13800007777", "token-mi", "1005");
        DPushManager.getInstance().registerPush(listener);
        MiPushMessage message = new MiPushMessage();
        message.setTitle("行程");
        message.setContent("{\"p_id\":\"p-mi\",\"text\":\"司机已到达\"}");
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent("com.xiaomi.mipush.MESSAGE_ARRIVED").setPackage(app.getPackageName())
                .putExtra("key_message", message));
        // Runs the receiver; the backend may still hold an earlier acknowledgement, so the wait
        // matches this message's p_id.
        ShadowLooper.idleMainLooper();
        TestBackend.waitFor(() -> server.lastCall("server/msgmonitor") != null
                && "p-mi".equals(server.lastCall("server/msgmonitor").param("p_id")));
        assertEquals("4", server.lastCall("server/msgmonitor").param("state"));
        // Arrival alone delivers nothing to the listeners; only the tap below does.
        assertEquals(0, got.size());

        // The listener is reached while the activity is set up, so the activity is torn down right
        // away.
        Robolectric.buildActivity(SchemeDispatcher.class, new Intent(app, SchemeDispatcher.class)
                .putExtra("key_message", message)).setup().pause().stop().destroy();
        assertEquals(1, got.size());
        // The listener receives the message content unchanged, byte for byte.
        assertEquals(message.getContent(), got.get(0));
    }
}
