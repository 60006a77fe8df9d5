/*
 * Shows an unpaid order or cancellation fee and lets the user pay it. onCreate takes the order id
 * from the intent, builds the views and attaches an OverduePayPresenter2. On its first run
 * onResume asks the presenter to query the order, and on later runs it re-requests payment; it
 * loads pay ways on every run. The presenter answers through the OverduePayView methods, which
 * fill the fee, balance and coupon views, list pay ways, move the selection or show errors. The
 * selected pay id and coupon id held here are what the pay button passes to presenter.payOrder.
 */
package com.didi.sdk.pay.overduePay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.echo.R;
import com.didi.echo.base.EchoWebActivity;
import com.didi.echo.lib.util.StringUtil;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.sdk.pay.BasePayActivity;
import com.didi.sdk.pay.callback.ViewStateListener;
import com.didi.sdk.pay.model.entity.EchoPayData;
import com.didi.sdk.pay.model.entity.OverduePayOrderInfo;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didi.sdk.pay.util.PayDependencies;
import com.didi.sdk.pay.util.PayUtils;
import com.didi.sdk.pay.widget.ListViewForScrollView;
import com.didi.sdk.pay.widget.PayTitleBar;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.apollo.sdk.log.ApolloLogger;

import java.util.ArrayList;
import java.util.List;

public class OverduePayActivity extends BasePayActivity implements OverduePayView {

    /**
     * Extra under which the coupon page returns its chosen coupon id; read in onActivityResult.
     */
    public static final String EXTRA_COUPON_ID = "couponId";
    /**
     * Query parameter names appended to the coupon page URL by buildCouponUrl.
     */
    public static final String QUERY_KEY_OID = "oid";
    public static final String QUERY_KEY_DCQ_ID = "dcq_id";
    public static final int REQUEST_CODE_COUPON = 1;
    /**
     * Compared as exact text with mTotalBalance, so only "0.00" hides the balance row.
     */
    public static final String ZERO_AMOUNT = "0.00";
    public static final int REQUEST_OVERDUE_TYPE = 2;

    /**
     * Key that start writes the order id under and onCreate reads back.
     */
    private static final String EXTRA_PARAM_OID = "param_oid";
    /**
     * Sent as requestId when a pay way row is tapped; the resume refresh passes the literal 2
     * instead.
     */
    private static final int REQUEST_CODE_DEFAULT = 1;

    private OverduePayPresenter presenter;
    private String oid;
    private String couponId;
    private PayTitleBar titleBar;
    private TextView feeText;
    private TextView couponSelectedText;
    private View changeCouponView;
    private ListViewForScrollView payMethodList;
    private PayWayAdapter payWayAdapter;
    private Button payButton;
    /**
     * Pay id the pay button sends; showPayWays sets it to the first pay way and selectPayWay
     * changes it.
     */
    private int selectedPayId;
    private TextView itemNameText;
    private TextView balanceHintText;
    private RelativeLayout couponLayout;
    /**
     * Separates the first onResume, which queries the order, from later ones, which refresh the
     * payment request with the current couponId, for example after returning from the coupon page.
     */
    private boolean hasRequested = false;
    /**
     * Stays NORMAL unless the intent carries an OverdueParam with an order id; CANCEL changes the
     * title and texts and hides the coupon row.
     */
    private EchoPayData.OverdueOrderType orderType = EchoPayData.OverdueOrderType.NORMAL;

