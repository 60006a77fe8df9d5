/*
 * Runs OverduePayActivity end to end against the test backend. The pay navigator starts the page
 * for an order, the page loads the fee into the pay button, and a click sends a prepay call. Each
 * test creates a finished order on the server, reads the started intent from the host's shadow and
 * builds the page from it. The first test signs in, hosts the page on the main screen, goes
 * through the coupon web page by hand, and lets the order end paid only after markPaid. The second
 * test shows the refused path, and the third opens the page with an empty parameter.
 */
package com.didi.sdk.pay.overduePay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.Button;
import android.widget.TextView;

import backend.BackendServer;
import backend.Orders;
import backend.TestBackend;

import com.didi.echo.R;
import com.didi.echo.base.EchoWebActivity;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.one.login.TestLogin;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.sdk.pay.PayNavigatorFactory;
import com.didi.sdk.pay.callback.ViewStateListener;
import com.didi.sdk.pay.model.entity.EchoPayData;
import com.didi.sdk.push.DPushHelper;
import com.didi.sdk.push.tencent.TPushHelper;
import com.didi.sdk.webview.BaseWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Paying a finished trip that was left unpaid. The wallet refuses the prepay, so the order stays unpaid
 * unless the test marks it paid; a coupon chosen on the coupon page goes with the payment.
 */
@RunWith(RobolectricTestRunner.class)
public class OverduePayActivityTest {
    /**
     * Set from the listener's onLoadStart, which the tests treat as the sign that the payment went
     * through; volatile because the callback writes it while the polling wait reads it.
     */
    private volatile boolean paid;
    /**
     * JUnit builds a new instance for each test, so main stays null unless the test built a main
     * screen, and only then does signOut have work to do.
     */
    private ActivityController<MainActivity> main;

