/*
 * Drives RecoverHelper and the main screen against a local test backend that keeps orders by phone
 * and token. recovered() starts a helper, waits for its running-order request to reach the server,
 * then pumps the main looper until the listener gets an oid or a second passes. The second test
 * starts MainActivity with frames paused and advances looper time in steps while the server
 * answers the status polls. Teardown destroys the activity, unpauses frames, logs out and stops
 * push, so tests share no state.
 */
package com.didi.next.psnger.component.recover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.Shell;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.response.view.impl.WaitForResponseFragment;
import com.didi.next.psnger.business.OrderManager;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.push.DPushHelper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import backend.Orders;
import backend.TestBackend;

/**
 * Order recovery up to its hand-over: the running order the server keeps for the signed-in passenger
 * reaches the listener (MainActivity.recoveryByOid in the app); a finished one does not. At the main screen's
 * start a waiting order reopens the waiting screen with its places, and it keeps waiting while the server does.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoverHelperTest {
    /**
     * Set in a field initialiser, so each test instance starts its own backend.
     */
    private final BackendServer server = TestBackend.start();
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;

    @After
    public void signOut() {
        if (main != null) {
            main.pause().stop().destroy();
            OrderManager.recycleOrder();
        }
        ShadowChoreographer.setPaused(false);
        if (LegacyLoginFacade.isLoggedIn()) {
            LegacyLoginFacade.logout();
        }
        DPushHelper.getInstance().stopPush();
        ShadowLooper.idleMainLooper();
    }

    private Orders.Order order(String phone, int status) {
        Orders.Order order = server.orders.create();
        order.phone = phone;
        // Stamped with the signed-in session's token; the first test relies on a different token
        // keeping an order from being recovered.
        order.token = LoginFacade.getToken();
        order.status = status;
        return order;
    }

    private String recovered(String action) throws InterruptedException {
        // Kept to detect a new call by reference, since an earlier step may already have made one.
        BackendServer.Call before = server.lastCall("passenger/pGetRunningOrder");
        AtomicReference<String> oid = new AtomicReference<>();
        RecoverHelper helper = new RecoverHelper(context, action, oid::set);
        helper.startListen();
        TestBackend.waitFor(() -> server.lastCall("passenger/pGetRunningOrder") != before);
        // the answer reaches the helper on the main thread, and the oid the listener from a worker
        long end = System.currentTimeMillis() + 1000;
        // Waits at most one real second, idling the main looper each round so the helper's answer
        // is handled; null comes back when nothing arrives in time.
        while (oid.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Stopped whether or not an oid came, so the helper does not keep listening after the
        // step.
        helper.stopListen();
        return oid.get();
    }

    @Test
    public void runningOrderIsHandedOverAndAFinishedOneIsNot() throws Exception {
        Shell.signIn("13800000051");
        order("13800000051", Orders.FINISHED);
        // A finished order alone is not recovered, so the result is null.
        assertNull(recovered("test.recover.none"));

        Orders.Order waiting = order("13800000051", Orders.WAITING);
        // Another phone's order, on a trip and carrying a different token, must not be handed over
        // in place of this passenger's waiting one.
        order("13800000052", Orders.ON_TRIP).token = "another passenger's token";
        assertEquals(waiting.oid, recovered("test.recover.waiting"));
    }

    /** Lets the seconds pass on the main thread, with time for the server's answers to come back. */
    private static void pass(int seconds) throws InterruptedException {
        // seconds * 10 steps of 100 ms of looper time each, so pass(30) moves the main clock 30 s
        // in 300 steps, with at least 3 s of real sleep in all.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private String place(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    @Test
    public void aWaitingOrderReopensItsWaitingScreenAtStartAndKeepsWaiting() throws Exception {
        Shell.signIn("13800000053");
        Orders.Order waiting = order("13800000053", Orders.WAITING);
        waiting.fromName = "天安门广场";
        waiting.fromLat = 39.903740;
        waiting.fromLng = 116.397827;
        waiting.toName = "北京站";
        waiting.toLat = 39.902780;
        waiting.toLng = 116.427200;
        // the waiting screen's cancel button draws itself again on every frame, and Robolectric's frames move
        // its clock on: idled with frames running, the wait's day-long countdown would end within seconds
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity to resumed; nothing else in this test opens the waiting
        // screen, so it must come from recovery at start-up.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TestBackend.waitFor(() -> {
            // Each check advances the looper 50 ms so the recovery's answers and the fragment
            // change get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return main.get().getTop() instanceof WaitForResponseFragment;
        });

        // the status polls (every 8 s) answer that the order still waits
        pass(30);
        // The last status poll named this order, so polling went on through the 30 s.
        assertEquals(waiting.oid, server.lastCall("passenger/pGetOrderStatusSpare").param("oid"));
        assertTrue(main.get().getTop() instanceof WaitForResponseFragment);
        // The server's order is unchanged, so the screen stayed because the order still waits.
        assertEquals(Orders.WAITING, waiting.status);
        assertEquals("天安门广场", place(R.id.echo_start_place_content));
        assertEquals("北京站", place(R.id.echo_end_place_content));
    }
}
