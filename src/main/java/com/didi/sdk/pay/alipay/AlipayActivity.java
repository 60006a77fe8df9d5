/*
 * Drives binding a bank card through the Alipay app and then checking the result. onCreate shows a
 * dialog whose bind action asks WalletPayModel for a channel link and opens that link in the
 * Alipay app when it is installed. When the app brings this activity back with a new intent,
 * onNewIntent clears finishOnResume and sends the URI's auth code to verifyIdentity. A plain
 * return to the screen finishes it in onResume instead. Both requests end by finishing the
 * activity and share one lazily created progress toast.
 */
package com.didi.sdk.pay.alipay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.didi.echo.R;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.ToastParams;
import com.didi.sdk.log.Logger;
import com.didi.sdk.pay.BasePayActivity;
import com.didi.sdk.pay.model.WalletPayModel;
import com.didi.sdk.pay.model.entity.ChannelLinkModel;
import com.didi.sdk.pay.model.entity.IdentityModel;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.foundation.rpc.Rpc;

import java.io.IOException;

public class AlipayActivity extends BasePayActivity {

    /**
     * Package name checked with SystemUtil.isAppInstalled before the bind link is opened; without
     * the app the activity just finishes.
     */
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    /**
     * Request code passed to both queryChannelLink and verifyIdentity; queryAuthResult treats only
     * this code as an auth-code query.
     */
    public static final int REQUEST_CODE_ALIPAY = 128;
    /**
     * Query parameter read from the returning intent's URI; Uri.getQueryParameter gives null when
     * it is absent, and that null is passed on as is.
     */
    public static final String PARAM_AUTH_CODE = "authCode";

    public static final int QUERY_TYPE_AUTH_CODE = 2;
    public static final int QUERY_TYPE_NORMAL = 1;

    /**
     * Counts onResume calls so that the first one, right after onCreate, is skipped and only a
     * later return to the screen can finish it.
     */
    private int resumeCount = 0;
    /**
     * Cleared by onNewIntent, which Android calls before the matching onResume, so a return that
     * carries a result keeps the activity open until verifyIdentity answers.
     */
    private boolean finishOnResume = true;
    /**
     * Created on first use by either the dialog's bind action or queryAuthResult and reused
     * afterwards, so one toast is shown and dismissed.
     */
    private EchoToast progressToast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay);
        showUnboundDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        finishOnResume = false;
        queryAuthResult(intent, REQUEST_CODE_ALIPAY);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Example: the first resume sees resumeCount 0 and stays; after the user leaves for Alipay
        // and comes back without a new intent, resumeCount is 1 and the activity finishes.
        if (resumeCount > 0 && finishOnResume) {
            finish();
        }
        resumeCount++;
    }

    /**
     * For REQUEST_CODE_ALIPAY the intent must carry a URI, or the activity finishes at once
     * without any request; any other code sends an empty auth code with query type -1.
     */
    public void queryAuthResult(Intent intent, int reqCode) {
        int queryType;
        String authCode;
        if (reqCode != REQUEST_CODE_ALIPAY) {
            authCode = "";
            queryType = -1;
        } else {
            Uri uri = intent.getData();
            if (uri == null) {
                finish();
                return;
            }

            queryType = QUERY_TYPE_AUTH_CODE;
            authCode = uri.getQueryParameter(PARAM_AUTH_CODE);
        }

        if (progressToast == null) {
            progressToast = EchoToast.createProgress(AlipayActivity.this,
                    new ToastParams.ProgressParamsBuilder(AlipayActivity.this).setText("查询中")
                            .setCancelable(false).getParams());
        }
        progressToast.show();
        WalletPayModel walletPayModel = new WalletPayModel(AlipayActivity.this);
        // Whatever the reply, the activity finishes; a null reply, a nonzero errno or an IO
        // failure shows the network error toast first.
        walletPayModel.verifyIdentity(reqCode, 100, queryType, authCode, new Rpc.RpcCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleIdentity((IdentityModel) obj);
            }

            public void handleIdentity(IdentityModel rsp) {
                progressToast.dismiss();

                if (rsp != null && rsp.errno == 0) {
                    int idnetityExist = rsp.idnetityExist;
                    finish();
                } else {
                    ToastHelper.showLongCompleteText(AlipayActivity.this, "网络错误");
                    finish();
                }
            }

            @Override
            public void onFailure(IOException e) {
                progressToast.dismiss();
                ToastHelper.showLongCompleteText(AlipayActivity.this, "网络错误");
                finish();
            }
        });
    }

    /**
     * 显示支付宝未绑定银行卡的dialog
     */
    private void showUnboundDialog() {
        // Builds the dialog: its bind item fetches the bind link, and its cancel item finishes the
        // activity.
        EchoDialogFragment.Builder builder = new EchoDialogFragment.Builder(this);
        builder.setTitle("支付宝未绑定银行卡")
                .setMessage("您的支付宝未绑定银行卡,无法呼叫车辆")
                .addItem("去支付宝绑定银行卡", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (progressToast == null) {
                            progressToast = EchoToast.createProgress(AlipayActivity.this,
                                    new ToastParams.ProgressParamsBuilder(AlipayActivity.this)
                                            .setText("查询中").setCancelable(false).getParams());
                        }
                        progressToast.show();

                        WalletPayModel walletPayModel = new WalletPayModel(AlipayActivity.this);
                        walletPayModel.queryChannelLink(REQUEST_CODE_ALIPAY, new Rpc.RpcCallback() {
                            @Override
                            public void onSuccess(Object obj) {
                                handleChannelLink((ChannelLinkModel) obj);
                            }

                            public void handleChannelLink(ChannelLinkModel rsp) {
                                if (progressToast != null) {
                                    progressToast.dismiss();
                                }

                                // A null reply or nonzero errno ends the flow with an error toast
                                // instead of opening a link.
                                if (rsp == null || rsp.errno != 0) {
                                    ToastHelper.showShortErrorText(AlipayActivity.this, "网络错误");
                                    finish();
                                    return;
                                }

                                String targetPkg = ALIPAY_PACKAGE;
                                boolean appInstalled = SystemUtil.isAppInstalled(AlipayActivity.this, targetPkg);
                                if (!appInstalled) {
                                    finish();
                                    return;
                                }

                                // A null bindUrl or an intent that no app can handle throws here;
                                // the exception is only logged and the activity finishes.
                                try {
                                    Uri uri = Uri.parse(rsp.bindUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    // Leaving for the Alipay app pauses this screen; coming back
                                    // resumes it, and onResume then finishes unless onNewIntent
                                    // arrived first.
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Logger.verbose(e.toString(), new Object[0]);
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(IOException e) {
                                if (progressToast != null) {
                                    progressToast.dismiss();
                                }
                                ToastHelper.showShortErrorText(AlipayActivity.this, "网络错误");
                                finish();
                            }
                        });
                    }
                })
                .setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        builder.build().show(getSupportFragmentManager(), "");
    }
}
