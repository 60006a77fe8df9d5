/*
 * Shows the screen where the user picks a pay way. On create it builds the views, makes a
 * PayChooserPresenterImpl, attaches itself as the view and asks for promotions and balance, while
 * the pay-way list is reloaded on every resume. The presenter calls back into showPayWays,
 * showPromotions and showBalance when its requests return. Tapping a row in the inner adapter
 * either opens the add-pay-way flow or asks the presenter to make that way the default; on success
 * it hands the choice to the listener held by PayDependencies and closes the screen. Promotion
 * rows carry their target URL as the view tag and open it in a web page.
 */
package com.didi.sdk.pay.payChooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.base.EchoWebActivity;
import com.didi.hotpatch.Hack;
import com.didi.sdk.pay.BasePayActivity;
import com.didi.sdk.pay.callback.PayWaySelectListener;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didi.sdk.pay.model.entity.Promotions;
import com.didi.sdk.pay.util.PayDependencies;
import com.didi.sdk.pay.widget.PayTitleBar;
import com.didi.sdk.webview.WebViewModel;

import java.util.List;

public class PayChooserActivity extends BasePayActivity implements PayChooserView {
    private ListView listView;
    private PayTitleBar titleBar;
    private View promotionLayout;
    private View reimbursementLayout;
    private View promoCodeLayout;
    private RelativeLayout balanceLayout;
    /**
     * Created in onCreate and used by every later callback and click, so none of them may run
     * before onCreate. It is held as a raw type, so its view type is not checked.
     */
    private PayChooserPresenter presenter;

    public PayChooserActivity() {
        // Hotpatch guard: never runs, only references Hack.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_chooser);

        // initViews runs before any presenter request, so the fields the view methods write to are
        // set before results come back.
        initViews();

        presenter = new PayChooserPresenterImpl(this);
        presenter.attachView(this);
        // Promotions and balance are fetched once per creation, unlike the channel list.
        presenter.loadPromotions();
        presenter.loadBalance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Channels reload on every resume, so the list is rebuilt when the user comes back from
        // the add-pay-way screen opened through the presenter.
        presenter.loadChannels();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view in the presenter, so replies that arrive after destroy are dropped
        // instead of touching this activity.
        presenter.onDestroy();
    }

    @Override
    public void showPayWays(List<PayWayInfo> payWays) {
        // A new adapter is built on each load. The true flag puts it in choose mode, and the row
        // clicks come from the inner PayWayAdapter below.
        PayWayAdapter adapter = new PayWayAdapter(this, payWays, true);
        listView.setAdapter(adapter);
    }

    @Override
    public void showPromotions(Promotions promotions) {
        // Nothing is shown when the response is missing, failed or has no items; the sections keep
        // whatever visibility the layout gives them.
        if (promotions == null || !promotions.isSuccess() || promotions.items == null || promotions.items.size() <= 0) {
            return;
        }

        for (int i = 0; i < promotions.items.size(); i++) {
            String itemName = promotions.items.get(i).itemName;
            if (itemName == null) {
                continue;
            }

            // The outer section becomes visible as soon as any item has a name, even a name that
            // matches neither known row.
            promotionLayout.setVisibility(View.VISIBLE);

            // Items are matched by display name against the app's own strings, so a server name
            // that differs from the local string is ignored. The item URL is stored as the tag for
            // the shared click listener.
            if (itemName.equals(getString(R.string.promo_code))) {
                promoCodeLayout.setVisibility(View.VISIBLE);
                promoCodeLayout.setTag(promotions.items.get(i).itemUrl);
            } else if (itemName.equals(getString(R.string.reimbursement))) {
                reimbursementLayout.setVisibility(View.VISIBLE);
                reimbursementLayout.setTag(promotions.items.get(i).itemUrl);
            }
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.bind_pay_method_list);

        titleBar = (PayTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleName(getString(R.string.choose_pay_way));
        titleBar.setRightTextVisibility(View.GONE);
        titleBar.setLeftCloseClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setLeftContentDescription(getString(R.string.pay_title_return_content_description));

        promotionLayout = findViewById(R.id.ll_root_promotion);

        View.OnClickListener promotionClickListener = new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View view) {
                // The tag is the URL set by showPromotions. A row never filled by a promotion has
                // a null tag and is skipped by the empty check.
                String url = (String) view.getTag();
                if (!TextUtils.isEmpty(url)) {
                    openWebView(PayChooserActivity.this, url);
                }
            }
        };

