/*
 * Walks the masked-number call against the test backend. setUp resets the dispatcher's last-call
 * time, creates an order and has a driver accept it over HTTP. It then signs the passenger in,
 * starts number security on a plain activity and waits for the dialog texts, and parses the panel
 * config, whose numberProtectSecret serves as the bind string. The first test binds, then drives
 * the guide, own-number and change-number dialogs down to the dial Intent. The second binds with
 * another passenger's token and expects a disable.
 */
package com.didi.sdk.numsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import backend.Orders;
import backend.TestBackend;

import com.didi.echo.bussiness.onservice.OnServiceManager;
import com.didi.echo.bussiness.onservice.call.SecureCallHelper;
import com.didi.echo.bussiness.onservice.model.IMOrNOSecurity;
import com.didi.echo.bussiness.onservice.model.ServiceCallInfo;
import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.NumSecurityImpl;
import com.didi.sdk.numsecurity.utils.NsConstant;
import com.didi.sdk.numsecurity.utils.NsSchemeDispatcher;
import com.didi.sdk.numsecurity.utils.SecurityCache;
import com.didi.sdk.numsecurity.utils.SpUtil;
import com.didi.sdk.push.SignedIn;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The call button's masked-number call: the order's bind string from the server, the bind, then the
 * call shows its dialogs with the server's texts, rebinds a changed own number and dials the number the
 * server bound to the caller and the driver.
 */
@RunWith(RobolectricTestRunner.class)
public class MaskedCallTest {
    private BackendServer server;
    private Orders.Order order;
    private ActivityController<Activity> controller;
    private Activity activity;
    private IMOrNOSecurity panel;
    /**
     * A Boolean rather than a boolean, so null means the bind has not answered yet, which is what
     * the wait polls for.
     */
    private Boolean bound;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // the dispatcher drops a call within 500 ms of the last one; Robolectric's clock starts again in each test
        Field lastCall = NsSchemeDispatcher.class.getDeclaredField("lastCallTime");
        lastCall.setAccessible(true);
        // A static field, so the receiver is null. Zero puts the last call far behind any clock
        // time, and the first call is not dropped.
        lastCall.setLong(null, 0);
        order = server.orders.create();
        order.phone = "13800005555";
        // Built from the oid, so each order's passenger token is distinct.
        order.token = "token-" + order.oid;
        // The reply is read to the end so the accept completes before the test goes on;
        // order.driverPhone is then the called number.
        try (InputStream in = new URL(server.url() + "/driver/accept?oid=" + order.oid).openStream()) {
            in.readAllBytes();
        }
        // The uid "1000" matches info.uid in the call test.
        SignedIn.as(order.phone, order.token, "1000");
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // number security starts for the signed-in passenger (at the app's start) and fetches the dialog texts
        OnServiceManager.init(activity);
        // Waits until the fetched texts are stored under KEY_NEW_CONFIG, because the dialogs below
        // show them.
        TestBackend.waitFor(() -> SpUtil.getString(SpUtil.KEY_NEW_CONFIG, activity) != null);
        // the panel config that WaitForArrivalPresenter.fetchImSecret asks for (CarRequestApi.getImOrNoSecurity)
        panel = new IMOrNOSecurity();
        try (InputStream in = new URL(server.url() + "/passenger/pGetPanelConfig?oid=" + order.oid + "&token="
                + order.token).openStream()) {
            panel.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private static String text(Dialog dialog, int id) {
        // Throws when the id is missing from the dialog or is not a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void callShowsTheTextsTakesAChangedOwnNumberThenDialsItsBoundNumber() {
        // what WaitForArrivalPresenter.initPhoneProtect builds
        ServiceCallInfo info = new ServiceCallInfo();
        info.orderId = order.oid;
        info.uid = 1000;
        info.token = order.token;
        info.callerMobileNum = order.phone;
        info.calledMobileNum = order.driverPhone;
        info.bindStr = panel.numberProtectSecret;
        SecureCallHelper helper = new SecureCallHelper(activity, info);
        helper.startSecureCall("281");
        // The bind runs asynchronously, so this waits until SecurityCache holds bind data for the
        // order.
        TestBackend.waitFor(() -> SecurityCache.getInstance().getBindData(order.oid) != null);
        // The server's masked number for the caller, which must not be the driver's real number.
        String bound = order.maskedNumbers.get(order.phone);
        assertFalse(bound.equals(order.driverPhone));

        // first call: the guide tells which number the call goes through
        helper.callService();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // The dialog shows the number with spaces, which are removed before comparing.
        assertEquals(bound, text(guide, R.id.ns_dialog_phone_num).replace(" ", ""));
        assertEquals("号码保护已开启", text(guide, R.id.ns_dialog_title));
        assertEquals("请拨打上方的隐私号联系司机，双方都看不到对方的真实号码", text(guide, R.id.ns_dialog_content));
        guide.findViewById(R.id.btn_cancel).performClick();

        // then: the own number the call goes out from, and the call button dials
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        helper.callService();
        Dialog masked = ShadowDialog.getLatestDialog();
        // The own number is shown grouped 3-4-4: 13800005555 becomes "138 0000 5555".
        assertEquals("138 0000 5555", text(masked, R.id.ns_dialog_phone_num));
        assertEquals("将用以上号码呼叫司机，如已换号请修改", text(masked, R.id.ns_dialog_content));

        // the own number changed: rebound to a number of its own, and shown on the dialog that comes back
        masked.findViewById(R.id.ns_dialog_negativeBtn).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        assertEquals("请输入您现在使用的手机号，司机回拨时将通过隐私号接通", text(input, R.id.ns_dialog_content));
        ((EditText) input.findViewById(R.id.ns_dialog_no_icon_edittext)).setText("13900002222");
        input.findViewById(R.id.ns_dialog_positiveBtn).performClick();
        // The input dialog closes only after the rebind has answered; the server then saw the new
        // number as tempTel.
        TestBackend.waitFor(() -> !input.isShowing());
        assertEquals("13900002222", server.lastCall("axb/ext/subbind").param("tempTel"));
        String rebound = order.maskedNumbers.get("13900002222");
        // the driver is in the first pair, so the new caller's pair takes another number
        assertFalse(rebound.equals(bound) || rebound.equals(order.driverPhone));
        // The latest dialog is the own-number dialog again, now showing the new number.
        masked = ShadowDialog.getLatestDialog();
        assertEquals("139 0000 2222", text(masked, R.id.ns_dialog_phone_num));
        // The positive button dials, and the dial goes to the rebound masked number, not to the
        // driver's real one.
        masked.findViewById(R.id.ns_dialog_positiveBtn).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + rebound, dial.getDataString());
    }

    @Test
    public void anotherPassengersBindIsRefused() {
        // A token and phone that are not the order's, with the order's real bind string.
        NsBindData data = new NsBindData();
        data.token = "someone-else";
        data.tel = "13800009999";
        data.oid = order.oid;
        data.roleIdentity = NsConstant.RoleIdentity.PASSENGER;
        data.bindStr = panel.numberProtectSecret;
        NumSecurityImpl.bindWithListener(activity, data, "281", new NumSecurityImpl.BindStateListener() {
            @Override
            public void onEnable() {
                bound = true;
            }

            @Override
            public void onDisable() {
                bound = false;
            }
        });
        TestBackend.waitFor(() -> bound != null);
        // The bind is disabled, and nothing is cached for the order.
        assertFalse(bound);
        assertNull(SecurityCache.getInstance().getBindData(order.oid));
    }
}
