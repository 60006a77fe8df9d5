/*
 * Drives the main screen through Robolectric against a local test backend, with frames paused so
 * that only the tests move time. Each test signs in a fresh passenger and stores both addresses in
 * the shared home data. It then pushes the confirm fragment and pumps the main looper until the
 * expected view, started activity or backend call appears. View-tree helpers find prices, the
 * confirm button and the car-pool row, and the backend's recorded calls and stored orders show
 * what the screen sent. Home data, the selected business line and the login are global, so
 * tearDown clears them after every test.
 */
package com.didi.echo.bussiness.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.widget.Button;
import android.widget.TextView;

import backend.BackendServer;
import backend.Orders;
import backend.Places;
import backend.TestBackend;

import com.baidu.mapapi.model.LatLng;
import com.didi.echo.R;
import com.didi.echo.bussiness.Shell;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.prehome.view.impl.PreHomeFragment;
import com.didi.echo.bussiness.prepay.PrePayActivity;
import com.didi.echo.bussiness.prepay.model.PrePayInfo;
import com.didi.echo.bussiness.response.view.impl.WaitForResponseFragment;
import com.didi.echo.storage.ConfigStore;
import com.didi.map.BaseMapView;
import com.didi.map.EchoBaseMapFragment;
import com.didi.map.MapCameraUtils;
import com.didi.map.util.CoordinateConverterUtil;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.model.HomeData;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.pay.payChooser.PayChooserActivity;
import com.didi.sdk.push.DPushHelper;
import com.didi.sdk.webview.BaseWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The confirm screen as the home screen pushes it once both places are chosen: the estimates the
 * backend replacement computes, the order it stores, and the answers that refuse an order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConfirmTest {
    /**
     * Static counter so each test signs in with its own phone number and finds no orders left by
     * an earlier test.
     */
    private static int passengers;
    private BackendServer server;
    private String phone;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Frame callbacks then run only as the main looper's clock is advanced, which waitFor does
        // in 50 ms steps.
        ShadowChoreographer.setPaused(true);
        server = TestBackend.start();
        // The counter is incremented before formatting and padded to four digits: the third test
        // gets the suffix 0003, so the number stays eleven digits long.
        phone = String.format(Locale.US, "1381234%04d", ++passengers);
        // Signing in before the activity is built means the main screen starts as a signed-in
        // passenger.
        Shell.signIn(phone);
        // setup() takes the activity through create, start, resume and becoming visible, so the
        // fragment stack is ready for push.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Only the main activity is owned here; tests that build other activities destroy them
        // themselves.
        controller.pause().stop().destroy();
        // HomeData is a singleton, so both addresses are cleared to keep one test's places from
        // reaching the next test's confirm screen.
        HomeData.getInstance().setStartAddress(null);
        HomeData.getInstance().setEndAddress(null);
        // the line chosen last is kept for the next estimate
        ConfigStore.getInstance().setSelectBusinessItem("");
        // the main screen started the long link for the signed-in passenger
        LegacyLoginFacade.logout();
        DPushHelper.getInstance().stopPush();
        // Runs whatever the logout and push shutdown posted before the next test begins.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Linear search by exact name; a name the backend does not list fails the test with an
     * AssertionError carrying that name.
     */
    private static Places.Place place(BackendServer server, String name) {
        for (Places.Place place : server.places.all) {
            if (place.name.equals(name)) {
                return place;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Copies the backend place into the app's address model, using the place name for both the
     * name and the display name.
     */
    private static Address address(Places.Place place) {
        Address address = new Address();
        address.setName(place.name);
        address.setDisplayname(place.name);
        address.setAddress(place.address);
        address.setLat(place.lat);
        address.setLng(place.lng);
        address.setCityId(place.cityId);
        address.setUid(place.uid());
        return address;
    }

    /** Chooses both places and opens the confirm screen, as the home screen does. */
    private EchoConfirmFragment confirm(String from, String to) {
        HomeData.getInstance().setStartAddress(address(place(server, from)));
        HomeData.getInstance().setEndAddress(address(place(server, to)));
        // The push passes only an empty bundle, so both addresses must be stored in HomeData
        // before this call.
        activity.push(EchoConfirmFragment.class, new Bundle(), null);
        // The push completes on the looper, and the helpers read getView(), so this waits until
        // the fragment is on top and its view exists.
        waitFor(() -> activity.getTop() instanceof EchoConfirmFragment && activity.getTop().getView() != null);
        return (EchoConfirmFragment) activity.getTop();
    }

    /**
     * Each poll advances the paused main looper by 50 ms of simulated time and then tests the
     * condition, so posted work and frames keep running while the test waits.
     */
    private static void waitFor(BooleanSupplier condition) {
        TestBackend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** The first activity the main screen starts that matches. */
    private Intent started(Predicate<Intent> match) {
        // A one-element array lets the lambda hand the match back out.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains started intents in the order they were started and stops at the first match;
            // intents read before it are consumed and cannot be fetched again.
            for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null && found[0] == null;
                 intent = shadowOf(activity).getNextStartedActivity()) {
                found[0] = match.test(intent) ? intent : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Depth-first collection of the shown views that carry the id, appended to out and returned.
     * Each match is cast to TextView, so the id must belong to text views.
     */
    private static List<TextView> byId(View view, int id, List<TextView> out) {
        if (view.getId() == id && view.isShown()) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                byId(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
        return out;
    }

    /** The prices the card shows for the normal business lines (enjoy first, then express). */
    private static List<String> prices(EchoConfirmFragment fragment) {
        List<String> prices = new ArrayList<>();
        // The tree order of the shown price views gives the card's order of lines.
        for (TextView price : byId(fragment.getView(), R.id.echo_confirm_business_line_item_price, new ArrayList<>())) {
            prices.add(price.getText().toString());
        }
        return prices;
    }

    /** The first view in the tree, depth first, that matches, or null. */
    private static View first(View view, Predicate<View> match) {
        // Pre-order search: the view itself is tested before any child, so the root can be the
        // match.
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Button confirmButton(View view) {
        // The first Button in tree order is taken as the confirm button, so any Button placed
        // earlier in the tree would be returned instead.
        return (Button) first(view, candidate -> candidate instanceof Button);
    }

    /** The first shown text view that reads text, or null. */
    private static TextView showing(View view, String text) {
        // Exact string match; views that are not shown are skipped, so a hidden row with the same
        // text is never returned.
        return (TextView) first(view, candidate -> candidate instanceof TextView && candidate.isShown()
                && text.equals(((TextView) candidate).getText().toString()));
    }

    /**
     * Mirrors the estimate: distance divided by 1000 into km, base plus per-km fee, rounded to one
     * decimal through ×10, round, ÷10. For base 12, 2.5 per km and 5.03 km this gives 24.575, then
     * 245.75, rounded to 246, shown as 24.6.
     */
    private static String fee(double base, double perKm, Places.Place from, Places.Place to) {
        double km = Places.distance(from.lat, from.lng, to.lat, to.lng) / 1000;
        return String.format(Locale.US, "约%.1f元", Math.round((base + perKm * km) * 10) / 10.0);
    }

    @Test
    public void estimateShowsTheServersPricesAndFartherCostsMore() {
        EchoConfirmFragment near = confirm("天安门广场", "国贸大厦");
        // Both normal lines must have answered before their prices are compared.
        waitFor(() -> prices(near).size() >= 2);
        Places.Place from = place(server, "天安门广场");
        Places.Place to = place(server, "国贸大厦");
        // The enjoy line is priced at 12 base plus 2.5 per km, and the express line at 8 base plus
        // 1.6 per km.
        assertEquals(fee(12, 2.5, from, to), prices(near).get(0));
        assertEquals(fee(8, 1.6, from, to), prices(near).get(1));
        String nearExpress = prices(near).get(1);
        // Pops this confirm screen so the next confirm() pushes a new one.
        near.handleBack();

        EchoConfirmFragment far = confirm("天安门广场", "颐和园");
        // Waiting for the express price to change keeps the comparison from reading the near
        // trip's price before the new estimate is shown.
        waitFor(() -> prices(far).size() >= 2 && !prices(far).get(1).equals(nearExpress));
        assertTrue(number(prices(far).get(1)) > number(nearExpress));
    }

    private static double number(String price) {
        // Strips everything but digits and dots, so a price shown as 约16.0元 parses to 16.0.
        return Double.parseDouble(price.replaceAll("[^0-9.]", ""));
    }

    @Test
    public void backBeforeTheEstimateAnswersGoesHome() {
        EchoConfirmFragment fragment = confirm("天安门广场", "国贸大厦");
        // Goes back straight after the push, while the estimate request may still be in flight.
        fragment.handleBack();
        // Waiting until the backend has recorded the estimate call makes sure the late answer
        // exists.
        waitFor(() -> activity.getTop() instanceof PreHomeFragment
                && server.lastCall("core/pMultiEstimatePrice") != null);
        // the answer reaches the presenter after the screen has gone
        long end = System.currentTimeMillis() + 500;
        // Half a second of wall time passes while the looper keeps being idled, giving the answer
        // time to be delivered before the check.
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(activity.getTop() instanceof PreHomeFragment);
    }

    @Test
    public void sendingTheOrderStoresItAndHandsOverToTheWaitingScreen() {
        EchoConfirmFragment fragment = confirm("天安门广场", "国贸大厦");
        // The button is enabled only once the screen can send an order, so clicking earlier would
        // test nothing.
        waitFor(() -> confirmButton(fragment.getView()).isEnabled());
        List<Class<?>> shown = new ArrayList<>();
        activity.addListener(stack -> shown.add(stack.getTop().getClass()));
        confirmButton(fragment.getView()).performClick();
        waitFor(() -> activity.getTop() instanceof WaitForResponseFragment);
        List<Orders.Order> orders = server.orders.of(phone);
        assertEquals(1, orders.size());
        assertEquals("天安门广场", orders.get(0).fromName);
        assertEquals("国贸大厦", orders.get(0).toName);
        // Latitudes are compared within 1e-5 degrees.
        assertEquals(place(server, "国贸大厦").lat, orders.get(0).toLat, 1e-5);
        // the waiting screen's place bar names both places
        assertEquals("天安门广场", ((TextView) activity.findViewById(R.id.echo_start_place_content)).getText().toString());
        assertEquals("国贸大厦", ((TextView) activity.findViewById(R.id.echo_end_place_content)).getText().toString());
    }

    @Test
    public void anUnpaidTripRefusesTheOrderAndOpensItsPayment() {
        // A finished but unpaid order for this passenger is stored before the screen opens, so
        // sending meets it.
        Orders.Order unpaid = server.orders.create();
        unpaid.phone = phone;
        unpaid.status = Orders.FINISHED;
        unpaid.substatus = 5001;
        unpaid.fee = 23.5;
        EchoConfirmFragment fragment = confirm("天安门广场", "国贸大厦");
        waitFor(() -> confirmButton(fragment.getView()).isEnabled());
        confirmButton(fragment.getView()).performClick();
        // Waits for the overdue-payment intent, skipping any other activities started on the way.
        Intent pay = started(intent -> "com.didi.sdk.pay.plugin.overduepay".equals(intent.getAction()));
        // The screen looked up the stored unpaid order by its id.
        assertEquals(unpaid.oid, server.lastCall("passenger/pGetOrderDetail").param("oid"));
        assertEquals("com.didi.sdk.pay.plugin.overduepay", pay.getAction());
        // The one order is the seeded one; no new order was stored.
        assertEquals(1, server.orders.of(phone).size());
        assertTrue(activity.getTop() instanceof EchoConfirmFragment);
    }

    @Test
    public void aLongTripIsPrepaidAndSentOnlyOnceTheTradeIsPaid() {
        // This pair is priced as a long trip, so sending starts the prepay activity instead of
        // storing an order.
        EchoConfirmFragment fragment = confirm("首都国际机场T3航站楼", "北京西站");
        waitFor(() -> confirmButton(fragment.getView()).isEnabled());
        confirmButton(fragment.getView()).performClick();
        Intent intent = started(started -> started.getComponent() != null
                && PrePayActivity.class.getName().equals(started.getComponent().getClassName()));

        // Robolectric records started intents but does not launch them, so the prepay screen is
        // built from the captured intent.
        ActivityController<PrePayActivity> prepay = Robolectric.buildActivity(PrePayActivity.class, intent).setup();
        PrePayActivity screen = prepay.get();
        assertEquals("确认支付", ((TextView) screen.findViewById(R.id.btn_pay)).getText().toString());
        // The trade id travels in the intent's prePayInfo extra and is matched against the backend
        // calls below.
        String trade = ((PrePayInfo) intent.getSerializableExtra("prePayInfo")).outTradeId;
        ViewGroup channels = (ViewGroup) screen.findViewById(R.id.recycler_view);
        // The channel list must show its three rows before paying.
        waitFor(() -> channels.getChildCount() == 3);
        // The first tap comes before the trade is paid: the prepay call is made, but the screen
        // stays open and no order is stored.
        screen.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> server.lastCall("didipay/prePay") != null
                && trade.equals(server.lastCall("didipay/prePay").param("out_trade_id")));
        assertEquals("134", server.lastCall("didipay/prePay").param("pay_channel"));
        assertTrue(!screen.isFinishing());
        assertTrue(server.orders.of(phone).isEmpty());

        // Once the backend marks the trade paid, the next tap finishes the screen.
        server.orders.markPaid(trade);
        screen.findViewById(R.id.btn_pay).performClick();
        waitFor(screen::isFinishing);
        // The screen's result is delivered to the main activity by hand, since Robolectric does
        // not route it.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        waitFor(() -> activity.getTop() instanceof WaitForResponseFragment);
        // The status query names the same trade, and only then is one order stored.
        assertEquals(trade, server.lastCall("didipay/getPayStatus").param("out_trade_id"));
        assertEquals(1, server.orders.of(phone).size());
        // This controller is not destroyed by tearDown, so it is closed here.
        prepay.pause().stop().destroy();
    }

    /** The car-pool line's row: the only row on its page. */
    private static View poolRow(View view) {
        // Matches a view that is the only child of its parent, where that parent sits directly in
        // a ViewPager, and returns the first such view depth-first.
        return first(view, candidate -> candidate.getParent() instanceof ViewGroup
                && ((ViewGroup) candidate.getParent()).getChildCount() == 1
                && ((View) candidate.getParent()).getParent() instanceof android.support.v4.view.ViewPager);
    }

    @Test
    public void carPoolPicksUpAtAStationForTheSeatsChosen() {
        EchoConfirmFragment fragment = confirm("天安门广场", "国贸大厦");
        waitFor(() -> poolRow(fragment.getView()) != null);
        // Choosing the car-pool line makes the screen ask for the pickup station's status and show
        // its name.
        poolRow(fragment.getView()).performClick();
        String station = place(server, "北京站").uid();
        waitFor(() -> server.lastCall("passenger/pGetStationStatus") != null
                && station.equals(server.lastCall("passenger/pGetStationStatus").param("station_id"))
                && Shell.texts(fragment.getView()).contains("北京站"));
        Button button = confirmButton(fragment.getView());
        // Until seats are chosen, the button opens the seat picker.
        assertEquals("去选座", button.getText().toString());

        button.performClick();
        // The dialog's seat row lists counts in order, so child 1 is the two-seat choice.
        Dialog seats = ShadowDialog.getLatestDialog();
        ViewGroup counts = (ViewGroup) seats.findViewById(R.id.echo_seat_picker_seats);
        assertEquals("2人", ((TextView) counts.getChildAt(1)).getText().toString());
        counts.getChildAt(1).performClick();
        // Choosing two seats sends a new estimate with that count, and the button then reads as a
        // call.
        waitFor(() -> "2".equals(server.lastCall("core/pMultiEstimatePrice").param("carpool_seat_num"))
                && "呼叫拼车".equals(confirmButton(fragment.getView()).getText().toString()));

        // the seat row shows the count chosen and opens the picker again
        showing(fragment.getView(), "2").performClick();
        // A new dialog instance is shown, not the first one shown again.
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != seats && again.isShowing());
        counts = (ViewGroup) again.findViewById(R.id.echo_seat_picker_seats);
        // Child 0 is the one-seat choice.
        counts.getChildAt(0).performClick();
        waitFor(() -> "1".equals(server.lastCall("core/pMultiEstimatePrice").param("carpool_seat_num"))
                && showing(fragment.getView(), "1") != null && confirmButton(fragment.getView()).isEnabled());

        confirmButton(fragment.getView()).performClick();
        // Sending opens a guide dialog naming the pickup station, and the order is sent only after
        // it is confirmed.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals("北京站", ((TextView) guide.findViewById(R.id.tv_station_name)).getText().toString());
        guide.findViewById(R.id.bt_station_confirm).performClick();
        waitFor(() -> activity.getTop() instanceof WaitForResponseFragment);
        assertEquals(1, server.orders.of(phone).size());
        // The stored order starts at the station, not at the chosen start place.
        assertEquals("北京站", server.orders.of(phone).get(0).fromName);
        assertEquals(station, server.lastCall("passenger/pNewOrder").param("station_id"));
        assertEquals("1", server.lastCall("passenger/pNewOrder").param("pool_seat"));
    }

    private static boolean inView(BaseMapView map, Places.Place place) {
        // Converts the place to the map's coordinates, projects it with the current camera, and
        // counts it as in view when the point lies within [0, width) × [0, height).
        Point at = map.getMap().currentProjection().toScreenLocation(
                CoordinateConverterUtil.toBaiduLatLng(place.lat, place.lng));
        return at.x >= 0 && at.x < map.getWidth() && at.y >= 0 && at.y < map.getHeight();
    }

    @Test
    public void tappingAnotherStationsMarkerSwitchesThePickupStation() {
        EchoConfirmFragment fragment = confirm("北京站", "三里屯太古里");
        waitFor(() -> poolRow(fragment.getView()) != null);
        poolRow(fragment.getView()).performClick();
        // The first station shown is the one nearest the start, and the test then switches away
        // from it.
        waitFor(() -> Shell.texts(fragment.getView()).contains("天安门广场"));

        // the screen fits the map to the stations half a second after showing them (after the route's fits),
        // a move that would carry the marker away before the tap is confirmed: once both are in view, the
        // passenger moves the map to the other station and taps its marker just above its point
        Places.Place other = place(server, "国贸大厦");
        BaseMapView map = ((EchoBaseMapFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_mainmap)).getMapView();
        waitFor(() -> inView(map, place(server, "天安门广场")) && inView(map, other));
        MapCameraUtils.moveTo(map, new LatLng(other.lat, other.lng), false);
        // Idling applies the camera move before the projection is read.
        shadowOf(Looper.getMainLooper()).idle();
        Point at = map.getMap().currentProjection().toScreenLocation(
                CoordinateConverterUtil.toBaiduLatLng(other.lat, other.lng));
        long now = SystemClock.uptimeMillis();
        // Down and up events share one down time and land 50 ms apart at the same point, forming a
        // single tap 4 px above the marker's point.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y - 4, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y - 4, 0));
        // The switch shows as a station-status call for the tapped station and its name on the
        // screen.
        waitFor(() -> other.uid().equals(server.lastCall("passenger/pGetStationStatus").param("station_id"))
                && Shell.texts(fragment.getView()).contains("国贸大厦"));
    }

    @Test
    public void thePayWayRowOpensTheChooserAndNoBoundChannelAsksForOne() {
        EchoConfirmFragment fragment = confirm("天安门广场", "国贸大厦");
        // With no bound channel, opening the screen starts the pay-way request first; this
        // consumes that intent.
        started(intent -> "com.didi.sdk.pay.payway".equals(intent.getAction()));
        // The pay-way row is found by its hint text.
        showing(fragment.getView(), activity.getString(R.string.echo_confirm_pay_way_hint)).performClick();
        started(intent -> intent.getComponent() != null
                && PayChooserActivity.class.getName().equals(intent.getComponent().getClassName()));
    }

    @Test
    public void aTripToAnotherCityIsConfirmedOnItsPageAndSentAgain() throws Exception {
        EchoConfirmFragment fragment = confirm("北京南站", "上海虹桥站");
        // A trip to another city is sent to an intercept page before any order is stored.
        waitFor(() -> confirmButton(fragment.getView()).isEnabled());
        confirmButton(fragment.getView()).performClick();
        Intent intent = started(started -> started.getComponent() != null
                && SendOrderInterceptWebActivity.class.getName().equals(started.getComponent().getClassName()));

        ActivityController<SendOrderInterceptWebActivity> page =
                Robolectric.buildActivity(SendOrderInterceptWebActivity.class, intent).setup();
        // The page's HTML is read through the web client's shouldInterceptRequest for the loaded
        // URL, which serves it without a network.
        BaseWebView webView = page.get().getWebView();
        String url = shadowOf(webView).getLastLoadedUrl();
        String html = new String(webView.getWebViewClient().shouldInterceptRequest(webView, url).getData()
                .readAllBytes(), "UTF-8");
        assertTrue(html, html.contains("sendorder_intercept_confirm"));
        // Plays the page's prompt call with the confirm command; the result's callbacks do
        // nothing.
        webView.getWebChromeClient().onJsPrompt(webView, url,
                "{\"id\": \"1\", \"cmd\": \"sendorder_intercept_confirm\"}", "", new JsPromptResult(r -> { }));
        assertTrue(page.get().isFinishing());
        // The result carries 1 under the click key; 0 is the default when the extra is missing.
        assertEquals(1, shadowOf(page.get()).getResultIntent()
                .getIntExtra(SendOrderInterceptWebActivity.INTERCEPT_CLICK_RESULT_KEY, 0));

        // Delivering the result makes the screen send again, and this trip then goes to prepay.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(page.get()).getResultIntent());
        started(started -> started.getComponent() != null
                && PrePayActivity.class.getName().equals(started.getComponent().getClassName()));
        page.pause().stop().destroy();
    }

    @Test
    public void anOrderInProgressIsReopenedInsteadOfSendingAnother() {
        // A stored order for this passenger, left in the state create() gives it, is found when
        // the screen tries to send.
        Orders.Order waiting = server.orders.create();
        waiting.phone = phone;
        EchoConfirmFragment fragment = confirm("天安门广场", "国贸大厦");
        waitFor(() -> confirmButton(fragment.getView()).isEnabled());
        List<Class<?>> shown = new ArrayList<>();
        activity.addListener(stack -> shown.add(stack.getTop().getClass()));
        confirmButton(fragment.getView()).performClick();
        // The listener records every screen that reached the top, so the waiting screen counts
        // even if it does not stay there.
        waitFor(() -> shown.contains(WaitForResponseFragment.class));
        assertEquals(waiting.oid, server.lastCall("passenger/pGetOrderDetail").param("oid"));
        // The existing order was reopened by its id, and no second order was stored.
        assertEquals(1, server.orders.of(phone).size());
    }

    @Test
    public void aTripFromAPlaceInDemandIsSentOnlyAfterItsPriceIsAgreed() throws Exception {
        // Trips from this start are priced with a markup, so sending first opens the price
        // confirmation page.
        EchoConfirmFragment fragment = confirm("三里屯太古里", "国贸大厦");
        waitFor(() -> confirmButton(fragment.getView()).isEnabled());
        confirmButton(fragment.getView()).performClick();
        Intent intent = started(started -> started.getComponent() != null
                && DynamicPriceConfirmActivity.class.getName().equals(started.getComponent().getClassName()));

        ActivityController<DynamicPriceConfirmActivity> page =
                Robolectric.buildActivity(DynamicPriceConfirmActivity.class, intent).setup();
        BaseWebView webView = page.get().getWebView();
        String url = shadowOf(webView).getLastLoadedUrl();
        String html = new String(webView.getWebViewClient().shouldInterceptRequest(webView, url).getData()
                .readAllBytes(), "UTF-8");
        // The served page shows the 1.5 multiplier and offers the agree command.
        assertTrue(html, html.contains("1.5倍") && html.contains("agreeMarkup"));
        webView.getWebChromeClient().onJsPrompt(webView, url, "{\"id\": \"4\", \"cmd\": \"agreeMarkup\"}",
                "", new JsPromptResult(r -> { }));
        assertTrue(page.get().isFinishing());
        // Only the result code is passed back, with no data.
        shadowOf(activity).receiveResult(intent, shadowOf(page.get()).getResultCode(), null);
        // Agreeing alone stores no order.
        assertTrue(server.orders.of(phone).isEmpty());

        // The second tap sends the order, and the order keeps the agreed 1.5 multiplier.
        confirmButton(fragment.getView()).performClick();
        waitFor(() -> activity.getTop() instanceof WaitForResponseFragment);
        assertEquals(1.5, server.orders.of(phone).get(0).surge, 1e-9);
        page.pause().stop().destroy();
    }
}
