/*
 * Presenter contract for the detail screen: the base presenter lifecycle plus deleting one payment
 * method.
 */
package com.didi.sdk.pay.payDetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.sdk.pay.BasePayActivity;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didi.sdk.pay.widget.PayTitleBar;

public class PayWayDetailActivity extends BasePayActivity implements PayWayDetailView {

    private static final String EXTRA_PAY_WAY_INFO = "input_info";
    private static final String EXTRA_CAN_UNBIND = "input_can_unbind";

    private PayTitleBar titleBar;
    private ImageView payIconView;
    private Button unbindButton;
    private TextView cannotUnbindTipView;

    private PayWayDetailPresenter presenter = new PayWayDetailPresenterImpl(this);
    private PayWayInfo payWayInfo;

    public static void start(final Activity activity, final PayWayInfo payWayInfo, final boolean canUnbind) {
        if (activity == null || payWayInfo == null) {
            return;
        }

        Intent intent = new Intent(activity, PayWayDetailActivity.class);
        intent.putExtra(EXTRA_PAY_WAY_INFO, payWayInfo);
        intent.putExtra(EXTRA_CAN_UNBIND, canUnbind);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_detail);

        payWayInfo = (PayWayInfo) getIntent().getSerializableExtra(EXTRA_PAY_WAY_INFO);
        if (payWayInfo == null) {
            finish();
            return;
        }

        final boolean canUnbind = getIntent().getBooleanExtra(EXTRA_CAN_UNBIND, false);

        initViews();
        presenter.attachView(this);

        if (canUnbind) {
            showUnbindButton();
        } else {
            showCannotUnbindTip();
        }
        showPayWayInfo(payWayInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.onDestroy();
    }

    @Override
    public void showPayWayInfo(final PayWayInfo payWayInfo) {
        payIconView.setImageResource(payWayInfo.mPayBigIcon);
    }

    @Override
    public void showUnbindButton() {
        unbindButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCannotUnbindTip() {
        cannotUnbindTipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDeleteFailed() {
        showError(getString(R.string.del_pay_way_fail));
    }

    @Override
    public void onDeleteSuccess() {
        showSuccess(getString(R.string.del_pay_way_success));

        titleBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    private void initViews() {
        titleBar = (PayTitleBar) findViewById(R.id.title_bar);
        titleBar.setRightTextVisibility(View.GONE);
        titleBar.setLeftBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        titleBar.setTitleName(payWayInfo.mPayName);
        titleBar.setLeftContentDescription(getString(R.string.pay_title_return_content_description));

        payIconView = (ImageView) findViewById(R.id.iv_pay_icon);
        cannotUnbindTipView = (TextView) findViewById(R.id.tv_cannot_unbind_tip);

        unbindButton = (Button) findViewById(R.id.btn_unbind_pay);
        unbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showUnbindConfirmDialog();
            }
        });
    }

    private void showUnbindConfirmDialog() {
        EchoDialogFragment.Builder builder = new EchoDialogFragment.Builder(this);
        builder.setCancelable(true)
                .setMessage(getString(R.string.confirm_del_pay))
                .setCancelButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                    }
                })
                .setConfirmButton(getString(R.string.del_pay_way), new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        presenter.deletePayWay(payWayInfo);
                    }
                })
                .setConfirmTextColor(getResources().getColor(com.didi.echo.R.color.red));

        EchoDialogFragment dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "");
    }
}