        reimbursementLayout = findViewById(R.id.rl_root_baoxiao);
        promoCodeLayout = findViewById(R.id.rl_root_youhuima);

        reimbursementLayout.setOnClickListener(promotionClickListener);
        promoCodeLayout.setOnClickListener(promotionClickListener);

        balanceLayout = (RelativeLayout) findViewById(R.id.rl_balance_container);
    }

    @Override
    public void showBalance(PayWayInfo payWayInfo) {
        // A null pay way, which the presenter sends when the balance is unavailable or not above
        // zero, leaves the balance row hidden.
        if (payWayInfo != null) {
            balanceLayout.setVisibility(View.VISIBLE);
            // The text view is looked up in the whole activity each time, not inside
            // balanceLayout.
            TextView textView = (TextView) findViewById(R.id.pay_item_name_tv);
            textView.setText(formatPayWayText(payWayInfo));
        }
    }

    public void openWebView(Context context, String url) {
        WebViewModel webViewModel = new WebViewModel();
        webViewModel.url = url;
        Intent i = new Intent(context, EchoWebActivity.class);
        // The URL reaches EchoWebActivity inside a WebViewModel stored under the extra key
        // "__web_view_model", started from the caller's context.
        i.putExtra("__web_view_model", webViewModel);
        context.startActivity(i);
    }

    /**
     * Extends the shared pay-way adapter only to replace the row click behaviour. It is an inner
     * class so that clicks can reach the presenter and finish this activity.
     */
    public class PayWayAdapter extends com.didi.sdk.pay.widget.PayWayAdapter {

        public PayWayAdapter(Activity activity, List<PayWayInfo> payWay, boolean isChooseMode) {
            super(activity, payWay, isChooseMode);
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        protected View.OnClickListener createClickListener(final int position) {
            return new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onClick(View v) {
                    // Only the position is captured when the listener is made; the row itself is
                    // read from the adapter's data at click time.
                    final PayWayInfo info = getPayWay(position);
                    // -1357 marks the "add pay way" entry
                    if (-1357 == info.mPayId) {
                        // The presenter appends this entry only when unsigned ways exist, and
                        // openAddPayWay opens the screen that lists them.
                        presenter.openAddPayWay(PayChooserActivity.this);
                    } else if (info.isThirdPartyPay()) {
                        // Only third-party ways can become the default here; a tap on any other
                        // kind of row does nothing. The selection moves and the list redraws at
                        // once, before the server answers, and the selection is not reset if the
                        // request fails.
                        selectedPosition = position;
                        presenter.setDefaultPayWay(info.mPayId, new PayCallback() {
                            {
                                if (Boolean.FALSE) {
                                    try {
                                        System.out.println(Hack.class);
                                    } catch (Throwable e) {
                                    }
                                }
                            }

                            @Override
                            public void onSuccess() {
                                // The listener is taken from PayDependencies, told the chosen way
                                // and then cleared, so one selection reaches it once. With no
                                // listener set, the screen still closes.
                                PayWaySelectListener payWaySelectListener = PayDependencies.getInstance().getConfig();
                                if (payWaySelectListener != null) {
                                    payWaySelectListener.onPayWaySelected(info);
                                    PayDependencies.getInstance().setConfig((PayWaySelectListener) null);
                                }

                                finish();
                            }

                            @Override
                            public void onFailure(String errorMessage) {

                            }
                        });

                        notifyDataSetChanged();
                    }
                }
            };
        }

    }
}