    /** Signs out, which also stops the long link a test's main screen started. */
    @After
    public void signOut() {
        if (main != null) {
            main.pause().stop().destroy();
            LegacyLoginFacade.logout();
            DPushHelper.getInstance().stopPush();
            // Runs whatever the teardown queued on the main looper before the next test starts.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theChosenCouponGoesWithThePaymentAndAPaidOrderEndsPaid() throws Exception {
        BackendServer server = TestBackend.start();
        TestLogin.login("13800001660");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TestBackend.waitFor(TPushHelper::isConnected);
        // The order is marked finished with a fee of 23.5 on the server before the page opens, so
        // the page loads those values.
        Orders.Order order = server.orders.create();
        order.phone = "13800001660";
        order.status = Orders.FINISHED;
        order.fee = 23.5;
        EchoPayData.OverdueParam param = new EchoPayData.OverdueParam();
        param.orderId = order.oid;
        PayNavigatorFactory.createNavigator().openOverduePayWithCallback(main.get(), param, new ViewStateListener() {
            @Override
            public void onLoadStart() {
                paid = true;
            }

            @Override
            public void onLoadFinish() {
            }
        });
        // The page is built from the intent that the navigator started on the main screen.
        ActivityController<OverduePayActivity> controller = Robolectric.buildActivity(OverduePayActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        OverduePayActivity page = controller.get();
        Button pay = page.findViewById(R.id.btn_pay);
        // The pay button becomes visible only once the order has loaded, which is the signal to go
        // on.
        TestBackend.waitFor(() -> pay.getVisibility() == View.VISIBLE);

        // Opening the coupon choice starts a web activity, and its intent is then built into a
        // real page.
        page.findViewById(R.id.tv_change_youhuiqjan).performClick();
        Intent couponPage = shadowOf(page).getNextStartedActivity();
        ActivityController<EchoWebActivity> coupons = Robolectric.buildActivity(EchoWebActivity.class, couponPage)
                .setup();
        BaseWebView webView = coupons.get().getWebView();
        String url = shadowOf(webView).getLastLoadedUrl();
        // Asks the page's WebViewClient to serve the loaded URL, which yields the coupon list HTML
        // without the web view loading anything; coupon5 must be on offer.
        String html = new String(webView.getWebViewClient().shouldInterceptRequest(webView, url).getData()
                .readAllBytes(), "UTF-8");
        assertTrue(html, html.contains("coupon5"));
        // Plays the page script's call through the prompt bridge with the selectCoupon command for
        // coupon5; the JsPromptResult discards its answer.
        webView.getWebChromeClient().onJsPrompt(webView, url,
                "{\"id\": \"1\", \"cmd\": \"selectCoupon\", \"params\": {\"coupon_id\": \"coupon5\"}}", "",
                new JsPromptResult(r -> { }));
        // The coupon page's result intent is handed back to the pay page as a RESULT_OK result, as
        // if the user had returned from that page.
        shadowOf(page).receiveResult(couponPage, Activity.RESULT_OK, shadowOf(coupons.get()).getResultIntent());
        // The pause and resume replay the return to the page; the wait below then sees the price
        // fall from 23.5 to 18.5, which is 5 less with the coupon.
        controller.pause().resume();
        TestBackend.waitFor(() -> "支付 18.5 元".equals(pay.getText().toString()));

        // The wallet refuses the prepay, so the order is marked paid on the server first; only
        // then does the click end with onLoadStart and a finishing page.
        server.orders.markPaid(order.oid);
        pay.performClick();
        TestBackend.waitFor(() -> paid);
        assertTrue(page.isFinishing());
        // The prepay call carried the chosen coupon.
        assertEquals("coupon5", server.lastCall("passenger/pPrePay").param("coupon_id"));
        // Both pages are torn down here, and signOut handles the main screen.
        coupons.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    @Test
    public void overduePayEndsUnpaidWithTheServersMessage() {
        BackendServer server = TestBackend.start();
        Orders.Order order = server.orders.create();
        order.status = Orders.FINISHED;
        order.fee = 23.5;

        // Unlike the first test there is no sign-in and no main screen; a plain activity hosts the
        // page, and main stays null.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EchoPayData.OverdueParam param = new EchoPayData.OverdueParam();
        param.orderId = order.oid;
        PayNavigatorFactory.createNavigator().openOverduePayWithCallback(host, param, new ViewStateListener() {
            @Override
            public void onLoadStart() {
                paid = true;
            }

            @Override
            public void onLoadFinish() {
            }
        });
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(OverduePayActivity.class.getName(),
                host.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        OverduePayActivity page = Robolectric.buildActivity(OverduePayActivity.class, started).setup().get();
        Button pay = page.findViewById(R.id.btn_pay);
        TestBackend.waitFor(() -> pay.getVisibility() == View.VISIBLE);
        // With no coupon chosen, the button shows the full fee of 23.5.
        assertEquals("支付 23.5 元", pay.getText().toString());
        pay.performClick();
        // The server's refusal arrives asynchronously as a dialog fragment, so the test polls the
        // fragment list for it.
        TestBackend.waitFor(() -> page.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof EchoDialogFragment));

        EchoDialogFragment dialog = (EchoDialogFragment) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EchoDialogFragment).findFirst().get();
        TextView message = dialog.getView().findViewById(R.id.echo_dialog_message);
        // The dialog shows the server's own message text.
        assertEquals("no payment channel is bound", message.getText().toString());
        assertEquals(order.oid, server.lastCall("passenger/pPrePay").param("oid"));
        assertFalse(paid);
        // After the refusal, neither the callback nor the server marks the order as paid.
        assertFalse(server.orders.isPaid(order.oid));
    }

    @Test
    public void aPageOpenedWithoutAnOrderClosesAndIsDestroyed() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty OverdueParam carries no order id.
        PayNavigatorFactory.createNavigator().openOverduePay(host, new EchoPayData.OverdueParam());
        ActivityController<OverduePayActivity> controller =
                Robolectric.buildActivity(OverduePayActivity.class, shadowOf(host).getNextStartedActivity()).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
