/*
 * Runs the prepayment screen: it reads a PrePayInfo from the launching intent, shows the fee and
 * payment channels, and lets the user switch channel or pay. Paying calls prePay, and the result
 * code decides whether the order is sent at once, an error is shown, or the pay status is polled
 * every 3 s until it settles. Once payment is confirmed, sendPrepayOrder submits the order and
 * hands the resulting PrepayOrder back with RESULT_OK. loadingToast holds whichever progress toast
 * is showing, countDownTimer drives polling, and stopPolling clears both, including from
 * onDestroy.
 */
package com.didi.echo.bussiness.prepay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.base.EchoBaseActivity;
import com.didi.echo.bussiness.prepay.model.PayChannel;
import com.didi.echo.bussiness.prepay.model.PayStatus;
import com.didi.echo.bussiness.prepay.model.PrePayInfo;
import com.didi.echo.bussiness.prepay.model.PrePayResult;
import com.didi.echo.bussiness.prepay.model.PrepayOrder;
import com.didi.echo.bussiness.travelend.web.WebLauncher;
import com.didi.echo.lib.net.rpc.service.PrepayRPCService;
import com.didi.echo.lib.util.StringUtil;
import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.ToastParams;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.next.psnger.net.rpc.business.PrePayHttpRequest;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.util.ToastHelper;

import java.util.HashMap;
import java.util.Map;

public class PrePayActivity extends EchoBaseActivity {

    private ImageView closeButton;
    private TextView titleView, contentView, feeView;
    private TextView agreeView, protocolView;

    private Button payButton;
    private RecyclerView channelList;
    private PayChannelAdapter channelAdapter;

    private PrePayInfo payInfo;

    private CountDownTimer countDownTimer;
    /**
     * Set when polling starts and cleared when the timer runs out.
     */
    private boolean polling;

    private EchoToast loadingToast;
    /**
     * Opened in the in-app web view when the protocol text is tapped.
     */
    private final String protocolUrl = "https://static.example/static/prepay/protocol.html";
    /**
     * Starts true to match the agree view, which isVisible marks as selected.
     */
    private boolean agreed = true;

    /**
     * payInfo travels under the "prePayInfo" key that onCreate reads back.
     */
    public static void start(Context context, PrePayInfo payInfo) {
        Intent intent = new Intent(context, PrePayActivity.class);
        intent.putExtra("prePayInfo", payInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_pay);
        payInfo = (PrePayInfo) getIntent().getSerializableExtra("prePayInfo");
        // All three parts are read without checks later, so the screen closes at once if any is
        // missing; onDestroy still runs, and stopPolling copes with having no timer or toast.
        if (payInfo == null || payInfo.billDetail == null || payInfo.billBasic == null) {
            finish();
            return;
        }

        findViews();
        // Puts the data on the views and wires every listener, so it must follow findViews.
        isVisible();
    }

