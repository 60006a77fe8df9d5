/*
 * Runs the delete request for one payment method and maps its outcome onto the view. deletePayWay
 * shows loading, then sends the method's mPayId to WalletPayModel.cancelWithhold. The callback
 * hides loading and ends in one of three view calls: onDeleteSuccess for a successful
 * CancelItemInfo, showError with the server's errmsg for an unsuccessful one, and showDeleteFailed
 * for a null result or an IOException.
 */
package com.didi.sdk.pay.payDetail;

import android.content.Context;

import com.didi.sdk.pay.model.WalletPayModel;
import com.didi.sdk.pay.model.entity.CancelItemInfo;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didichuxing.foundation.rpc.Rpc;

import java.io.IOException;

/**
 * Keeps the view only between attachView and onDestroy. Every view call checks isViewAttached, so
 * results arriving after detach are dropped.
 */
public class PayWayDetailPresenterImpl implements PayWayDetailPresenter<PayWayDetailView> {

    private Context context;
    private PayWayDetailView view;

    public PayWayDetailPresenterImpl(final Context context) {
        this.context = context;
    }

    @Override
    public void deletePayWay(final PayWayInfo payWayInfo) {
        // Loading is skipped when no view is attached, but the request is still sent.
        if (isViewAttached()) {
            view.showLoading(false);
        }

        // A new model is built on each call from the Context given to the constructor.
        WalletPayModel model = new WalletPayModel(context);
        model.cancelWithhold(payWayInfo.mPayId, new Rpc.RpcCallback() {
            @Override
            public void onSuccess(final Object o) {
                // The RPC result is cast straight to CancelItemInfo; any other type would throw
                // here, inside the callback.
                CancelItemInfo cancelResult = (CancelItemInfo) o;
                handleCancelResult(cancelResult);
            }

            public void handleCancelResult(final CancelItemInfo cancelResult) {
                if (cancelResult != null) {
                    if (cancelResult.isSuccess()) {
                        if (isViewAttached()) {
                            view.hideLoading();
                            view.onDeleteSuccess();
                        }
                    } else {
                        if (isViewAttached()) {
                            view.hideLoading();
                            view.showError(cancelResult.errmsg);
                        }
                    }
                } else {
                    if (isViewAttached()) {
                        view.hideLoading();
                        view.showDeleteFailed();
                    }
                }
            }

            @Override
            public void onFailure(final IOException e) {
                if (isViewAttached()) {
                    view.hideLoading();
                    view.showDeleteFailed();
                }
            }
        });
    }

    @Override
    public void attachView(final PayWayDetailView view) {
        this.view = view;
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
