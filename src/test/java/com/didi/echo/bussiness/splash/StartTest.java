/*
 * Robolectric tests of how the app starts: the application start turning on the wireless security
 * SDK, the splash screen sending a logged-out user to login, a running order reopening its screen
 * on the main activity, the main screen's layout and drawer, and a logout extra. Every activity a
 * test builds through start is recorded in started, and stopActivities tears each one down after
 * the test, so new tests should build activities through start. The test that starts the test
 * backend and signs in also clears its order and session before it returns.
 */
package com.didi.echo.bussiness.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;

import com.didi.echo.R;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.login.RegistLoginActivity;
import com.didi.echo.bussiness.onservice.view.impl.WaitForArrivalFragment;
import com.didi.echo.bussiness.prehome.view.impl.PreHomeFragment;
import com.didi.next.psnger.business.OrderManager;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.one.login.LoginActivity;
import com.didi.one.login.TestLogin;
import com.didi.security.wireless.WirelessSecurity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import backend.Orders;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Every controller built by start, in start order. stopActivities walks this list and drives
     * each controller through pause, stop and destroy.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Stops what a test started, so process-wide trackers see no activity left running.
     */
    @After
    public void stopActivities() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * setup takes the activity through create, start and resume before it is registered for
     * teardown. The controller is returned rather than the activity so a test can still deliver
     * new intents to it.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> cls) {
        ActivityController<T> controller = Robolectric.buildActivity(cls).setup();
        started.add(controller);
        return controller;
    }

    /**
     * The toggle server names no signing toggle, so the application's start takes the security reporter's
     * fallback (on) and starts the wireless security SDK, which then encrypts.
     */
    @Test
    public void theApplicationStartStartsTheWirelessSecuritySdk() {
        // Only a non-null result is checked, so any ciphertext passes.
        assertNotNull(WirelessSecurity.encryptWithKey("13800000000", "key"));
    }

    @Test
    public void loggedOutSplashHandsOverToTheLoginStart() {
        SplashActivity splash = start(SplashActivity.class).get();
        // The back key's up event is expected to be consumed. Idling the main looper for one
        // second lets any delayed hand-over run before the started activity is read.
        assertTrue(splash.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RegistLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aRunningOrderReopensItsScreenAtStart() {
        // The order is made on the test backend for the signed-in phone and carries that session's
        // token. The driver's accept then moves it on before the main screen starts, so the start
        // finds a running order.
        BackendServer server = TestBackend.start();
        TestLogin.login("13800004444");
        Orders.Order order = server.orders.create();
        order.phone = "13800004444";
        order.token = LegacyLoginFacade.getToken();
        order.cityId = 1;
        order.fromLat = 39.894914;
        order.fromLng = 116.321592;
        order.fromName = "北京西站";
        order.toLat = 39.909740;
        order.toLng = 116.458950;
        order.toName = "国贸";
        TestBackend.driver("accept", order.oid);

        MainActivity main = start(MainActivity.class).get();
        // waitFor polls until the top fragment is the waiting-for-arrival page. OrderManager must
        // then hold the same oid.
        TestBackend.waitFor(() -> main.getTop() instanceof WaitForArrivalFragment);
        assertEquals(order.oid, OrderManager.getOid());
        // Marking the order deleted, logging out and idling means later tests find no running
        // order and no session.
        order.deleted = true;
        LegacyLoginFacade.logout();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mainScreenHoldsTheDrawerActionBarAndHomeAsTheStackBase() {
        MainActivity main = start(MainActivity.class).get();

        assertNotNull(main.findViewById(R.id.custom_action_bar));
        assertNotNull(main.findViewById(R.id.nav_view));
        // A count of 1 with PreHomeFragment on top means home is the only entry of the stack.
        assertEquals(1, main.getCount());
        assertEquals(PreHomeFragment.class, main.getTop().getClass());
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // onShow is expected to open the drawer with an animation. The loop steps 60 frames of 16
        // ms, about 960 ms, and calls computeScroll on each frame to advance the drawer's settle
        // animation, so the drawer is fully open when it is checked.
        main.onShow();
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void logoutExtraSendsTheUserBackToTheLoginStart() {
        ActivityController<MainActivity> controller = start(MainActivity.class);
        MainActivity main = controller.get();
        assertFalse(main.isFinishing());

        // newIntent delivers the intent to the running activity instead of starting a second one.
        // A LOGOUT extra of true must start LoginActivity and finish the main activity.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("LOGOUT", true));

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
