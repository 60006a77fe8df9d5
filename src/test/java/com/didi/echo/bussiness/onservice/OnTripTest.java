package com.didi.echo.bussiness.onservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Orders;
import backend.Places;
import backend.TestBackend;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.didi.echo.R;
import com.didi.echo.bussiness.ChargeDissent.ChargeDissentActivity;
import com.didi.echo.bussiness.Shell;
import com.didi.echo.bussiness.common.HistoryOrderFetcher;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.confirm.EchoConfirmFragment;
import com.didi.echo.bussiness.confirm.SendOrderInterceptWebActivity;
import com.didi.echo.bussiness.onservice.model.ScarFeeDetailResult;
import com.didi.echo.bussiness.onservice.view.impl.WaitForArrivalFragment;
import com.didi.echo.bussiness.prehome.view.impl.PreHomeFragment;
import com.didi.echo.bussiness.travelend.view.impl.FeeDetailFragment;
import com.didi.echo.bussiness.travelend.view.impl.TravelEndFragment;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.echo.storage.ConfigStore;
import com.didi.map.EchoBaseMapFragment;
import com.didi.map.util.CoordinateConverterUtil;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.net.push.protobuffer.MsgType;
import com.didi.next.psnger.net.push.protobuffer.OrderPaySuccReq;
import com.didi.next.psnger.net.push.protobuffer.PushMessageType;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.location.LocationPerformerTest;
import com.didi.sdk.push.DPushHelper;
import com.didi.sdk.numsecurity.utils.SecurityCache;
import com.didi.sdk.numsecurity.utils.SpUtil;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.sdk.push.tencent.PushMsg;
import com.didi.sdk.push.tencent.TPushConnImp;
import com.didi.sdk.push.tencent.TPushHelper;
import com.didi.sdk.webview.WebViewModel;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import okio.ByteString;

/**
 * The on-trip screen over an order the driver accepted: the driver commands' pushes move it to
 * arrived, on trip and the trip end; the native cancel, the driver leaving, the late passenger's billing and
 * the fee dispute.
 */
@RunWith(RobolectricTestRunner.class)
public class OnTripTest {
    /** Each test's passenger, so that no earlier test's trip is still running for them. */
    private static int passengers;

    private BackendServer server;
    private Orders.Order trip;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /** Where the driver's car stood when the driver accepted. */
    private LatLng acceptedAt;
    @Rule
    public final TestName test = new TestName();

