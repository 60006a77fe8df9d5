/*
 * Feeds pass-through broadcasts into the push receiver and checks where each payload goes.
 * broadcast packs the JSON as the payload extra with action 10001 and idles the main looper, so
 * delivery has finished before the caller asserts. listener builds a DPushLisenter that records
 * the payloads of one topic. Tests register listeners on the DPushManager singleton, start
 * MainActivity where a screen is needed, and follow notification taps by building SchemeDispatcher
 * from the tap's saved intent. Every activity built goes into screens so the after-method can
 * destroy each one before signing out.
 */
package com.didi.sdk.push.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;
import backend.TestBackend;

import com.didi.echo.R;
import com.didi.echo.base.EchoWebActivity;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.push.SchemeDispatcher;
import com.didi.sdk.push.SignedIn;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.webview.WebViewModel;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

/**
 * Getui's pass-through broadcast: dispatched by its "lt" topic, or else to "try_driver" and shown
 * as a notification whose tap opens what it links to; each push with a p_id is acknowledged.
 */
@RunWith(RobolectricTestRunner.class)
public class GetuiPushReceiverTest {
    private BackendServer server;
    private Application app;
    /**
     * Every controller a test builds, torn down after the test so no activity outlives it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Each test starts signed in; signOut undoes this after the test.
        SignedIn.as("13800003333", "token-getui", "1002");
    }

    /**
     * Claims the given topic for the push type the broadcasts arrive as, and appends each body
     * decoded as UTF-8 to got.
     */
    private static DPushLisenter listener(final String topic, final List<String> got) {
        return new DPushLisenter() {
            @Override
            public DPushType pushType() {
                return DPushType.GEITUI_PUSH;
            }

            @Override
            public String topic() {
                return topic;
            }

            @Override
            public void pushBody(DPushBody body) {
                got.add(new String(body.getData(), StandardCharsets.UTF_8));
            }
        };
    }

    private void broadcast(String payload) {
        Bundle extras = new Bundle();
        extras.putInt("action", 10001);
        extras.putByteArray("payload", payload.getBytes(StandardCharsets.UTF_8));
        // setPackage limits the broadcast to this app, so only its own receiver gets it.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").setPackage(app.getPackageName())
                .putExtras(extras));
        // sendBroadcast only queues delivery; idling runs the receiver and whatever it posts to
        // the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs out, which also stops the long link this test's main screen started. */
    @After
    public void signOut() {
        // Screens go through pause, stop and destroy before logout, so their teardown runs while
        // still signed in.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        LegacyLoginFacade.logout();
        // Lets work posted by destroy and logout finish before the next test.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void passThroughGoesToTheListenerOfItsTopicAndIsAcknowledged() {
        List<String> five = new CopyOnWriteArrayList<>();
        List<String> six = new CopyOnWriteArrayList<>();
        // Two topics are registered so the test can show that lt 5 reaches only the first.
        DPushManager.getInstance().registerPush(listener("5", five));
        DPushManager.getInstance().registerPush(listener("6", six));

        broadcast("{\"lt\":5,\"p_id\":\"p-1\",\"text\":\"hello\"}");

        // The looper was idled inside broadcast, so the listener has already run and exactly one
        // payload arrived.
        assertEquals(1, five.size());
        assertTrue(five.get(0).contains("hello"));
        assertTrue(six.isEmpty());
        // the server keeps the last acknowledgement of earlier tests too: wait for this push's
        TestBackend.waitFor(() -> server.lastCall("server/msgmonitor") != null
                && "p-1".equals(server.lastCall("server/msgmonitor").param("p_id")));
        assertEquals("p-1", server.lastCall("server/msgmonitor").param("p_id"));
        assertEquals("3", server.lastCall("server/msgmonitor").param("state"));
    }

    @Test
    public void passThroughWithoutTopicIsNotifiedAndItsTapOpensTheLinkedPage() {
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        List<String> tryDriver = new CopyOnWriteArrayList<>();
        // The payload below has no lt field, so it is routed to try_driver; it carries a link of
        // type 1 with a URL.
        DPushManager.getInstance().registerPush(listener("try_driver", tryDriver));

        broadcast("{\"version\":1,\"title\":\"活动\",\"content\":\"新活动上线\",\"linkType\":1,"
                + "\"linkContent\":{\"url\":\"https://page.example/activity\"},\"p_id\":\"p-2\"}");

        assertEquals(1, tryDriver.size());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("新活动上线", shadowOf(shown.get(0)).getContentText());

        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        // The notification's pending intent targets SchemeDispatcher, not the linked page; the
        // dispatcher opens the page.
        assertEquals(SchemeDispatcher.class.getName(), tap.getComponent().getClassName());
        // Drains every start recorded so far, so the reads after SchemeDispatcher runs see only
        // the starts it made.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier screens
        }
        screens.add(Robolectric.buildActivity(SchemeDispatcher.class, tap).setup());
        // the main screen comes up, then the linked page on top of it (the latest start comes first)
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(EchoWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The dispatcher passes the URL in a serialized WebViewModel under this extra key.
        WebViewModel model = (WebViewModel) page.getSerializableExtra("__web_view_model");
        assertNotNull(model);
        assertEquals("https://page.example/activity", model.url);
    }

    /** A notice with nothing to open arrives and its notification is tapped. */
    private void tapNotice(String content) {
        // linkType 0 with no linkContent gives the tap nothing to open, so the notice goes to the
        // main screen as a dialog.
        broadcast("{\"version\":1,\"title\":\"公告\",\"content\":\"" + content + "\",\"linkType\":0}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the saved intent of the first notification's pending intent, the one a tap would
        // fire.
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        screens.add(Robolectric.buildActivity(SchemeDispatcher.class, tap).setup());
        // Lets whatever the dispatcher posted reach the main screen before callers look for the
        // dialog.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTappedNoticeWithNothingToOpenIsShownOnTheMainScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(main);

        tapNotice("春节期间照常服务");

        EchoDialogFragment notice = (EchoDialogFragment) main.get().getSupportFragmentManager()
                .findFragmentByTag("push_message");
        assertEquals("公告", ((TextView) notice.getView().findViewById(R.id.echo_dialog_title)).getText().toString());
        assertEquals("春节期间照常服务",
                ((TextView) notice.getView().findViewById(R.id.echo_dialog_message)).getText().toString());
    }

    @Test
    public void aNoticeTappedWhileTheAppIsAwayIsShownWhenTheMainScreenComesBack() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(main);
        // Saving state and stopping puts the main screen in the background, so the tap arrives
        // while no screen is showing.
        main.pause().saveInstanceState(new Bundle()).stop();

        tapNotice("端午期间照常服务");
        // Restart and resume bring the screen back; idling afterwards lets it show the notice
        // tapped while it was stopped.
        main.restart().resume();
        ShadowLooper.idleMainLooper();

        EchoDialogFragment notice = (EchoDialogFragment) main.get().getSupportFragmentManager()
                .findFragmentByTag("push_message");
        assertEquals("端午期间照常服务",
                ((TextView) notice.getView().findViewById(R.id.echo_dialog_message)).getText().toString());
    }
}
