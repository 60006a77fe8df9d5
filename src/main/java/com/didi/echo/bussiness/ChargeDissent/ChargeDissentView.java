/*
 * Builds the dissent form. setCarOrderTotalCount stores the order, fills the title, subtitle and
 * button texts from the order's charge model, and passes the fee data to the embedded
 * ChargeDissentTripView. One button submits type 2 at once. The other first asks for confirmation,
 * through either an EchoDialogFragment or a custom Dialog, and submits type 1 when the user
 * accepts. A submit shows a loading toast, sends the objection, waits two seconds, fetches the
 * order again, stores it in OrderManager and reports its status to the OrderStatusListener, which
 * the activity uses to close.
 */
package com.didi.echo.bussiness.ChargeDissent;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.common.HistoryOrderFetcher;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.common.model.home.HistoryOrder;
import com.didi.echo.lib.net.rpc.CarRequestApi;
import com.didi.echo.lib.util.DensityUtil;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.ToastParams;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.business.onservice.model.CarChargeDissentModel;
import com.didi.next.psnger.business.onservice.model.ScarDynamicFeeDetail;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.util.MainHandler;
import com.didi.sdk.util.ToastHelper;

public class ChargeDissentView extends RelativeLayout implements View.OnClickListener {

    private Order order;
    /**
     * This charge model comes from the order's fee detail. It stays null until
     * setCarOrderTotalCount finds a fee detail, and while it is null the save button does nothing.
     */
    private CarChargeDissentModel dissentModel;

    private TextView titleView;
    private TextView subTitleView;

    private TextView cancelView;
    private TextView confirmView;

    private Context context;
    private LayoutInflater inflater;
    private ChargeDissentTripView tripView;
    private OrderStatusListener listener;

    private EchoToast loadingToast;

    public ChargeDissentView(Context context) {
        this(context, null);
    }

