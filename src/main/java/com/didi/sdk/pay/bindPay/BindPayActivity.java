/*
 * Lists the user's bound payment ways and balance, and lets them open a way or add one. onCreate
 * reads the pay parameter, sets up views, attaches a BindPayPresenterImpl and asks it for the
 * balance once. Each onResume reloads channels, so changes made on screens opened from the list
 * show on return. The presenter answers through showPayWays, showBalance and the loading methods.
 * When opened from login, back and close stay blocked until the list holds at least one
 * third-party way.
 */
package com.didi.sdk.pay.bindPay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.base.EchoWebActivity;
import com.didi.sdk.pay.BasePayActivity;
import com.didi.sdk.pay.model.entity.EchoPayData;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didi.sdk.pay.widget.PayTitleBar;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.apollo.sdk.ApolloManager;

import java.util.List;

public class BindPayActivity extends BasePayActivity implements BindPayView {
    private BindPayPresenter presenter;

    private ListView payWayList;
    private View progressView;

    private PayTitleBar titleBar;
    private RelativeLayout balanceContainer;

    /**
     * Taken from the "echo_pay_param" extra; null when the extra is missing, and then the screen
     * never enters login mode.
     */
    private EchoPayData.BindPayParam payParam;
    /**
     * True while the screen was opened from login and no third-party way is bound yet; it blocks
     * the back key and hides the close image.
     */
    private boolean fromLogin = false;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_pay_list);

        Intent intent = getIntent();
        if (intent != null) {
            payParam = (EchoPayData.BindPayParam) intent.getSerializableExtra("echo_pay_param");
            if (payParam != null) {
                // Computed before initViews, which reads it to choose between a close listener and
                // a hidden close image.
                fromLogin = (EchoPayData.PaySource.Login == payParam.source);
            }
        }

        initViews();

        presenter = new BindPayPresenterImpl(this);
        presenter.attachView(this);
        // Balance loads once here, whereas channels reload on every onResume.
        presenter.loadBalance();
    }

    @Override protected void onResume() {
        super.onResume();
        presenter.loadChannels();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Detaching lets the presenter drop callbacks that arrive after the activity is gone.
        presenter.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 登录，先强制绑定，必须保证有至少一个第三方平台
        if (fromLogin) {
            return;
        }
        super.onBackPressed();
    }

    @Override public void showPayWays(List<PayWayInfo> list) {
        PayWayAdapter adapter = new PayWayAdapter(this, list);
        payWayList.setAdapter(adapter);

        // The back button state depends on the freshly loaded list, so it is rechecked on every
        // channel load.
        updateBackButton(list);
    }

    @Override public void showBalance(PayWayInfo payWayInfo) {
        // A null way, which the presenter sends when the balance is unavailable or zero, leaves
        // the balance container as it was.
        if (payWayInfo != null) {
            balanceContainer.setVisibility(View.VISIBLE);

            TextView textView = (TextView) findViewById(R.id.pay_item_name_tv);
            textView.setText(formatPayWayText(payWayInfo));
        }
    }

    /**
     * Finding any third-party way ends login mode and installs a close listener that finishes;
     * otherwise a login-sourced screen returns to login mode with the close image hidden. Example:
     * from login with only a balance entry, back stays blocked; once a third-party way is bound
     * and channels reload on resume, close works.
     */
    private void updateBackButton(List<PayWayInfo> list) {
        boolean hasThirdParty = false;
        if (list != null) {
            for (int i = 0, size = list.size(); i < size; i++) {
                PayWayInfo info = list.get(i);
                if (info != null && info.isThirdPartyPay()) {
                    hasThirdParty = true;
                    break;
                }
            }
        }

        // 如果已经有一个第三方平台了，关闭按钮则不再强制绑定了，直接退出
        if (hasThirdParty) {
            fromLogin = false;
            titleBar.setLeftCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return;
        }

        // 登录，先强制绑定，必须保证有至少一个第三方平台
        if (payParam != null && EchoPayData.PaySource.Login == payParam.source) {
            fromLogin = true;
            titleBar.setLeftImgVisibility(View.INVISIBLE);
        }
    }

    private void initViews() {
        payWayList = (ListView) findViewById(R.id.bind_pay_method_list);
        progressView = findViewById(R.id.bind_pay_method_list_progress);

        titleBar = (PayTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleName(getString(R.string.pay_way));
        titleBar.setRightTextVisibility(View.GONE);

        if (!fromLogin) {
            titleBar.setLeftCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            titleBar.setLeftImgVisibility(View.INVISIBLE);
        }
        titleBar.setLeftContentDescription(getString(R.string.pay_title_return_content_description));

        balanceContainer = (RelativeLayout) findViewById(R.id.rl_balance_container);

        // The receipt row is shown and wired only when the remote toggle is enabled; otherwise it
        // keeps its layout visibility.
        if (ApolloManager.getToggle("app_echo_invoice_toggle").isEnabled()) {
            findViewById(R.id.rl_receipt).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_receipt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewModel webViewModel = new WebViewModel();
                    webViewModel.url = "https://invoice.example/scinvoice/invoiceApp.html";
                    Intent intent = new Intent(BindPayActivity.this, EchoWebActivity.class);
                    intent.putExtra("__web_view_model", webViewModel);
                    BindPayActivity.this.startActivity(intent);
                }
            });
        }
    }

    /**
     * Text and cancelable are ignored; loading swaps the list for the progress view, and
     * hideLoading swaps them back.
     */
    @Override public void showLoading(String text, boolean cancelable) {
        progressView.setVisibility(View.VISIBLE);
        payWayList.setVisibility(View.GONE);
    }

    @Override public void showLoading(boolean cancelable) {
        showLoading("", cancelable);
    }

    @Override public void hideLoading() {
        progressView.setVisibility(View.GONE);
        payWayList.setVisibility(View.VISIBLE);
    }

    public class PayWayAdapter extends com.didi.sdk.pay.widget.PayWayAdapter {

        public PayWayAdapter(Activity activity, List<PayWayInfo> list) {
            super(activity, list);
        }

        /**
         * The ids match the entries BindPayPresenterImpl builds: -1357 is its add-way entry and
         * -258 its balance entry, which does nothing when tapped; any other id opens that way's
         * details.
         */
        @Override
        protected View.OnClickListener createClickListener(final int position) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final PayWayInfo info = getPayWay(position);
                    // -1357: 添加支付方式, -258: 余额
                    if (-1357 == info.mPayId) {
                        presenter.openAddPayWay(BindPayActivity.this);
                    } else if (-258 != info.mPayId) {
                        presenter.openPayWay(BindPayActivity.this, info);
                    }
                }
            };
        }
    }
}
