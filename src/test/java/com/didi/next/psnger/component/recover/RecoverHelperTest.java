package com.didi.next.psnger.component.recover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.didi.echo.bussiness.Shell;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.one.login.LoginFacade;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import backend.Orders;
import backend.TestBackend;

/**
 * Order recovery (S4) up to its hand-over: the running order the server keeps for the signed-in passenger
 * reaches the listener (MainActivity.recoveryByOid in the app); a finished one does not.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoverHelperTest {
    private final BackendServer server = TestBackend.start();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void signOut() {
        if (LegacyLoginFacade.isLoggedIn()) {
            LegacyLoginFacade.logout();
        }
    }

    private Orders.Order order(String phone, int status) {
        Orders.Order order = server.orders.create();
        order.phone = phone;
        order.token = LoginFacade.getToken();
        order.status = status;
        return order;
    }

    private String recovered(String action) throws InterruptedException {
        BackendServer.Call before = server.lastCall("passenger/pGetRunningOrder");
        AtomicReference<String> oid = new AtomicReference<>();
        RecoverHelper helper = new RecoverHelper(context, action, oid::set);
        helper.startListen();
        TestBackend.waitFor(() -> server.lastCall("passenger/pGetRunningOrder") != before);
        // the answer reaches the helper on the main thread, and the oid the listener from a worker
        long end = System.currentTimeMillis() + 1000;
        while (oid.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        helper.stopListen();
        return oid.get();
    }

    @Test
    public void runningOrderIsHandedOverAndAFinishedOneIsNot() throws Exception {
        Shell.signIn("13800000051");
        order("13800000051", Orders.FINISHED);
        assertNull(recovered("test.recover.none"));

        Orders.Order waiting = order("13800000051", Orders.WAITING);
        order("13800000052", Orders.ON_TRIP).token = "another passenger's token";
        assertEquals(waiting.oid, recovered("test.recover.waiting"));
    }
}
