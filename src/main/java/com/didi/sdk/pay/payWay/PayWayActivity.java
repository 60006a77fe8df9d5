package com.didi.sdk.pay.payWay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.didi.echo.R;
import com.didi.echo.lib.util.EventTracker;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.sdk.pay.BasePayActivity;
import com.didi.sdk.pay.callback.PayWayClickListener;
import com.didi.sdk.pay.model.payway.PayWayBuilder;
import com.didi.sdk.pay.model.entity.EchoPayData;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didi.sdk.pay.model.entity.SignInfo;
import com.didi.sdk.pay.util.PayDependencies;
import com.didi.sdk.pay.util.PayUtils;
import com.didi.sdk.pay.widget.PayTitleBar;

import java.util.List;

public class PayWayActivity extends BasePayActivity implements PayWayView {

    /**
     * Broadcast action that PollReceiver listens for; any sender using it makes this screen
     * re-query the bind result.
     */
    public static final String ACTION_SIGN = "com.didi.sdk.pay.payway.sign";
    public static final String PAY_ADD_EVENT_KEY = "gulf_p_u_menu_payadd_sw";

    private List<PayWayInfo> payWays;
    private RecyclerView recyclerView;
    private PayWayPresenter presenter;

    /**
     * Registered in onCreate and unregistered in onDestroy, so its lifetime matches the
     * activity's.
     */
    private PollReceiver pollReceiver = new PollReceiver();
    private boolean pendingSign = false;
    private boolean blockBack = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_way);

        // Unchecked cast: only the list itself is checked, and its elements are not verified to be
        // PayWayInfo.
        payWays = (List<PayWayInfo>) getIntent().getSerializableExtra("key_pay_way_list");

        EchoPayData.BindPayParam bindPayParam = null;
        try {
            // If the extra holds some other type, the fallback builds a Login-source param. That
            // means a bad extra also ends up blocking back navigation below.
            bindPayParam = (EchoPayData.BindPayParam) getIntent().getSerializableExtra("echo_pay_param");
        } catch (final ClassCastException e) {
            e.printStackTrace();
            bindPayParam = new EchoPayData.BindPayParam();
            bindPayParam.source = EchoPayData.PaySource.Login;
        }

        PayTitleBar titleBar = (PayTitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        });

        titleBar.setRightTextVisibility(View.INVISIBLE);
        titleBar.setTitleName(getString(R.string.add_pay_way));
        titleBar.setLeftBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        });
        titleBar.setLeftContentDescription(getString(R.string.pay_title_return_content_description));

        // A null param leaves back navigation enabled. clearLeftArea removes the title-bar back
        // control, and blockBack makes onKeyDown swallow the hardware back key.
        if (bindPayParam != null && bindPayParam.source == EchoPayData.PaySource.Login) {
            // 登陆后绑定支付方式，不允许通过back返回上一页
            titleBar.clearLeftArea();
            blockBack = true;
        }

        // The activity is passed twice, once as the Activity and once as the PayWayView.
        presenter = new PayWayPresenter2(this, this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (payWays == null) {
            // 230 is passed as the cityId argument; the same value is used again in startSign.
            presenter.loadPayWays(this, 230);
        } else {
            showPayWays(payWays);
        }

        // unregisterReceiver in onDestroy throws IllegalArgumentException if this registration is
        // skipped, so the two calls must stay paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SIGN);
        registerReceiver(pollReceiver, intentFilter);

        EventTracker.trackEvent(PAY_ADD_EVENT_KEY);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(pollReceiver);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // 支付宝签约成功后回调
        Uri data = intent.getData();
        // Host and scheme must both match. The constants are on the left of equals, so a URI with
        // no host or scheme simply fails the test.
        if (data != null && "alipay_sign_back".equals(data.getHost()) && "echopasnger".equals(data.getScheme())) {
            presenter.queryBindResult(this);
        }

        /**
         * 银联支付订阅成功后回调
         */
        boolean shouldPollingResult = intent.getBooleanExtra("shouldPoll", false);
        SignInfo signInfo = (SignInfo) intent.getSerializableExtra("key_sign_info");
        if (shouldPollingResult) {
            // The channel is overwritten with 142 before the sign info is reported, and the bind
            // result is queried right after.
            signInfo.channel = 142;
            presenter.reportSignInfo(signInfo);
            presenter.queryBindResult(this);
        }
    }

    /**
     * 直接选中某种支付方式时
     *
     * @param payId 支付方式ID
     */
    @Override
    public void onPayWaySelected(final int payId) {
        // The selected method is rebuilt from its id and handed to the globally registered
        // PayWayClickListener, if one exists. The activity finishes either way.
        PayWayInfo payWayInfo = new PayWayBuilder(this).toPayWayById(payId);
        final PayWayClickListener params = PayDependencies.getInstance().getParams();
        if (params != null) {
            params.onPayWayClick(this, payWayInfo);
        }
        finish();
    }

    @Override
    public void showRefreshDialog() {
        EchoDialogFragment.Builder builder = new EchoDialogFragment.Builder(this);
        // The confirm button re-runs the bind-result query, so the user can retry as many times as
        // they like.
        builder.setConfirmButton("刷新", new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                presenter.queryBindResult(PayWayActivity.this);
            }
        });
        builder.setConfirmTextColor(getResources().getColor(R.color.pay_red));
        builder.setCancelText("知道了");
        builder.setTitle("暂时未获得绑定支付方式结果");
        builder.setMessage("让我再重试一次吧，或关闭弹窗重新开通");
        builder.build().show(getSupportFragmentManager(), null);
    }

    @Override
    public void showPayWays(final List<PayWayInfo> payWays) {
        // Each call replaces the stored list and installs a new adapter. The click listener is set
        // after setAdapter, which still works because holders read it at click time.
        this.payWays = payWays;
        PayWayAdapter adapter = new PayWayAdapter(this, this.payWays);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new PayWayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position, final int payWayId) {
                pendingSign = true;
                // Signing starts with type 1, the tapped row's pay id taken from its tag, and
                // cityId 230.
                presenter.startSign(PayWayActivity.this, 1, payWayId, 230);
            }
        });
    }

    @Override
    public void showNotInstalledDialog(final String packageName) {
        EchoDialogFragment.Builder builder = new EchoDialogFragment.Builder(this);
        // The cancel slot carries the download action, opening packageName through
        // PayUtils.openUrl. The confirm slot only gets a label.
        builder.setCancelButton("去下载", new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                PayUtils.openUrl(PayWayActivity.this, packageName);
            }
        });
        builder.setConfirmText("知道了");
        builder.setTitle("未安装“支付宝”，请安装后重试");
        builder.build().show(getSupportFragmentManager(), null);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only the back key is consumed while blocked; all other keys go on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && blockBack) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inner class so it can reach the activity's presenter. Each matching broadcast triggers one
     * more bind-result query.
     */
    public class PollReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (ACTION_SIGN.equals(intent.getAction())) {
                presenter.queryBindResult(PayWayActivity.this);
            }
        }
    }
}
