/*
 * Sends a user-entered verification code to the withholding check and reacts on the view. errno 0
 * moves the view to the pay-way step and shows a success message, any other errno shows a fixed
 * failure text, and a transport failure shows a network-error text. The loading indicator shown
 * before the request is hidden in every branch.
 */
package com.didi.sdk.pay.unionpay;

import android.content.Context;

import com.didi.sdk.pay.BasePayPresenter;
import com.didi.sdk.pay.model.PayApi;
import com.didi.sdk.pay.model.WalletPayModel;
import com.didi.sdk.pay.model.entity.RpcBase;
import com.didichuxing.foundation.rpc.Rpc;

import java.io.IOException;

public class CardVerifyPresenterImpl extends BasePayPresenter implements VerifyNumberPresenter {
    private PayApi model;
    private VerifyNumberView view;
    private Context context;

    public CardVerifyPresenterImpl(Context context, VerifyNumberView view) {
        super(context, view);
        this.context = context;
        this.view = view;
        this.model = createModel(context, WalletPayModel.class);
    }

    @Override
    public void verifyCode(String code) {
        view.showLoading(true);
        model.verifyWithholdCode(code, new Rpc.RpcCallback<RpcBase>() {
            @Override
            public void onSuccess(RpcBase result) {
                handleVerifyResult(result);
            }

            private void handleVerifyResult(RpcBase result) {
                // The server's errmsg is not used here; every nonzero errno shows the same failure
                // text.
                if (result.errno == 0) {
                    view.goToPayWay();
                    view.showSuccess("开通成功");
                } else {
                    view.showError("验证失败");
                }
                view.hideLoading();
            }

            @Override
            public void onFailure(IOException e) {
                view.hideLoading();
                view.showError("网络错误");
            }
        });
    }

}