    @Before
    public void acceptedOrderOnTheOnTripScreen() throws Exception {
        server = TestBackend.start();
        // the screen binds the masked number as it opens, while the toggle is on
        if (test.getMethodName().equals("withItsToggleOnTheCallButtonCallsThroughTheMaskedNumber")) {
            TestBackend.toggle("echo_app_phone_protect_toggle", true, null);
        }
        // the web cancel's test starts as a fresh install: no car config kept, the home's configs not fetched
        boolean webCancel = test.getMethodName().equals("withItsToggleOnTheWebCancelPageCancelsTheTrip");
        if (webCancel) {
            ConfigStore.getInstance().setCarConfigVersion(0);
            PreHomeFragment.cityConfigLoaded = false;
        }
        String phone = String.format("1380000%04d", 9000 + ++passengers);
        Shell.signIn(phone);
        // the main screen starts with no running order to recover
        BackendServer.Call lastRecovery = server.lastCall("passenger/pGetRunningOrder");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        TestBackend.waitFor(() -> TPushHelper.isConnected() && main.getTop() instanceof PreHomeFragment
                && server.lastCall("passenger/pGetRunningOrder") != lastRecovery);
        if (webCancel) {
            // at the passenger's first fix the home takes its pickup and fetches the car config there (the
            // point the home's tests locate at: the location SDK keeps its last fix for later tests' homes)
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            LocationPerformerTest.feed(main, 39.8952, 116.3219);
            TestBackend.waitFor(() -> ConfigStore.getInstance().getCarConfigVersion() == 1);
        }
        trip = server.orders.create();
        trip.phone = phone;
        trip.token = LegacyLoginFacade.getToken();
        trip.businessId = 281;
        trip.cityId = 1;
        trip.fromName = "天安门";
        trip.fromLat = 39.9087;
        trip.fromLng = 116.3975;
        trip.toName = "北京站";
        trip.toLat = 39.9029;
        trip.toLng = 116.4270;
        // the car-pool test's order takes one seat of a car pool
        trip.carPool = test.getMethodName().startsWith("aCarPool") ? 1 : 0;
        trip.poolSeats = trip.carPool;
        TestBackend.driver("accept", trip.oid);
        acceptedAt = new LatLng(trip.driverLat, trip.driverLng);
        // the waiting screen holds the accepted order and pushes the on-trip screen
        Order[] accepted = new Order[1];
        HistoryOrderFetcher fetcher = new HistoryOrderFetcher();
        fetcher.setListener(order -> accepted[0] = order);
        fetcher.requestHistoryOrder(main, trip.oid);
        TestBackend.waitFor(() -> accepted[0] != null);
        OrderManager.setOrder(accepted[0]);
        // the screen asks for its order a second after it starts; that answer is awaited (it sets the
        // price), or it could come back after a driver command below and show the state from before it
        accepted[0].carPrice = null;
        main.push(WaitForArrivalFragment.class, new Bundle(), null);
        TestBackend.waitFor(() -> main.getTop() instanceof WaitForArrivalFragment && main.getTop().getView() != null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TestBackend.waitFor(() -> accepted[0].carPrice != null);
    }

    @After
    public void closeAndSignOut() {
        TestBackend.resetToggles();
        controller.pause().stop().destroy();
        OrderManager.recycleOrder();
        LegacyLoginFacade.logout();
        // the main screen started the long link for the signed-in passenger
        DPushHelper.getInstance().stopPush();
        ShadowLooper.idleMainLooper();
    }

    private String status() {
        return ((TextView) main.findViewById(R.id.center)).getText().toString();
    }

    private View onScreen(int id) {
        return main.getTop().getView().findViewById(id);
    }

    /** The dialog showing this title, or null. */
    private EchoDialogFragment dialog(String title) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EchoDialogFragment && fragment.getView() != null
                    && Shell.texts(fragment.getView()).contains(title)) {
                return (EchoDialogFragment) fragment;
            }
        }
        return null;
    }

    /** Whether a marker stands on the map at the point (within a metre). */
    private boolean markerAt(double lat, double lng) {
        LatLng at = CoordinateConverterUtil.toBaiduLatLng(lat, lng);
        return ((EchoBaseMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_mainmap))
                .getMapView().getMap().findMarkers(new LatLngBounds.Builder()
                        .include(new LatLng(at.latitude - 1e-5, at.longitude - 1e-5))
                        .include(new LatLng(at.latitude + 1e-5, at.longitude + 1e-5)).build()).size() == 1;
    }

    @Test
    public void theAssignedCarMovesOnTheMapTowardThePickup() {
        double[] car = new double[2];
        TestBackend.waitFor(() -> {
            car[0] = trip.driverLat;
            car[1] = trip.driverLng;
            return car[0] != acceptedAt.latitude && markerAt(car[0], car[1]);
        });
        assertTrue(Places.distance(car[0], car[1], trip.fromLat, trip.fromLng)
                < Places.distance(acceptedAt.latitude, acceptedAt.longitude, trip.fromLat, trip.fromLng));
    }

    @Test
    public void aCarPoolOnTripShowsItsRouteAndTheDriversSeatChange() {
        // the screen asks for the car pool's route and shows its part
        TestBackend.waitFor(() -> server.lastCall("passenger/pGetCarPoolDetail") != null
                && onScreen(R.id.container_car_pool).getVisibility() == View.VISIBLE);
        assertEquals(trip.oid, server.lastCall("passenger/pGetCarPoolDetail").param("oid"));
        // the strip tells the seats and the car pool's price
        assertEquals("拼车1座，一口价" + OrderManager.getOrder(Order.class).carPrice + "元",
                ((TextView) onScreen(R.id.tv_car_pool)).getText().toString());

        TestBackend.driver("begin", trip.oid);
        TestBackend.waitFor(() -> "行程中".equals(status()));
        BackendServer.Call before = server.lastCall("passenger/pGetOrderDetail");
        TestBackend.driver("seats", trip.oid + "&seats=2");
        String changed = main.getString(R.string.car_pool_change_seat, 2);
        // the message's count is shown and stays stored after the order is fetched again
        TestBackend.waitFor(() -> dialog(changed) != null && server.lastCall("passenger/pGetOrderDetail") != before);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(dialog(changed) != null);
        assertEquals(2, ConfigStore.getInstance().getFlierSeatChangeNum());
    }

    @Test
    public void arriveBeginAndFinishMoveTheScreenToTheTripEnd() {
        assertEquals("司机正在路上", status());
        assertEquals(View.VISIBLE, onScreen(R.id.tv_cancel_trip).getVisibility());

        TestBackend.driver("arrive", trip.oid);
        TestBackend.waitFor(() -> "司机已到达".equals(status()));
        assertEquals(4003, OrderManager.getOrder(Order.class).substatus);

        TestBackend.driver("begin", trip.oid);
        TestBackend.waitFor(() -> "行程中".equals(status()));
        assertEquals(View.GONE, onScreen(R.id.tv_cancel_trip).getVisibility());
        assertEquals(View.VISIBLE, onScreen(R.id.container_trip).getVisibility());
        TestBackend.waitFor(() -> "￥10.00".equals(((TextView) main.findViewById(R.id.echo_under_service_price))
                .getText().toString()));

        TestBackend.driver("finish", trip.oid);
        TestBackend.waitFor(() -> main.getTop() instanceof TravelEndFragment);
        Order ended = (Order) main.getTop().getArguments().getSerializable("KEY_ORDER");
        assertEquals(5, ended.status);
        assertEquals(String.format(Locale.US, "%.2f", trip.fee), ended.feeDetail.payButtonTitle);
    }

    /** Arrive and begin sent right after each other, the screen ends on the trip begun. */
    @Test
    public void arriveAndBeginSentTogetherShowTheTripBegun() {
        TestBackend.driver("arrive", trip.oid);
        TestBackend.driver("begin", trip.oid);
        TestBackend.waitFor(() -> "行程中".equals(status()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("行程中", status());
        assertEquals(4006, OrderManager.getOrder(Order.class).substatus);
    }

    /** A status the driver sends while the link is down is shown once the link is up again. */
    @Test
    public void aStatusSentBeforeTheLinkIsUpIsShown() {
        TPushConnImp.getInstance().stopConnChannel();
        DPushHelper.getInstance().stopPush();
        TestBackend.driver("arrive", trip.oid);
        DPushManager.getInstance().startPush();
        TestBackend.waitFor(() -> "司机已到达".equals(status()));
        assertEquals(4003, OrderManager.getOrder(Order.class).substatus);
    }

    /**
     * On the trip the place bar's destination row holds the realtime fee beside the address; the driver card
     * shrinks to a strip at the screen's foot and its buttons come in when it is pulled up; the driver's name
     * has the height its drawn text needs.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onTheTripThePlaceBarShowsTheFeeAndThePulledUpDriverCardItsButtons() {
        TestBackend.driver("begin", trip.oid);
        TestBackend.waitFor(() -> "￥10.00".equals(((TextView) main.findViewById(R.id.echo_under_service_price))
                .getText().toString()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Shell.assertInside(main, 0, main.findViewById(R.id.echo_end_place_content),
                main.findViewById(R.id.echo_under_service_price), onScreen(R.id.iv_driver_photo));
        assertEquals("北京站", ((TextView) main.findViewById(R.id.echo_end_place_content)).getText().toString());

        Shell.touch(main, onScreen(R.id.iv_driver_photo), -400);
        Shell.assertInside(main, Shell.barsBottom(main), onScreen(R.id.btn_dial), onScreen(R.id.btn_police));
        TextView name = (TextView) onScreen(R.id.tv_driver_name);
        assertTrue(name.isShown() && name.getHeight() >= name.getLayout().getHeight());
        Shell.touch(main, onScreen(R.id.btn_dial), 0);
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void aFinishedTripMarkedPaidOpensItsFeeDetail() {
        TestBackend.driver("begin", trip.oid);
        TestBackend.driver("finish", trip.oid);
        TestBackend.waitFor(() -> main.getTop() instanceof TravelEndFragment && main.getTop().getView() != null);
        server.orders.markPaid(trip.oid);
        TestBackend.waitFor(() -> main.getTop() instanceof FeeDetailFragment);
        ScarFeeDetailResult fee = (ScarFeeDetailResult) main.getTop().getArguments()
                .getSerializable(FeeDetailFragment.FEE_KEY);
        assertEquals(1, fee.payMark);
        assertEquals(String.format(Locale.US, "%.2f", trip.fee), fee.feeDetail.payButtonTitle);
    }

    /** R20: the pay-success push of a trip that earned no share coupon still opens its paid fee detail. */
    @Test
    public void aPayPushWithoutAShareCouponOpensTheFeeDetail() {
        TestBackend.driver("begin", trip.oid);
        TestBackend.driver("finish", trip.oid);
        TestBackend.waitFor(() -> main.getTop() instanceof TravelEndFragment && main.getTop().getView() != null);
        byte[] paid = new OrderPaySuccReq.Builder().oid(trip.oid).trade_status(1).build().toByteArray();
        server.push.queue(trip.phone, MsgType.kMsgTypeAppPushMessageReq.getValue(), new PushMsg.Builder()
                .type(PushMessageType.kPushMessageTypeOrderPaySuccReq.getValue()).payload(ByteString.of(paid))
                .build().toByteArray());
        TestBackend.waitFor(() -> main.getTop() instanceof FeeDetailFragment);
        assertEquals(1, ((ScarFeeDetailResult) main.getTop().getArguments()
                .getSerializable(FeeDetailFragment.FEE_KEY)).payMark);
    }

    @Test
    public void theNativeCancelCancelsTheOrderOnTheServerAndAsksWhy() {
        onScreen(R.id.tv_cancel_trip).performClick();
        TestBackend.waitFor(() -> dialog("确定取消行程吗？") != null);
        dialog("确定取消行程吗？").getView().findViewById(R.id.echo_dialog_confirm_layout).performClick();

        TestBackend.waitFor(() -> trip.status == Orders.CANCELLED && main.getTop() instanceof PreHomeFragment);
        TestBackend.waitFor(() -> dialog("司机要求取消") != null);
        assertEquals(0, trip.fee, 0);
        ListView reasons = (ListView) dialog("司机要求取消").getView().findViewById(R.id.lv_cancel_reason_reason);
        // a second tap while the reason is sent leaves no loading toast behind once the dialog closes
        reasons.performItemClick(null, 1, 1);
        reasons.performItemClick(null, 1, 1);
        TestBackend.waitFor(() -> trip.cancelReason == 2 && dialog("司机要求取消") == null);
        assertTrue(main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f.getView() != null
                && Shell.texts(f.getView()).contains(main.getString(R.string.loading_txt))));
    }

    @Test
    public void aCancelAfterTheDriverArrivedNamesTheFee() {
        TestBackend.driver("arrive", trip.oid);
        TestBackend.waitFor(() -> "司机已到达".equals(status()));
        onScreen(R.id.tv_cancel_trip).performClick();
        TestBackend.waitFor(() -> dialog("取消将收取5元") != null);
        dialog("取消将收取5元").getView().findViewById(R.id.echo_dialog_cancel_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Orders.ON_TRIP, trip.status);
    }

    @Test
    public void theTripIsSharedThroughTheShareMenu() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(main.getPackageManager()).installPackage(qq);
        onScreen(R.id.tv_share_trip).performClick();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(SharePlatform.QQ_PLATFORM.getId()) != null);
        ShadowDialog.getLatestDialog().findViewById(SharePlatform.QQ_PLATFORM.getId()).performClick();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("从天安门到北京站"));
    }

    @Test
    public void theDriverCardDialsTheDriverAndOpensThePolicePage() {
        onScreen(R.id.btn_dial).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + trip.driverPhone, dial.getDataString());

        onScreen(R.id.btn_police).performClick();
        Intent police = shadowOf(main).getNextStartedActivity();
        assertEquals(SendOrderInterceptWebActivity.class.getName(), police.getComponent().getClassName());
    }

    @Test
    public void theCouponRowOpensTheDestinationRoutePageWithThePassengersToken() {
        onScreen(R.id.container_coupon).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(LegacyLoginFacade.getToken(), Uri.parse(webPage(page)).getQueryParameter("token"));
    }

    @Test
    public void theDriverLeavingShowsItsDialog() {
        TestBackend.driver("arrive", trip.oid);
        TestBackend.waitFor(() -> "司机已到达".equals(status()));
        TestBackend.driver("leave", trip.oid);
        TestBackend.waitFor(() -> dialog("司机已离开") != null);
        assertTrue(Shell.texts(dialog("司机已离开").getView()).contains("再次呼叫"));
        // 我知道了 goes back to the home at the stack's base
        dialog("司机已离开").getView().findViewById(R.id.echo_dialog_confirm_layout).performClick();
        TestBackend.waitFor(() -> main.getTop() instanceof PreHomeFragment);
        assertEquals(1, main.getCount());
    }

    /** The tip's text stands below the main bars, on the map, and is fully shown after its 300 ms fade-in. */
    private void assertTipShownAfterItsFadeIn() {
        // a frame each 16 ms, as a display draws them
        for (int frame = 0; frame < 25; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        View tip = onScreen(R.id.push_notification_content);
        Shell.assertInside(main, Shell.barsBottom(main), tip);
        assertEquals(1, ((View) tip.getParent()).getAlpha(), 0);
    }

    @Test
    public void theLatePassengersBillingIsShown() {
        TestBackend.driver("arrive", trip.oid);
        TestBackend.waitFor(() -> "司机已到达".equals(status()));
        // frames wait for the clock (by default each frame moves it on, so one idle ran the whole fade-in, hold
        // and fade-out)
        ShadowChoreographer.setPaused(true);
        TestBackend.driver("late", trip.oid);
        TestBackend.waitFor(() -> onScreen(R.id.push_notification_content) != null && "您已迟到，司机开始计时收费"
                .equals(((TextView) onScreen(R.id.push_notification_content)).getText().toString()));
        assertTipShownAfterItsFadeIn();
    }

    @Test
    public void aFeeDisputeAnswerRefreshesTheOrder() {
        TestBackend.driver("begin", trip.oid);
        TestBackend.driver("finish", trip.oid + "&extra=20");
        Intent[] opened = new Intent[1];
        TestBackend.waitFor(() -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null
                && opened[0].getComponent().getClassName().equals(ChargeDissentActivity.class.getName()));
        ActivityController<ChargeDissentActivity> dissent = Robolectric.buildActivity(ChargeDissentActivity.class,
                opened[0]).setup();
        try {
            dissent.get().findViewById(R.id.car_charge_dissent_confirm).performClick();
            // the order is fetched again two seconds after the answer
            TestBackend.waitFor(() -> {
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                return dissent.get().isFinishing();
            });
            assertEquals(2, trip.objected);
            assertEquals(Activity.RESULT_OK, shadowOf(dissent.get()).getResultCode());
            assertEquals(String.format(Locale.US, "%.2f", trip.fee),
                    OrderManager.getOrder(Order.class).feeDetail.payButtonTitle);
        } finally {
            dissent.pause().stop().destroy();
        }
    }

    /**
     * The bound order's call button goes through the masked-number call, which first shows its guide: the
     * number bound to the passenger and driver, not the driver's phone.
     */
    @Test
    public void withItsToggleOnTheCallButtonCallsThroughTheMaskedNumber() {
        // number security starts for the signed-in passenger (at the app's start) and fetches the dialog texts
        OnServiceManager.init(main);
        TestBackend.waitFor(() -> SecurityCache.getInstance().getBindData(trip.oid) != null
                && SpUtil.getString(SpUtil.KEY_NEW_CONFIG, main) != null);
        onScreen(R.id.btn_dial).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals(trip.maskedNumbers.get(trip.phone), ((TextView) guide.findViewById(R.id.ns_dialog_phone_num))
                .getText().toString().replace(" ", ""));
        assertEquals("号码保护已开启", ((TextView) guide.findViewById(R.id.ns_dialog_title)).getText().toString());
    }

    /**
     * The cancel button opens the web cancel page of the car config the home fetched, whose answer cancels
     * the trip; a free cancel opens the config's reason page.
     */
    @Test
    public void withItsToggleOnTheWebCancelPageCancelsTheTrip() {
        TestBackend.toggle("echo_Android_cancelTrip_openH5", true, null);
        onScreen(R.id.tv_cancel_trip).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CancelTripConfirmWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(webPage(page).startsWith("https://h5.example/cancel_trip.html?"));
        ActivityController<CancelTripConfirmWebActivity> web = Robolectric.buildActivity(
                CancelTripConfirmWebActivity.class, page).setup();
        try {
            prompt(web.get().getWebView(), "{\"id\": \"1\", \"cmd\": \"orderCancel\", "
                    + "\"params\": {\"errno\": 0, \"type\": 1}}");
            TestBackend.waitFor(() -> trip.status == Orders.CANCELLED);
            TestBackend.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return web.get().isFinishing();
            });
            shadowOf(main).receiveResult(page, shadowOf(web.get()).getResultCode(),
                    shadowOf(web.get()).getResultIntent());
        } finally {
            web.pause().stop().destroy();
        }
        Intent reasons = shadowOf(main).getNextStartedActivity();
        assertEquals(CancelTripSelectReasonActivity.class.getName(), reasons.getComponent().getClassName());
        assertTrue(webPage(reasons).startsWith("https://h5.example/cancel_reason.html?oid=" + trip.oid + "&"));
        ActivityController<CancelTripSelectReasonActivity> reason = Robolectric.buildActivity(
                CancelTripSelectReasonActivity.class, reasons).setup();
        try {
            prompt(reason.get().getWebView(), "{\"id\": \"2\", \"cmd\": \"page_close\"}");
            assertTrue(reason.get().isFinishing());
            shadowOf(main).receiveResult(reasons, shadowOf(reason.get()).getResultCode(), null);
        } finally {
            reason.pause().stop().destroy();
        }
        // closed, it leaves the cancelled trip for confirm, over the one home at the stack's base
        TestBackend.waitFor(() -> main.getTop() instanceof EchoConfirmFragment);
        assertEquals(2, main.getCount());
        assertTrue(main.getFragment(0) instanceof PreHomeFragment);
    }

    @Test
    public void aCancelPageTheUserLeftAndCameBackToClosesWhenTheTripEnds() {
        WebViewModel model = new WebViewModel();
        model.url = "https://h5.example/cancel_reason.html?oid=" + trip.oid;
        ActivityController<CancelTripSelectReasonActivity> reason = Robolectric.buildActivity(
                CancelTripSelectReasonActivity.class, new Intent().putExtra("__web_view_model", model)).setup();
        try {
            reason.pause().stop().restart().resume();
            TestBackend.driver("begin", trip.oid);
            TestBackend.waitFor(() -> "行程中".equals(status()));
            TestBackend.driver("finish", trip.oid);
            TestBackend.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return reason.get().isFinishing();
            });
        } finally {
            reason.pause().stop().destroy();
        }
    }

    private static String webPage(Intent intent) {
        return ((WebViewModel) intent.getSerializableExtra("__web_view_model")).url;
    }

    private static void prompt(WebView view, String message) {
        view.getWebChromeClient().onJsPrompt(view, view.getUrl(), message, "", new JsPromptResult(result -> { }));
    }

    /** The on-trip foreground tip: a car-pool push shows its text on the screen while the toggle is on. */
    @Test
    public void withItsToggleOnACarPoolTipShowsOnTheScreen() {
        TestBackend.toggle("echo_push_shunlu_toggle", true, null);
        ShadowChoreographer.setPaused(true);
        TestBackend.driver("pool", trip.oid);
        TestBackend.waitFor(() -> onScreen(R.id.push_notification_content) != null);
        assertEquals("司机将顺路接上一位乘客",
                ((TextView) onScreen(R.id.push_notification_content)).getText().toString());
        assertTipShownAfterItsFadeIn();
    }
}
