/*
 * Opens the pay-way list and checks what BindPayActivity shows for the wallet data a backend
 * serves. The first test follows the intent the pay navigator starts, resolves it to
 * BindPayActivity and builds the page from that intent. The second builds the page directly
 * against a server of its own that reports a balance. Both wait for the page's network work to
 * finish before they read its views.
 */
package com.didi.sdk.pay.bindPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.TestBackend;

import com.didi.echo.R;
import com.didi.sdk.pay.PayNavigatorFactory;
import com.didi.sdk.pay.model.entity.EchoPayData;
import com.didi.sdk.pay.model.entity.PayWayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The drawer's "payment" entry opens the pay-way list, which shows what the wallet server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPayActivityTest {
    @Test
    public void thePayWayListShowsTheServersChannelsAndBalance() {
        BackendServer server = TestBackend.start();
        // A plain hosting activity is enough: the navigator only needs something to start the next
        // activity from, and the shadow then hands that intent back.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EchoPayData.BindPayParam param = new EchoPayData.BindPayParam();
        param.source = EchoPayData.PaySource.Setting;
        PayNavigatorFactory.createNavigator().openBindPayWithCallback(host, param, null);
        Intent started = shadowOf(host).getNextStartedActivity();
        // Resolving through the package manager checks that the started intent lands on
        // BindPayActivity.
        assertEquals(BindPayActivity.class.getName(),
                host.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        BindPayActivity page = Robolectric.buildActivity(BindPayActivity.class, started).setup().get();
        ListView list = page.findViewById(R.id.bind_pay_method_list);
        // The adapter and the balance query both arrive asynchronously, so the wait covers both
        // before any row is read.
        TestBackend.waitFor(() -> list.getAdapter() != null
                && server.lastCall("external/balance/comm/query") != null);

        // nothing is bound: the list holds only the entry that adds a pay way, and a zero balance shows no row
        ListAdapter rows = list.getAdapter();
        assertEquals(1, rows.getCount());
        assertEquals(-1357, ((PayWayInfo) rows.getItem(0)).mPayId);
        assertEquals(page.getString(R.string.add_pay_way), ((PayWayInfo) rows.getItem(0)).mPayName);
        assertEquals(View.GONE, page.findViewById(R.id.rl_balance_container).getVisibility());
        // The signing info is fetched as well, even when nothing is bound.
        assertNotNull(server.lastCall("passenger/withholdSignInfo"));
    }

    @Test
    public void aPositiveBalanceShowsItsRow() throws Exception {
        BackendServer wallet = TestBackend.start();
        // A second server answers only the balance query, with an amount of 1234 and status 0, and
        // echo.server points at it for this test.
        BackendServer own = new BackendServer().start();
        own.route("external/balance/comm/query", call -> BackendServer.ok("avaliableAmount", 1234, "status", 0));
        System.setProperty("echo.server", own.url());
        try {
            BindPayActivity page = Robolectric.buildActivity(BindPayActivity.class).setup().get();
            View row = page.findViewById(R.id.rl_balance_container);
            TestBackend.waitFor(() -> row.getVisibility() == View.VISIBLE);
            TextView text = page.findViewById(R.id.pay_item_name_tv);
            // The 1234 from the server shows as 12.34, so the row reads the amount in hundredths.
            assertEquals("余额   12.34 元", text.getText().toString());
        } finally {
            own.stop();
            // Points echo.server back at the shared server so that later tests are not sent to the
            // stopped one.
            System.setProperty("echo.server", wallet.url());
        }
    }
}
