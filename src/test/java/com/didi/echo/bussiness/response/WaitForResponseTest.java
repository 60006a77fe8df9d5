package com.didi.echo.bussiness.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import backend.BackendServer;
import backend.Orders;
import backend.TestBackend;

import com.didi.echo.R;
import com.didi.echo.base.EchoBaseFragment;
import com.didi.echo.bussiness.Shell;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.notification.NotificationHelper;
import com.didi.echo.bussiness.onservice.view.impl.WaitForArrivalFragment;
import com.didi.echo.bussiness.prehome.view.impl.PreHomeFragment;
import com.didi.echo.bussiness.response.view.custom.SpecialProgressBar;
import com.didi.echo.bussiness.response.view.impl.WaitForResponseFragment;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.model.HomeData;
import com.didi.next.psnger.net.push.protobuffer.CommonMsgReq;
import com.didi.next.psnger.net.push.protobuffer.MsgType;
import com.didi.next.psnger.net.push.protobuffer.PushMessageType;
import com.didi.sdk.app.ForegroundTracker;
import com.didi.sdk.push.tencent.PushMsg;
import com.didi.sdk.push.tencent.TPushConnImp;
import com.didi.sdk.push.tencent.TPushHelper;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import okio.ByteString;

/**
 * The waiting screen as the confirm screen opens it once the order is sent: a driver's accept moves on to
 * the on-trip screen, a held cancel cancels the order on the server and clears the stack, and a timed-out
 * wait goes home; a message that comes while the app is in the background is noticed in the status bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WaitForResponseTest {
    private static final String PHONE = "13800003333";

    private BackendServer server;
    private Orders.Order stored;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void signedInWithAnOrder() throws Exception {
        server = TestBackend.start();
        // the tracker outlives each test's app, with the activities that earlier tests left started: a new
        // process has none, and the app is in the background only once this test's screen stops
        ((List<?>) ReflectionHelpers.getField(ForegroundTracker.getInstance(), "startedActivities")).clear();
        Shell.signIn(PHONE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        TestBackend.waitFor(TPushHelper::isConnected);

        stored = server.orders.create();
        stored.phone = PHONE;
        stored.fromLat = 39.9087;
        stored.fromLng = 116.3975;
        stored.fromName = "天安门";
    }

    @After
    public void close() {
        ShadowChoreographer.setPaused(true);
        controller.pause().stop().destroy();
        OrderManager.recycleOrder();
        TPushConnImp.getInstance().stopConnChannel();
        TPushConnImp.getInstance().distoryNow();
        ShadowChoreographer.setPaused(false);
    }

    /** Stores the sent order and opens the waiting screen over home, as the confirm screen leaves them. */
    private void openWaiting() {
        Address start = new Address();
        start.setLat(stored.fromLat);
        start.setLng(stored.fromLng);
        start.setName(stored.fromName);
        HomeData.getInstance().setStartAddress(start);
        Order order = new Order();
        order.oid = stored.oid;
        order.status = Orders.WAITING;
        order.setStartPlace(start);
        OrderManager.setOrder(order);
        ((EchoBaseFragment) main.getFragment(0)).push(WaitForResponseFragment.class);
        pass(100);
        assertTrue(main.getTop() instanceof WaitForResponseFragment);
    }

    /*
     * The cancel button draws itself again on every frame, and Robolectric's frames move its clock on:
     * idling the main looper while the waiting screen shows would run the clock to the end of the wait's
     * day-long countdown. So these run the main thread's tasks one at a time, as they fall due (and the
     * frames are paused before the activity's own steps idle the looper).
     */

    /** Lets the time pass and runs what falls due. */
    private static void pass(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        for (long next = looper.getNextScheduledTaskTime().toMillis(); next != 0 && next <= end;
                next = looper.getNextScheduledTaskTime().toMillis()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, next - SystemClock.uptimeMillis())));
            looper.runOneTask();
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
    }

    /** Runs the tasks that fall due, with no time passing, until the condition holds (ten seconds at most). */
    private static void await(BooleanSupplier condition) {
        for (int round = 0; !condition.getAsBoolean(); round++) {
            assertTrue("timed out waiting for the app", round < 1000);
            pass(0);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Draws the screen, as each frame does. */
    private void drawFrame() {
        View root = main.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void anAcceptedOrderLeavesForTheOnTripScreen() {
        openWaiting();

        TestBackend.driver("accept", stored.oid);
        await(() -> main.getTop() instanceof WaitForArrivalFragment);

        Order order = OrderManager.getOrder(Order.class);
        assertEquals(4, order.status);
        assertEquals("王师傅", order.carDriver.name);
    }

    /** A sweep of the action bar's progress takes 500 ms; while the order waits, it sweeps again and again. */
    @Test
    public void theActionBarKeepsSweepingWhileTheOrderWaits() {
        openWaiting();
        View progress = main.findViewById(R.id.actionbar_progress);
        pass(1000);
        shadowOf(progress).clearWasInvalidated();
        pass(100);
        assertTrue(shadowOf(progress).wasInvalidated());
    }

    @Test
    public void aHeldCancelCancelsOnTheServerAndShowsHome() {
        openWaiting();
        SpecialProgressBar button = (SpecialProgressBar) main.findViewById(R.id.wait_for_response_cancel_order);
        float x = button.getWidth() / 2f;
        float y = button.getHeight() - 96 * button.getResources().getDisplayMetrics().density;

        // a tap is no cancel
        touch(button, MotionEvent.ACTION_DOWN, x, y);
        touch(button, MotionEvent.ACTION_UP, x, y);
        pass(1100);
        drawFrame();
        assertEquals(Orders.WAITING, stored.status);

        touch(button, MotionEvent.ACTION_DOWN, x, y);
        pass(1100);
        drawFrame();
        await(() -> main.getTop() instanceof PreHomeFragment);

        assertEquals(Orders.CANCELLED, stored.status);
        assertNull(OrderManager.getOrder(Order.class));
        assertEquals(1, main.getCount());
    }

    @Test
    public void aTimedOutWaitReturnsHome() {
        stored.createTime -= 301;
        openWaiting();

        await(() -> !isPolling());
        pass(2000);
        await(() -> main.getTop() instanceof PreHomeFragment);

        assertTrue(main.getTop().isAdded());
        assertEquals(1, main.getCount());
        assertEquals(Orders.WAITING, stored.status);
    }

    @Test
    public void aMessageWhileInTheBackgroundIsNoticedInTheStatusBar() {
        openWaiting();
        ShadowChoreographer.setPaused(true);
        controller.pause().stop();
        ShadowChoreographer.setPaused(false);

        byte[] message = new CommonMsgReq.Builder().recommond_type(4)
                .recommond_msg("{\"msg\":\"原司机已取消，正在为您重新叫车\"}").build().toByteArray();
        server.push.queue(PHONE, MsgType.kMsgTypeAppPushMessageReq.getValue(), new PushMsg.Builder()
                .type(PushMessageType.kPushMessageTypeCommonMsgReq.getValue()).payload(ByteString.of(message))
                .build().toByteArray());
        ShadowNotificationManager notices = shadowOf((NotificationManager) main.getSystemService(
                Context.NOTIFICATION_SERVICE));
        await(() -> notices.size() == 1);

        Notification notice = notices.getNotification(NotificationHelper.NOTIFICATION_ID);
        assertEquals("原司机已取消，正在为您重新叫车", notice.extras.getString(Notification.EXTRA_TEXT));
        // from Android 8 the system drops a notice with no channel of an app that targets it
        assertTrue(notice.getChannelId() != null || main.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O);
        ShadowChoreographer.setPaused(true);
        controller.restart().resume();
    }

    private static boolean isPolling() {
        return com.didi.next.psnger.business.response.impl.WaitForResponsePoller.getInstance().checkPollerRunning();
    }
}
