package com.didi.echo.bussiness.mytravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Orders;
import backend.TestBackend;

import com.didi.echo.R;
import com.didi.echo.base.EchoWebActivity;
import com.didi.echo.bussiness.Shell;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.mytravel.view.impl.MyTravelDetailFragment;
import com.didi.echo.bussiness.mytravel.view.impl.MyTravelFragment;
import com.didi.echo.bussiness.onservice.view.impl.WaitForArrivalFragment;
import com.didi.echo.bussiness.travelend.Trips;
import com.didi.echo.bussiness.travelend.view.impl.TravelEndFragment;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.pay.model.entity.EchoPayData;
import com.didi.sdk.webview.WebViewModel;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * My trips from the drawer: the passenger's stored trips in two sections, delete, and a trip opened by its
 * status; a paid trip's detail leads to its trip-end card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyTravelTest {
    private BackendServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestBackend.start();
        Shell.freshClock();
    }

    /** Signs out, which also stops the long link the test's main screen started. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        LegacyLoginFacade.logout();
        ShadowLooper.idleMainLooper();
        TestBackend.resetToggles();
    }

    /** Signs the passenger in, opens the main screen and my trips from the drawer; returns the list. */
    private ListView openTrips(String phone) throws Exception {
        Shell.signIn(phone);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ListView menu = (ListView) main.findViewById(R.id.nav_listview);
        menu.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MyTravelFragment.class, main.getTop().getClass());
        View page = main.getTop().getView();
        TestBackend.waitFor(() -> page.findViewById(android.R.id.list) != null
                && rows((ListView) page.findViewById(android.R.id.list)) > 0);
        return (ListView) page.findViewById(android.R.id.list);
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the row and waits until the screen it opens is on top. */
    private Fragment open(ListView list, int position) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment trips = main.getTop();
        list.performItemClick(row(list, position), position, position);
        TestBackend.waitFor(() -> main.getTop() != trips);
        return main.getTop();
    }

    @Test
    public void listsTheStoredTripsAndDeleteRemovesOne() throws Exception {
        String phone = "13800001601";
        Orders.Order running = Trips.running(server, phone, 281);
        Orders.Order older = Trips.finished(server, phone, 281);
        server.orders.markPaid(older.oid);
        Orders.Order newer = Trips.finished(server, phone, 328);
        server.orders.markPaid(newer.oid);
        ListView list = openTrips(phone);

        assertEquals(3, rows(list));
        String first = Shell.texts(row(list, 0));
        assertTrue(first, first.contains("进行中") && first.contains("行程中") && first.contains("国贸大厦"));
        assertTrue(Shell.texts(row(list, 1)).contains("已完成订单"));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row(list, 1).findViewById(R.id.travel_order_edit).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, rows(list));
        row(list, 0).findViewById(R.id.travel_item_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.common_dlg_confirm).performClick();

        TestBackend.waitFor(() -> rows(list) == 1);
        assertTrue(newer.deleted);
        assertFalse(older.deleted || running.deleted);
    }

    @Test
    public void aTripOpensTheScreenItsStatusNames() throws Exception {
        String phone = "13800001602";
        Trips.running(server, phone, 281);
        Orders.Order paid = Trips.finished(server, phone, 281);
        server.orders.markPaid(paid.oid);
        ListView list = openTrips(phone);

        assertEquals(MyTravelDetailFragment.class, open(list, 1).getClass());
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MyTravelFragment.class, main.getTop().getClass());
        assertEquals(WaitForArrivalFragment.class, open(list, 0).getClass());
    }

    /**
     * My trips lies under the main screen's bars; a trip's detail hides them and starts with its receipt pulled
     * down, and its panel takes the taps that miss a control for the rating or help row 20dp below its top.
     */
    @Test
    public void myTripsAndATripsDetailShowTheirControlsInsideTheScreenAndTakeTaps() throws Exception {
        String phone = "13800001605";
        Orders.Order paid = Trips.finished(server, phone, 281);
        server.orders.markPaid(paid.oid);
        ListView list = openTrips(phone);
        View page = main.getTop().getView();
        View edit = page.findViewById(R.id.travel_order_edit);
        Shell.assertInside(main, Shell.barsBottom(main),
                page.findViewById(R.id.my_travel_title_bar).findViewById(R.id.echo_action_bar_left), edit,
                page.findViewById(R.id.travel_item_parent));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Shell.touch(main, edit, 0);
        assertTrue(Shell.texts(list).contains("完成"));
        Shell.touch(main, edit, 0);

        View panel = open(list, 0).getView().findViewById(R.id.travel_detail_parent_view);
        TestBackend.waitFor(() -> Shell.texts(panel).contains("里程费"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View evaluate = panel.findViewById(R.id.travel_detail_evaluate_linear);
        Shell.assertInside(main, 0, panel.findViewById(R.id.travel_left_price), evaluate,
                panel.findViewById(R.id.travel_need_help), panel.findViewById(R.id.travel_end_police_detail));
        Shell.touch(main, panel.findViewById(R.id.travel_circle_view), 0);
        assertEquals(MyTravelDetailFragment.class, main.getTop().getClass());
        Shell.touch(main, panel.findViewById(R.id.travel_left_price), -400);
        Shell.assertInside(main, 0, evaluate, panel.findViewById(R.id.travel_receipt_view));
        Shell.touch(main, evaluate, 0);
        assertEquals(TravelEndFragment.class, main.getTop().getClass());
    }

    @Test
    public void unpaidTripOpensTheOverduePayPage() throws Exception {
        String phone = "13800001604";
        Orders.Order unpaid = Trips.finished(server, phone, 281);
        ListView list = openTrips(phone);
        assertTrue(Shell.texts(row(list, 0)).contains("待支付"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        list.performItemClick(row(list, 0), 0, 0);

        TestBackend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("com.didi.sdk.pay.plugin.overduepay", started.getAction());
        EchoPayData.OverdueParam param = (EchoPayData.OverdueParam) started.getSerializableExtra("echo_pay_param");
        assertEquals(unpaid.oid, param.orderId);
        assertEquals("281", param.productLine);
    }

    @Test
    public void paidTripDetailShowsItsReceiptAndLeadsToItsTripEndCard() throws Exception {
        String phone = "13800001603";
        Orders.Order paid = Trips.finished(server, phone, 281);
        server.orders.markPaid(paid.oid);
        // its pay result went out long before: the link takes it now, not once the trip end card listens
        server.push.poll(phone, 0);
        Fragment detail = open(openTrips(phone), 0);
        View panel = detail.getView().findViewById(R.id.travel_detail_parent_view);
        String fare = String.format(Locale.US, "%.2f", paid.fee);
        TestBackend.waitFor(() -> Shell.texts(panel).contains("里程费"));

        String texts = Shell.texts(panel);
        assertTrue(texts, texts.contains("¥ " + fare) && texts.contains("起步价") && texts.contains("去评价"));
        panel.findViewById(R.id.travel_detail_evaluate_linear).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(TravelEndFragment.class, main.getTop().getClass());
        assertTrue(Shell.texts(main.getTop().getView()).contains(fare + "元"));
    }

    @Test
    public void withItsToggleOnTheInvoiceLinkOpensTheInvoicePage() throws Exception {
        TestBackend.toggle("app_echo_invoice_toggle", true, null);
        String phone = "13800001605";
        server.orders.markPaid(Trips.finished(server, phone, 281).oid);
        openTrips(phone);
        TextView link = (TextView) main.getTop().getView().findViewById(R.id.right);
        assertEquals("开发票", link.getText().toString());

        link.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(EchoWebActivity.class.getName(), page.getComponent().getClassName());
        WebViewModel model = (WebViewModel) page.getSerializableExtra("__web_view_model");
        assertEquals("https://invoice.service.example/scinvoice/uber/invoiceApp.html?token="
                + Uri.encode(LegacyLoginFacade.getToken()), model.url);
    }

    @Test
    public void theTripListIsAskedFromTheCurrentTime() throws Exception {
        String phone = "13800001661";
        server.orders.markPaid(Trips.finished(server, phone, 281).oid);
        openTrips(phone);

        String sent = server.lastCall("passenger/pGetOrderList").param("starttime");
        long asked = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sent).getTime();
        assertTrue(sent, Math.abs(System.currentTimeMillis() - asked) < TimeUnit.MINUTES.toMillis(1));
    }
}