    public ChargeDissentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargeDissentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (getChildCount() > 0) {
            removeAllViews();
        }
        View view = inflater.inflate(R.layout.car_charge_dissent_native_layout, this, true);
        bindViews(view);
        // This runs after bindViews, so this grey replaces the white set there.
        setBackgroundColor(Color.parseColor("#f3f4f5"));
    }

    private void bindViews(View rootView){
        titleView = (TextView) rootView.findViewById(R.id.car_charge_dissent_title);
        subTitleView = (TextView) rootView.findViewById(R.id.car_charge_dissent_sub_title);
        tripView = (ChargeDissentTripView) rootView.findViewById(R.id.car_charge_dissent_trip_view);
        cancelView = (TextView) rootView.findViewById(R.id.car_charge_dissent_cancel);
        confirmView = (TextView) rootView.findViewById(R.id.car_charge_dissent_confirm);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        setBackgroundColor(Color.parseColor("#ffffff"));
    }


    @Override public void onClick(View v) {
        // 费用保存
        if (v.getId() == R.id.car_charge_dissent_cancel) {
            // The message-only fragment dialog is used when a confirm message exists but the tip
            // or the tip price is missing. In every other case, including an empty confirm
            // message, the custom dialog shows the message, tip and tip price together.
            if (dissentModel != null) {
                if (!TextUtils.isEmpty(dissentModel.getConfirmMsg())
                        && (TextUtils.isEmpty(dissentModel.getConfirmTipPrice()) || TextUtils.isEmpty(dissentModel.getConfirmTip()))) {
                    showConfirmDialog();
                } else {
                    Dialog dialog = new Dialog(this.context);
                    // The dialog cannot be cancelled, so the user must press one of its two
                    // buttons.
                    dialog.setCancelable(false);
                    fillDialog(dialog);
                    dialog.show();
                }
            }
        }
        // 费用撤销
        else if (v.getId() == R.id.car_charge_dissent_confirm) {
            submitDissent(2);
        }
    }

    private void showConfirmDialog() {
        final EchoDialogFragment dialog = EchoDialogFragment.create(getContext());
        dialog.setMessages(dissentModel.getConfirmMsg(), "");
        // 注意不要改反
        dialog.setCancelText(dissentModel.getConfirmDialogOk());
        dialog.setConfirmText(dissentModel.getConfirmDialogCancel());
        // The cancel slot carries the model's OK text and this colour, and it dismisses and
        // submits type 1. The confirm slot carries the model's cancel text and only dismisses.
        dialog.setCancelTextColor(Color.parseColor("#1fbad6"));
        dialog.setConfirmListener(new OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismissAllowingStateLoss();
            }
        });
        dialog.setCancelListener(new OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismissAllowingStateLoss();
                submitDissent(1);
            }
        });
        Context context = getContext();
        // Without a FragmentActivity context the dialog is never shown, so nothing is submitted.
        if (context instanceof FragmentActivity) {
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "msgdialog");
        }
    }

    private void fillDialog(final Dialog dialog) {
        View rootView = inflater.inflate(R.layout.car_charge_dissent_dialog_layout, null);
        TextView titleView = (TextView) rootView.findViewById(R.id.car_charge_dialog_title);
        TextView msgView = (TextView) rootView.findViewById(R.id.car_charge_dialog_msg);
        TextView tipView = (TextView) rootView.findViewById(R.id.car_charge_dialog_tip);
        TextView tipPriceView = (TextView) rootView.findViewById(R.id.car_charge_dialog_tip_price);
        TextView cancelView = (TextView) rootView.findViewById(R.id.car_charge_dissent_dialog_cancel);
        TextView confirmView = (TextView) rootView.findViewById(R.id.car_charge_dissent_dialog_confirm);
        titleView.setText(dissentModel.getConfirmTitleTxt());
        // Braces are removed from the server texts before display, and the tip price also gets 元
        // appended.
        msgView.setText(dissentModel.getConfirmMsg().replace("{", "").replace("}", ""));
        tipView.setText(dissentModel.getConfirmTip().replace("{", "").replace("}", ""));
        tipPriceView.setText(dissentModel.getConfirmTipPrice().replace("{", "").replace("}", "") + "元");
        cancelView.setText(dissentModel.getConfirmDialogCancel());
        confirmView.setText(dissentModel.getConfirmDialogOk());
        dialog.setContentView(rootView);
        // The dialog has a fixed width of 280 dp in pixels, is centred, and wraps its content in
        // height.
        int dialogWidth = DensityUtil.dip2px(getContext(), 280);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        rootView.setLayoutParams(lp);
        confirmView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                submitDissent(1);
            }
        });
        cancelView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     *  费用保存 1;
     *  费用撤销 2;
     * @param type
     */
    private void submitDissent(int type) {
        showLoadingToast();
        requestDissent(type);
    }

    private void showLoadingToast() {
        // The toast is kept in a field so that dismissLoadingToast can close it from the network
        // callbacks.
        loadingToast = EchoToast.createProgress(getContext(), new ToastParams.ProgressParamsBuilder(getContext()).setText("正在为您处理账单").getParams()).show();
    }

    /**
     * A null order is ignored. The trip view gets the order even without a fee detail; texts and
     * fees are bound only when a fee detail exists.
     */
    public void setCarOrderTotalCount(Order order){
        if(order == null){
            return;
        }
        this.order = order;
        tripView.setOrder(order);
        ScarDynamicFeeDetail feeDetail = order.feeDetail;
        if(feeDetail != null){
            this.dissentModel = feeDetail.mChargeModel;
            bindTexts();
            tripView.showFeeDetail(feeDetail,feeDetail.basicFeeItemInfos,feeDetail.favourFeeItemInfos);
        }
    }

    private void bindTexts() {
        if (dissentModel != null) {
            titleView.setText(dissentModel.getObjectionTitle());
            subTitleView.setText(dissentModel.getObjectionMsg());
            cancelView.setText(dissentModel.getCancelTxt());
            confirmView.setText(dissentModel.getConfirmTxt());
        }
    }

    private void requestDissent(int type) {
        if (order == null) {
            return;
        }
        // On success, the re-fetch runs on the main thread after 2000 ms, and the toast stays up
        // in the meantime. On failure, the toast closes, and an error message appears only when
        // errno is non-zero.
        CarRequestApi.submitObjection(order.oid, type, new ResponseListener<BaseObject>() {
            @Override public void onSuccess(BaseObject o) {
                super.onSuccess(o);
                MainHandler.postToMainDelayed(new Runnable() {
                    @Override public void run() {
                        fetchOrderAndFinish();
                    }
                }, 2000);
            }

            @Override public void onFail(BaseObject o) {
                super.onFail(o);
                dismissLoadingToast();
                if (o.errno != 0) {
                    ToastHelper.showShortErrorText(context, o.getErrorMsg());
                }
            }
        });
    }

    private void dismissLoadingToast() {
        if (loadingToast != null) {
            loadingToast.dismiss();
        }
    }

    private void fetchOrderAndFinish() {
        if (order == null) {
            return;
        }
        CarRequestApi.getHistoryOrderDetail(context, order.oid, new ResponseListener() {
            // The fetched order replaces the one in OrderManager before the listener fires, so the
            // activity clears the dissent fields on the new order.
            public void handleOrderFetched(HistoryOrder historyOrder) {
                dismissLoadingToast();
                Order order = HistoryOrderFetcher.toOrder(historyOrder);
                OrderManager.setOrder(order);
                if (listener != null) {
                    listener.onDissentFinished(order.status, order.substatus);
                }
            }

            public void handleOrderFetchFailed(HistoryOrder object) {
                super.onFail(object);
                dismissLoadingToast();
                // On failure the listener is not called, so the screen stays open and its buttons
                // can be pressed again.
                ToastHelper.showShortInfoText(context, "获取订单详情失败");
            }

            // Both callbacks cast the response to HistoryOrder and pass it to the two handlers
            // above.
            @Override public void onSuccess(BaseObject baseObject) {
                handleOrderFetched((HistoryOrder) baseObject);
            }

            @Override public void onFail(BaseObject object) {
                handleOrderFetchFailed((HistoryOrder) object);
            }
        });
    }

    public void setListener(OrderStatusListener listener) {
        this.listener = listener;
    }
}