    /**
     * Does nothing for a null activity or an empty oid, so onCreate's own empty check matters only
     * for intents built elsewhere.
     */
    public static void start(Activity activity, String oid) {
        if (activity == null || TextUtils.isEmpty(oid)) {
            return;
        }
        Intent intent = new Intent(activity, OverduePayActivity.class);
        intent.putExtra(EXTRA_PARAM_OID, oid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overdue_pay);

        Intent intent = getIntent();
        if (intent != null) {
            oid = intent.getStringExtra(EXTRA_PARAM_OID);
            // An OverdueParam with a non-empty orderId replaces the plain extra and sets the order
            // type; with an empty orderId the plain extra and the NORMAL type stay.
            EchoPayData.OverdueParam overdueParam = (EchoPayData.OverdueParam) intent.getSerializableExtra("echo_pay_param");
            if (overdueParam != null && !StringUtil.isEmpty(overdueParam.orderId)) {
                oid = overdueParam.orderId;
                orderType = overdueParam.overdueOrderType;
            }
        }
        // Without an order id the page closes before the views or the presenter exist.
        if (TextUtils.isEmpty(oid)) {
            finish();
        } else {
            // Runs after orderType is known, because initViews reads it to switch to cancellation
            // texts.
            initViews();
            presenter = new OverduePayPresenter2(this);
            presenter.attachView(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasRequested) {
            hasRequested = true;
            presenter.queryOrder(oid);
        } else {
            // 重新加载
            presenter.requestPay(oid, couponId, "", 2, -1, "", false);
        }
        // Runs on every resume, not only the first.
        presenter.loadPayWays();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter stays null when onCreate finished early for a missing order id.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    private void initViews() {
        titleBar = (PayTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleName(getString(R.string.pay_title_unpaid_order));
        titleBar.setRightTextVisibility(View.GONE);
        // Notifies and clears the ViewStateListener shared through PayDependencies before closing,
        // as onBackPressed does, so the stored listener is released whichever way the user leaves.
        titleBar.setLeftCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewStateListener viewStateListener = PayDependencies.getInstance().getModel();
                if (viewStateListener != null) {
                    viewStateListener.onLoadFinish();
                    PayDependencies.getInstance().setModel(null);
                }
                finish();
            }
        });

        if (orderType == EchoPayData.OverdueOrderType.CANCEL) {
            titleBar.setTitleName(getString(R.string.pay_title_cancel_fee));
            findViewById(R.id.tv_cancel_text2).setVisibility(View.VISIBLE);
            findViewById(R.id.overdue_pay_info_tv).setVisibility(View.GONE);
        }

        titleBar.setLeftContentDescription(getString(R.string.pay_title_return_content_description));

        feeText = (TextView) findViewById(R.id.fee_tv);

        couponSelectedText = (TextView) findViewById(R.id.tv_youhuima_selected);
        changeCouponView = findViewById(R.id.tv_change_youhuiqjan);

        payMethodList = (ListViewForScrollView) findViewById(R.id.bind_pay_method_list);
        couponLayout = (RelativeLayout) findViewById(R.id.rl_coupon_btn);

        payButton = (Button) findViewById(R.id.btn_pay);
        itemNameText = (TextView) findViewById(R.id.pay_item_name_tv);
        balanceHintText = (TextView) findViewById(R.id.tv_balance_hint);

        // Sends the current oid, couponId and selectedPayId at tap time, so later coupon or pay
        // way changes are included.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.payOrder(oid, couponId, selectedPayId);
            }
        });
    }

    @Override
    public void showOrderInfo(final OverduePayOrderInfo info) {
        findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
        payButton.setVisibility(View.VISIBLE);
        couponId = info.mCouponId;
        feeText.setVisibility(View.VISIBLE);
        // Balance row label: the balance word, mTotalBalance with decimals trimmed by PayUtils,
        // then the currency unit.
        String feeItemName = getString(R.string.pay_way_balance) + " " + PayUtils.trimDecimalString(info.mTotalBalance) + " " + getString(R.string.yuan);
        itemNameText.setText(feeItemName);

        if (ZERO_AMOUNT.equals(info.mTotalBalance)) {
            findViewById(R.id.rl_balance_container).setVisibility(View.GONE);
        }

        // A positive amount such as "12.5" puts the formatted amount into the pay button text.
        // Zero or less hides the pay way list, shows the auto-paid hint built from
        // mBalanceValueOther and sets a plain confirm label. A parse exception, including one for
        // empty text, is only logged and leaves the button text unchanged.
        try {
            float amount = Float.parseFloat((info.mNeedPayMoney));
            if (amount > 0f) {
                payButton.setText("支付 " + PayUtils.formatFloat(amount) + " 元");
            } else {

                payMethodList.setVisibility(View.GONE);
                String s = getString(R.string.pay_auto_paid_tips);
                String string = String.format(s, PayUtils.trimDecimalString(info.mBalanceValueOther));
                balanceHintText.setText(string);
                payButton.setText(R.string.pay_button_ok);
            }
        } catch (Exception e) {
            ApolloLogger.logError(e.toString());
        }

        // The total fee is set even when the amount parse above failed.
        feeText.setText(getString(R.string.pay_dollar_sign) + " " + PayUtils.formatDouble(info.mTotalFee));

        // Cancellation orders stop here, so no coupon tap listener is set; INVISIBLE keeps the
        // row's space in the layout.
        if (orderType == EchoPayData.OverdueOrderType.CANCEL) {
            couponLayout.setVisibility(View.INVISIBLE);
            couponLayout.setClickable(false);
            return;
        }

        // The coupon row needs description, value and URL all non-empty; otherwise it is removed
        // from the layout.
        if (!TextUtils.isEmpty(info.mCouponDes) && !TextUtils.isEmpty(info.mCouponValue) && !TextUtils.isEmpty(info.mCouponUrl)) {
            couponLayout.setVisibility(View.VISIBLE);
            couponSelectedText.setText(info.mCouponDes + " " + info.mCouponValue);
            changeCouponView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewModel model = new WebViewModel();
                    // Built at tap time from the info captured when the order was shown, so the
                    // URL carries the coupon id from that info, not one returned by the coupon
                    // page later.
                    model.url = buildCouponUrl(info.mCouponUrl, info.mOid, info.mCouponId);
                    Intent intent = new Intent(OverduePayActivity.this, EchoWebActivity.class);
                    intent.putExtra("__web_view_model", model);
                    // The chosen coupon comes back through onActivityResult under
                    // REQUEST_CODE_COUPON.
                    startActivityForResult(intent, REQUEST_CODE_COUPON);
                }
            });
        } else {
            couponLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPayWays(List<PayWayInfo> payWayInfos) {
        // Preselects the first pay way, so the list must hold at least one entry.
        selectedPayId = payWayInfos.get(0).mPayId;
        payWayAdapter = new PayWayAdapter(OverduePayActivity.this, payWayInfos);
        payMethodList.setAdapter(payWayAdapter);
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        if (requestCode == REQUEST_CODE_COUPON && resultCode == RESULT_OK) {
            String tempCouponId = data.getStringExtra(EXTRA_COUPON_ID);
            couponId = tempCouponId;
        }
    }

    /**
     * Appends oid and dcq_id after any existing query; a URL whose query is a=1, with oid 7 and
     * coupon 9, ends in ?a=1&oid=7&dcq_id=9.
     */
    private String buildCouponUrl(String url, String oid, String couponId) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter(QUERY_KEY_OID, oid);
        builder.appendQueryParameter(QUERY_KEY_DCQ_ID, couponId);

        return builder.toString();
    }

    /**
     * Renders PayWayInfo rows with icon, name, tint, check mark and a position-based background;
     * row taps go to the activity's presenter.
     */
    public class PayWayAdapter extends BaseAdapter {

        protected Activity activity;
        protected LayoutInflater inflater;
        protected List<PayWayInfo> payWays;
        /**
         * -1 means nothing selected yet; in that state only the first row can show the check mark.
         */
        protected int selectedIndex = -1;
        protected boolean showCheck = true;

        public PayWayAdapter(Activity activity, List<PayWayInfo> payWays) {
            this.activity = activity;
            inflater = LayoutInflater.from(this.activity);
            this.payWays = payWays;
            // A null list becomes an empty one, so getCount is 0 and no row is drawn.
            if (this.payWays == null) {
                this.payWays = new ArrayList<PayWayInfo>();
            }
        }

        @Override
        public int getCount() {
            return payWays.size();
        }

        @Override
        public Object getItem(int position) {
            return getPayWay(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Returns null for an out-of-range position instead of throwing; the click listener checks
         * for that null.
         */
        public PayWayInfo getPayWay(int location) {
            if ((location >= 0) && (location < payWays.size())) {
                return payWays.get(location);
            }

            return null;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row inflates the layout and stores its ViewHolder as the tag; a recycled row
            // reuses the stored holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.common_pay_bind_list_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final PayWayInfo payWay = payWays.get(position);
            // A non-empty remote icon URL wins over the mPayIcon resource id.
            if (!TextUtils.isEmpty(payWay.mPayIconUrl)) {
                Glide.with(activity).load(payWay.mPayIconUrl).into(viewHolder.icon);
            } else {
                viewHolder.icon.setImageResource(payWay.mPayIcon);
            }
            viewHolder.name.setText(payWay.mPayName);
            // Ids -1357 and -258 each get their own name tint; every other id gets the default
            // tint.
            if (payWay.mPayId == PayWayInfo.PAY_CODE_NEG_1357) {
                viewHolder.name.setTextColor(Color.rgb(0x1F, 0xB9, 0xD5));
            } else if (payWay.mPayId == PayWayInfo.PAY_CODE_NEG_258) {
                viewHolder.name.setTextColor(Color.rgb(0xC7, 0xC7, 0xCD));
            } else {
                viewHolder.name.setTextColor(Color.rgb(0x3A, 0x3A, 0x48));
            }

            // With no selection, the first row gets the mark unless its id is -1357. With a
            // selection, only the selected row shows the mark and the others are hidden but keep
            // their space.
            if (showCheck) {
                if (selectedIndex == -1) {
                    if (position == 0 && payWay.mPayId != PayWayInfo.PAY_CODE_NEG_1357) {
                        viewHolder.checkIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (selectedIndex == position) {
                        viewHolder.checkIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.checkIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // A single row gets the single-item background; with several, the first, last and
            // middle rows each get their own, so with three rows positions 0, 2 and 1 get top,
            // bottom and middle.
            if (getCount() == 1) {
                convertView.setBackgroundResource(R.drawable.pay_common_list_only_one_item_selector);
            } else if (getCount() > 1) {
                if (position == 0) {
                    convertView.setBackgroundResource(R.drawable.pay_common_list_more_than_one_top_item_selector);
                } else if (position == getCount() - 1) {
                    convertView.setBackgroundResource(R.drawable.pay_common_list_more_than_one_bottom_item_selector);
                } else {
                    convertView.setBackgroundResource(R.drawable.pay_common_list_more_than_one_middle_item_selector);
                }
            }

            // A fresh listener is bound on every getView, so a recycled row acts for its new
            // position.
            convertView.setOnClickListener(createClickListener(position));

            return convertView;
        }

        /**
         * Id -1357 goes to payByBalance. Any other id calls requestPay with the row's id, its
         * position and all listed ids joined by "|", and with checkPayStatus true, unlike the
         * resume refresh.
         */
        protected View.OnClickListener createClickListener(final int position) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayWayInfo payway = getPayWay(position);
                    if (payway != null) {
                        if (payway.mPayId == PayWayInfo.PAY_CODE_NEG_1357) {
                            presenter.payByBalance(OverduePayActivity.this);
                        } else {
                            StringBuilder builder = new StringBuilder();
                            for (PayWayInfo payWayInfo : payWays) {
                                builder.append(payWayInfo.mPayId + "|");
                            }
                            // Drops the trailing separator, so ids 134 and 140 give "134|140".
                            if (builder.length() > 0) {
                                builder.deleteCharAt(builder.length() - 1);
                            }
                            presenter.requestPay(oid, "", "" + payway.mPayId, REQUEST_CODE_DEFAULT, position, builder.toString(), true);
                        }
                    }
                }
            };
        }

        public class ViewHolder {
            public ImageView icon;

            public TextView name;

            public ImageView checkIcon;

            public ViewHolder(View paramView) {
                this.icon = ((ImageView) paramView.findViewById(R.id.pay_item_icon_iv));
                this.name = ((TextView) paramView.findViewById(R.id.pay_item_name_tv));
                this.checkIcon = ((ImageView) paramView.findViewById(R.id.pay_item_check_iv));
            }
        }
    }

    @Override
    public void selectPayWay(int position, int payId) {
        selectedPayId = payId;
        payWayAdapter.setSelectedIndex(position);
        payWayAdapter.notifyDataSetChanged();
    }

    @Override
    public void showErrorMessage(final String message) {
        EchoDialogFragment.Builder builder = new EchoDialogFragment.Builder(this);
        builder.setConfirmText(getString(R.string.pay_button_ok));
        builder.setTitle(getString(R.string.pay_dialog_title_pay_fail));
        builder.setMessage(message);
        builder.build().show(getSupportFragmentManager(), null);
    }

    @Override
    public void onBackPressed() {
        // The parent back handling runs first, then the shared listener is notified and cleared as
        // the close button does.
        super.onBackPressed();
        ViewStateListener viewStateListener = PayDependencies.getInstance().getModel();
        if (viewStateListener != null) {
            viewStateListener.onLoadFinish();
            PayDependencies.getInstance().setModel(null);
        }
    }
}
