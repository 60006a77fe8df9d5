/*
 * Hosts the fee dissent screen: it reads the current Order from OrderManager, hands it to a
 * ChargeDissentView and registers itself as that view's listener. When the view reports that the
 * dissent is finished, the cached dissent fields on the order's fee detail are cleared and the
 * screen closes with an OK result.
 */
package com.didi.echo.bussiness.ChargeDissent;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.didi.echo.R;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.common.view.impl.EchoCarActionBar;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.utils.LogUtil;

public class ChargeDissentActivity extends FragmentActivity implements OrderStatusListener {

    private EchoCarActionBar actionBar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Order order = OrderManager.getOrder(Order.class);
        // finish() does not end this method, so the setup below still runs; setCarOrderTotalCount
        // returns early on a null order.
        if (order == null) {
            finish();
        }
        ChargeDissentView dissentView = new ChargeDissentView(this);
        dissentView.setCarOrderTotalCount(order);
        dissentView.setListener(this);
        setContentView(dissentView);
        actionBar = (EchoCarActionBar) findViewById(R.id.custom_action_bar);
        actionBar.setStatusVisible(R.drawable.echo_fragment_actionbar_close_bg, false);
        actionBar.showOrderStatusAnimated(0, "确认费用", 0, false);
        actionBar.showTipText("", 0, false);
    }

    // Back navigation is disabled on this screen.
    @Override public void onBackPressed() {
    }

    @Override public void onDissentFinished(int status, int subStatus) {
        Order order = OrderManager.getOrder(Order.class);
        if (order != null && order.feeDetail != null) {
            order.feeDetail.chargeDissentEnter = null;
            order.feeDetail.chargeDissentExtMsg = null;
            order.feeDetail.chargeDissentInfos = null;
            LogUtil.e("Activity goPay clear result charge dissent");
        }
        // -1 is Activity.RESULT_OK, so the caller learns that the dissent went through.
        setResult(-1);
        finish();
    }
}
