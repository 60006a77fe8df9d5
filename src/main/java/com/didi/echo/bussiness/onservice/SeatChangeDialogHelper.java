/*
 * Records seat-count changes for the current order in the ConfigStore singleton and shows a
 * one-off notice dialog about them. onSeatChanged first calls checkAndShowDialog to store the
 * order ID, count, price and a pending flag, then calls refreshDialog, which shows the notice only
 * when the stored order is still current and that order is at substatus 4006, clearing the flag as
 * it does. Because the state lives in ConfigStore rather than in this object, a change recorded
 * earlier can still be shown by a later refreshDialog call, and clearSeatState can discard it
 * without an instance.
 */
package com.didi.echo.bussiness.onservice;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.lib.util.EventTracker;
import com.didi.echo.lib.util.SpanUtils;
import com.didi.echo.lib.util.StringUtil;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.echo.storage.ConfigStore;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.utils.LogUtil;

import java.util.Map;

public class SeatChangeDialogHelper {
    private Context context;
    private SeatChangeViews seatViews;
    private EchoDialogFragment seatDialog;

    public SeatChangeDialogHelper(Context context) {
        this.context = context;
    }

    public void onSeatChanged(int seatNum, String seatPrice) {
        checkAndShowDialog(seatNum, seatPrice);
        refreshDialog();
    }

    public void refreshDialog(){
        if (context == null) {
            return;
        }
        // A pending notice saved for a different order is dropped instead of shown.
        if (ConfigStore.getInstance().isFlierSeatChangeNofityShow()) {
            if (!ConfigStore.getInstance().getFlierSeatChangeOrid().equals(OrderManager.getOid())) {
                ConfigStore.getInstance().resetFlierSeatChange();
            } else if(OrderManager.getOrder(Order.class)!=null
                    &&OrderManager.getOrder(Order.class).substatus== 4006){
                if(seatDialog != null){
                    seatDialog.dismiss();
                }
                // The flag is cleared before showing, so repeated refreshes show each change once.
                ConfigStore.getInstance().setFlierSeatChangeNofityShow(false);
                if (ConfigStore.getInstance().getFlierSeatChangeNum() > 0) {
                    showDialog(ConfigStore.getInstance().getFlierSeatChangeNum(),
                            ConfigStore.getInstance().getFlierSeatChangePrice());
                }
            }
        }
    }

    /**
     * Example: with a stored count of 2 for this order, seatNum 3 stores 3 and the price and sets
     * the flag; seatNum 0 stores 0 and clears it; a different current order resets first and then
     * stores whatever arrives.
     */
    public void checkAndShowDialog(final int seatNum, final String seatPrice) {
        int preSeatNum = ConfigStore.getInstance().getFlierSeatChangeNum();
        LogUtil.d("  seat change checkAndShowDialog preSeatNum="+preSeatNum+" seatNum="+seatNum+" seatPrice="+seatPrice);
        // preSeatNum was read before this reset, so a reset forces the rewrite below whatever the
        // previously stored count was.
        boolean orderReset = false;
        if (StringUtil.isEmpty(ConfigStore.getInstance().getFlierSeatChangeOrid())
                || !ConfigStore.getInstance().getFlierSeatChangeOrid().equals(OrderManager.getOid())) {
            //订单号为空或不一致，重置数据
            ConfigStore.getInstance().resetFlierSeatChange();
            orderReset = true;
        }

        // Only a changed count or a reset rewrites order, count and price; repeating the same count
        // for the same order leaves the pending flag untouched.
        if (orderReset || preSeatNum != seatNum) {
            ConfigStore.getInstance().setFlierSeatChangeOrid(OrderManager.getOid());
            ConfigStore.getInstance().setFlierSeatChangeNum(seatNum);
            ConfigStore.getInstance().setFlierSeatChangePrice(seatPrice);
            if (seatNum > 0) {
                ConfigStore.getInstance().setFlierSeatChangeNofityShow(true);
            } else {
                ConfigStore.getInstance().setFlierSeatChangeNofityShow(false);
            }
        }
    }

    private void showDialog(int seatNum, String seatPrice) {
        // The views and the dialog fragment are built once and reused; later calls only update the
        // two texts.
        if (seatViews == null) {
            inflateSeatViews();
            seatDialog = EchoDialogFragment.createFromView(seatViews.rootView);
        }

        if (seatViews != null) {
            seatViews.seatInfoView.setText(SpanUtils.blueHighlight(context.getResources().getString(R.string.car_pool_change_seat, seatNum)));
            seatViews.seatPriceView.setText(SpanUtils.blueHighlight(context.getResources().getString(R.string.car_pool_change_price, seatPrice)));
        }
        // The context must be a FragmentActivity, because it is cast to reach the support fragment
        // manager.
        seatDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
        Map<String, Object> params = EventTracker.getCommonParams();
        params.put("orderID", OrderManager.getOid());
        EventTracker.trackEvent("gulf_p_u_home_seatch_sw", "", params);
    }

    private void inflateSeatViews(){
        seatViews = new SeatChangeViews();
        seatViews.rootView = LayoutInflater.from(context).inflate(R.layout.view_seat_change_notify, null);
        seatViews.seatInfoView = (TextView) seatViews.rootView.findViewById(R.id.tv_seat_info);
        seatViews.seatPriceView = (TextView) seatViews.rootView.findViewById(R.id.tv_seat_price);
        seatViews.confirmButton = (Button) seatViews.rootView.findViewById(R.id.btn_confirm);
        // The confirm button only dismisses the dialog; the stored flag was already cleared in
        // refreshDialog.
        seatViews.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != seatDialog) {
                    seatDialog.dismiss();
                }
            }
        });
    }

    public void dismissDialog(){
        // Dismisses only a dialog that is currently visible; the stored seat state is left as is.
        if(seatDialog!=null && seatDialog.isVisible()){
            seatDialog.dismiss();
        }
    }

    /**
     * Static shortcut to ConfigStore's seat-change reset, usable without a helper instance.
     */
    public static void clearSeatState(){
        ConfigStore.getInstance().resetFlierSeatChange();
    }

    static class SeatChangeViews{
        View rootView;
        TextView seatInfoView;
        TextView seatPriceView;
        Button confirmButton;
    }
}