    private void isVisible() {
        // 费用说明
        if (!StringUtil.isEmpty(payInfo.billBasic.exPrepayTitleText)) {
            titleView.setText(payInfo.billBasic.exPrepayTitleText);
        }

        contentView.setText(payInfo.billBasic.exPrepaySubtitleText);

        // fee需要支持不同字体
        String needPayText = payInfo.billBasic.needPayFeeText;
        String needPayDesc = payInfo.billBasic.payFeeDescRight;

        if (StringUtil.isEmpty(needPayDesc)) {
            feeView.setText(needPayText);
        } else {
            // The description is appended to the amount and drawn at 12 dp. For example, a
            // 5-character amount and a 3-character description give a span from index 5 to 8, so
            // the amount keeps the view's own size.
            Spannable span = new SpannableString(needPayText +  needPayDesc);
            span.setSpan(new AbsoluteSizeSpan(12, true), needPayText.length(),
                    needPayText.length() + needPayDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            feeView.setText(span);
        }

        if (!StringUtil.isEmpty(payInfo.billDetail.payBtnTitle)) {
            payButton.setText(payInfo.billDetail.payBtnTitle);
        }

        channelList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this same list, so channel changes later replace the contents of
        // payInfo's list too.
        channelAdapter = new PayChannelAdapter(this, payInfo.billDetail.channelList);
        channelList.setAdapter(channelAdapter);

        channelAdapter.setOnChannelSelectListener(new PayChannelAdapter.OnChannelSelectListener() {
            @Override
            public void onChannelSelected(View view, final PayChannel channel) {
                // The switch is made by the server, which sends back the channel list with the new
                // selection.
                changePayChannel(channel);
            }
        });

        // The server's flag sets only the initial state; toggling the agreement later enables the
        // button from the agreement alone.
        payButton.setEnabled(payInfo.billDetail.payEnable);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPrePay();
            }
        });

        agreeView.setSelected(true);
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the opposite of the view's current one, and paying is allowed
                // only while it is agreed.
                agreed = !agreeView.isSelected();
                agreeView.setSelected(agreed);
                payButton.setEnabled(agreed);
            }
        });

        protocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebLauncher.open(PrePayActivity.this, protocolUrl);
            }
        });
    }

    private void changePayChannel(final PayChannel channel) {
        // Stored in the shared field so later dismiss calls close this toast.
        loadingToast = EchoToast.createProgress(this, new ToastParams.ProgressParamsBuilder(this).getParams()).show();

        Map<String, String> params = new HashMap<>();
        params.put("out_trade_id", payInfo.outTradeId);
        params.put("pay_channel", String.valueOf(channel.channelId));

        PrePayHttpRequest.getInstance(this).changePayChannel(params, new ResponseListener<PrePayInfo>() {
            @Override
            public void onSuccess(PrePayInfo prePayInfo) {
                super.onSuccess(prePayInfo);

                LogUtil.fi("PrePayActivity > changePayChannel onSuccess " + prePayInfo.toString());

                // The returned list carries the updated selected flags, and rebinding moves both
                // the check mark and selectedChannel.
                channelAdapter.setChannels(prePayInfo.billDetail.channelList);
            }

            @Override
            public void onFail(PrePayInfo prePayInfo) {
                super.onFail(prePayInfo);

                if (!StringUtil.isEmpty(prePayInfo.errmsg)) {
                    ToastHelper.showShortInfoText(PrePayActivity.this, prePayInfo.errmsg);
                }
            }

            @Override
            public void onFinish(PrePayInfo prePayInfo) {
                super.onFinish(prePayInfo);

                // Runs after success or failure, so the toast closes either way.
                loadingToast.dismiss();
            }
        });
    }

    private void submitPrePay() {
        // Nothing is sent until a channel has been bound as selected.
        if (channelAdapter.getSelectedChannel() == null) {
            ToastHelper.showShortInfo(this, R.string.prepay_select_channel);
            return;
        }

        loadingToast = EchoToast.createProgress(this, new ToastParams.ProgressParamsBuilder(this).setTextRes(R.string.loading_text_paying).getParams()).show();

        Map<String, String> params = new HashMap<>();
        params.put("out_trade_id", payInfo.outTradeId);
        params.put("pay_channel", String.valueOf(channelAdapter.getSelectedChannel().channelId));

        PrePayHttpRequest.getInstance(this).prePay(params, new ResponseListener<PrePayResult>() {
            @Override
            public void onSuccess(PrePayResult prePayResult) {
                super.onSuccess(prePayResult);
                // An empty success body is treated as a failure.
                if (prePayResult == null) {
                    ToastHelper.showShortInfo(PrePayActivity.this, R.string.prepay_fail_toast);
                    dismissLoading();
                    return;
                }

                LogUtil.fi("PrePayActivity > doPrePay onSuccess " + prePayResult.toString());

                // The toast is left showing here, and handlePrePayResult decides when it closes.
                handlePrePayResult(prePayResult);
            }

            @Override
            public void onFail(PrePayResult prePayResult) {
                super.onFail(prePayResult);
                dismissLoading();
                if (!StringUtil.isEmpty(prePayResult.errmsg)) {
                    ToastHelper.showShortErrorText(PrePayActivity.this, prePayResult.errmsg);
                } else {
                    ToastHelper.showShortError(PrePayActivity.this, R.string.prepay_fail_toast);
                }
            }
        });
    }

    private void handlePrePayResult(PrePayResult prePayResult) {
        // Codes 2 and 4 go straight to sending the order, 1 and 5 show an error, and 3 keeps the
        // paying toast up while polling; any other value does nothing.
        switch (prePayResult.resultType) {
            case 2:
            case 4:
                loadingToast.dismiss();
                sendPrepayOrder();
                break;
            case 1:
            case 5:
                loadingToast.dismiss();
                ToastHelper.showShortError(this, R.string.prepay_error_toast);
                break;
            case 3:
                startPolling();
                break;
        }
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        feeView = (TextView) findViewById(R.id.tv_fee);
        agreeView = (TextView) findViewById(R.id.tv_agree);
        protocolView = (TextView) findViewById(R.id.tv_protocol);
        payButton = (Button) findViewById(R.id.btn_pay);
        closeButton = (ImageView) findViewById(R.id.btn_close);
        channelList = (RecyclerView) findViewById(R.id.recycler_view);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void startPolling() {
        // An existing timer is reused, and because stopPolling nulls it, the next call builds a
        // fresh one.
        if (countDownTimer == null) {
            // Integer.MAX_VALUE ms is about 24.8 days, so in practice the timer keeps ticking
            // every 3000 ms until stopPolling cancels it.
            countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 3000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    queryPayStatus();
                }

                @Override
                public void onFinish() {
                    polling = false;
                }
            };
        }

        countDownTimer.start();
        polling = true;
    }

    private void queryPayStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_id", payInfo.outTradeId);

        PrePayHttpRequest.getInstance(this).getPayStatus(params, new ResponseListener<PayStatus>() {
            @Override
            public void onSuccess(PayStatus payStatus) {
                // A null status is ignored, so polling simply continues on the next tick.
                if (payStatus == null) {
                    return;
                }
                LogUtil.fi("PrePayActivity > checkPayStatus onSuccess " + payStatus.toString());

                handlePayStatus(payStatus);
            }

            @Override
            public void onFail(PayStatus payStatus) {
                if (!StringUtil.isEmpty(payStatus.errmsg)) {
                    ToastHelper.showShortErrorText(PrePayActivity.this, payStatus.errmsg);
                } else {
                    ToastHelper.showShortError(PrePayActivity.this, R.string.prepay_status_fail_toast);
                }

                // Any failed query ends polling instead of retrying.
                stopPolling();
            }
        });
    }

    private void handlePayStatus(PayStatus payStatus) {
        // Codes 3 and 5 end polling and send the order, while 4, 6 and 7 show their own message
        // and close the screen, where onDestroy stops the timer; any other value keeps polling.
        switch (payStatus.payStatus) {
            case 3:
            case 5:
                stopPolling();
                sendPrepayOrder();
                break;
            case 4:
                ToastHelper.showShortError(this, R.string.prepay_status_error_toast);
                finish();
                break;
            case 6:
            case 7:
                ToastHelper.showShortError(this, R.string.prepay_status_close_toast);
                finish();
                break;
        }
    }

    private void sendPrepayOrder() {
        Map<String, String> params = new HashMap<>();
        // The order is tied to the trace id from payInfo, and the service is built with the
        // callback URL that payInfo supplies.
        params.put("pneworder_trace_id", payInfo.orderTraceId);

        PrepayRPCService service = new PrepayRPCService(this, payInfo.callBackUrl);
        service.submitPrepay(params, new ResponseListener<PrepayOrder>() {
            @Override
            public void onSuccess(PrepayOrder order) {
                LogUtil.fi("PrePayActivity > prePaySendOrder onSuccess " + order.toString());
                Intent intent = new Intent();
                // The caller gets the created order under the "prepayOrder" extra.
                intent.putExtra("prepayOrder", order);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFail(PrepayOrder order) {
                if (!StringUtil.isEmpty(order.errmsg)) {
                    ToastHelper.showShortErrorText(PrePayActivity.this, order.errmsg);
                } else {
                    ToastHelper.showShortError(PrePayActivity.this, R.string.prepay_send_order_fail_toast);
                }
            }

            @Override
            public void onFinish(PrepayOrder order) {
                // Closes the loading toast that the pay flow left open, whether sending succeeded
                // or failed.
                dismissLoading();
            }
        });
    }

    private void stopPolling() {
        dismissLoading();
        // Nulling the timer lets startPolling create a new one and makes repeated calls harmless.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void dismissLoading() {
        // Null until the first request shows a toast, for example when the screen closes right
        // after opening.
        if (loadingToast != null) {
            loadingToast.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling here stops ticks from querying after the screen is gone.
        stopPolling();
    }


}
