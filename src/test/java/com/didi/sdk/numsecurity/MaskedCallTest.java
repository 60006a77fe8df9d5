package com.didi.sdk.numsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import backend.BackendServer;
import backend.Orders;
import backend.TestBackend;

import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.Model.NsCall;
import com.didi.sdk.numsecurity.api.NumSecurityImpl;
import com.didi.sdk.numsecurity.utils.NsConstant;
import com.didi.sdk.numsecurity.utils.SecurityCache;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The call button's masked-number call: the order's bind string from the server, the bind, then the
 * call shows its dialogs and dials the number the server bound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaskedCallTest {
    private BackendServer server;
    private Orders.Order order;
    private Activity activity;
    private Boolean bound;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        order = server.orders.create();
        order.phone = "13800001111";
        order.token = "token-" + order.oid;
        order.driverPhone = "13900001234";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** What the presenter does with IMOrNOSecurity.numberProtectSecret (SecureCallHelper.startSecureCall). */
    private NsBindData bindData(String token) throws Exception {
        NsBindData data = new NsBindData();
        data.token = token;
        data.tel = order.phone;
        data.oid = order.oid;
        data.roleIdentity = NsConstant.RoleIdentity.PASSENGER;
        try (InputStream in = new URL(server.url() + "/passenger/pGetPanelConfig?oid=" + order.oid
                + "&token=" + order.token).openStream()) {
            data.bindStr = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getString("number_protect_secret");
        }
        return data;
    }

    private void bind(String token) throws Exception {
        NumSecurityImpl.bindWithListener(activity, bindData(token), "281", new NumSecurityImpl.BindStateListener() {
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
    }

    private NsCall call() {
        NsCall call = new NsCall();
        call.oriderId = order.oid;
        call.callerMobileNum = order.phone;
        call.calledMobileNum = order.driverPhone;
        return call;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void callShowsTheBoundNumberThenDialsIt() throws Exception {
        bind(order.token);
        assertTrue(bound);

        // first call: the guide tells which number the call goes through
        NumSecurityImpl.makeCall(activity, call());
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals("139 0000 1234", text(guide, R.id.ns_dialog_phone_num));
        guide.findViewById(R.id.btn_cancel).performClick();

        // then: the own number the call goes out from, and the call button dials
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        NumSecurityImpl.makeCall(activity, call());
        Dialog masked = ShadowDialog.getLatestDialog();
        assertEquals("138 0000 1111", text(masked, R.id.ns_dialog_phone_num));
        masked.findViewById(R.id.ns_dialog_positiveBtn).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900001234", dial.getDataString());
    }

    @Test
    public void anotherPassengersBindIsRefused() throws Exception {
        bind("someone-else");
        assertFalse(bound);
        assertNull(SecurityCache.getInstance().getBindData(order.oid));
    }
}
