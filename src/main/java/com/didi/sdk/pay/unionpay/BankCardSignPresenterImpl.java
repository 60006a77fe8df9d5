/*
 * Runs the two server calls of the card-binding screen and turns their callbacks into calls on the
 * view. A card number is first sent for a type lookup, and the answer decides which fields or step
 * the view shows next. The signing call then takes the filled card data and, on success, hands the
 * returned sign data to the view's verify page. Each call shows a loading indicator before the
 * request and hides it in every callback branch.
 */
package com.didi.sdk.pay.unionpay;

import android.app.Activity;
import android.content.Context;

import com.didi.sdk.pay.BasePayPresenter;
import com.didi.sdk.pay.model.PayApi;
import com.didi.sdk.pay.model.WalletPayModel;
import com.didi.sdk.pay.model.entity.BankCardSignInfo;
import com.didi.sdk.pay.model.entity.BindCardTypeInfo;
import com.didi.sdk.pay.model.entity.SignInfo;
import com.didichuxing.foundation.rpc.Rpc;

import java.io.IOException;

public class BankCardSignPresenterImpl extends BasePayPresenter implements UnionPayPresenter {
    private PayApi model;
    private UnionPayView view;
    private Context context;

    public BankCardSignPresenterImpl(Context context, UnionPayView view) {
        super(context, view);
        this.context = context;
        this.view = view;
        this.model = createModel(context, WalletPayModel.class);
    }

    /**
     * Sends cardNumber to the card-type query and routes the answer in handleBindCardResult; a
     * transport failure shows the fixed network-error text.
     */
    @Override
    public void showError(String cardNumber) {
        view.showLoading(true);
        model.queryBankCardType(cardNumber, new Rpc.RpcCallback<BindCardTypeInfo>() {
            @Override
            public void onSuccess(BindCardTypeInfo result) {
                handleBindCardResult(result);
            }

            private void handleBindCardResult(BindCardTypeInfo result) {
                // Both a present bankcardInfo and isValid() are needed; otherwise the server's
                // errmsg is shown.
                if (result.bankcardInfo != null && result.isValid()) {
                    // Card type "3" reveals the credit card fields and "2" submits the card at
                    // once; any other type changes nothing on screen apart from hiding the loading
                    // indicator.
                    if ("3".equals(result.bankcardInfo.cardType)) {
                        view.showCreditCardFields();
                    } else if ("2".equals(result.bankcardInfo.cardType)) {
                        view.submitBankCard();
                    }
                } else {
                    view.showError(result.errmsg);
                }
                view.hideLoading();
            }

            @Override
            public void onFailure(IOException e) {
                view.hideLoading();
                view.showError("网络出错");
            }
        });
    }

    @Override
    public void signBankCard(Activity activity, int pathType, int bankType, int type, BankCardSignInfo signInfo) {
        view.showLoading(false);
        model.signWithBankCard(pathType, bankType, type, signInfo, new Rpc.RpcCallback<SignInfo>() {
            @Override
            public void onSuccess(SignInfo result) {
                handleSignResult(result);
            }

            @Override
            public void onFailure(IOException e) {
                view.hideLoading();
                view.showError("网络出错");
            }

            private void handleSignResult(SignInfo result) {
                // Only errno 0 counts as success; any other value shows the server's errmsg and
                // the verify page is not opened.
                if (result.errno == 0) {
                    view.showVerifyPage(result);
                } else {
                    view.showError(result.errmsg);
                }
                view.hideLoading();
            }
        });

    }
}
