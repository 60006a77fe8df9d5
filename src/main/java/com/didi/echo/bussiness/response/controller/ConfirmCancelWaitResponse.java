/*
 * Sends a request to cancel an order that is still waiting for a response and relays the outcome
 * to the caller's listener. The context given at construction is kept and passed to CarRequestApi
 * on every cancel.
 */
package com.didi.echo.bussiness.response.controller;

import android.content.Context;

import com.didi.echo.lib.net.rpc.CarRequestApi;
import com.didi.next.psnger.business.response.listener.IOrderWaitingResponseCancelResult;
import com.didi.next.psnger.business.response.template.BaseOrderCancelWaitResponse;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.sdk.push.http.BaseObject;

public class ConfirmCancelWaitResponse extends BaseOrderCancelWaitResponse<com.didi.sdk.push.http.BaseObject> {
    private Context context;

    public ConfirmCancelWaitResponse(Context context) {
        this.context = context;
    }

    @Override
    public void confirmCancelWaitForResponseOrder(String orderId, final IOrderWaitingResponseCancelResult<BaseObject> listener) {
        // The success and fail callbacks each call their super version first, then forward the
        // same object to the listener. Only these two outcomes are relayed, and a null listener
        // drops them.
        CarRequestApi.cancelWaitingOrder(context, orderId, new ResponseListener<BaseObject>() {

            @Override
            public void onSuccess(BaseObject object) {
                super.onSuccess(object);
                if (listener != null) {
                    listener.onReceiveOrderCanceledSuccess(object);
                }
            }

            @Override
            public void onFail(BaseObject object) {
                super.onFail(object);
                if (listener != null) {
                    listener.onReceiveOrderCanceledFail(object);
                }
            }
        });
    }
}
