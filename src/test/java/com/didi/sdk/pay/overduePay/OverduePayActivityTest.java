package com.didi.sdk.pay.overduePay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import backend.BackendServer;
import backend.Orders;
import backend.TestBackend;

import com.didi.echo.R;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.sdk.pay.PayNavigatorFactory;
import com.didi.sdk.pay.callback.ViewStateListener;
import com.didi.sdk.pay.model.entity.EchoPayData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * P6: paying a finished trip that was left unpaid. The wallet refuses the prepay, so the order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class OverduePayActivityTest {
    private volatile boolean paid;

    @Test
    public void overduePayEndsUnpaidWithTheServersMessage() {
        BackendServer server = TestBackend.start();
        Orders.Order order = server.orders.create();
        order.status = Orders.FINISHED;
        order.fee = 23.5;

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
        assertEquals("支付 23.5 元", pay.getText().toString());
        pay.performClick();
        TestBackend.waitFor(() -> page.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof EchoDialogFragment));

        EchoDialogFragment dialog = (EchoDialogFragment) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EchoDialogFragment).findFirst().get();
        TextView message = dialog.getView().findViewById(R.id.echo_dialog_message);
        assertEquals("no payment channel is bound", message.getText().toString());
        assertEquals(order.oid, server.lastCall("passenger/pPrePay").param("oid"));
        assertFalse(paid);
        assertFalse(server.orders.isPaid(order.oid));
    }
}
