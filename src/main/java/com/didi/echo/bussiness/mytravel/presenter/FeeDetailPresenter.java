/*
 * Loads the fee detail of one order and passes it to a callback view, showing a non-cancelable
 * loading toast while the request runs. The constructor decides whether a fetch happens at all;
 * otherwise the view gets null at once. A failed request that carries a message shows an error
 * toast and, two seconds later, asks the view to retry. The loading toast is dismissed in onFinish
 * whatever the outcome.
 */
package com.didi.echo.bussiness.mytravel.presenter;

import android.content.Context;
import android.widget.Toast;

import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.mytravel.view.FeeDetailCallback;
import com.didi.echo.bussiness.onservice.model.ScarFeeDetailResult;
import com.didi.echo.lib.net.rpc.CarRequestApi;
import com.didi.echo.lib.util.StringUtil;
import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.SimpleParams;
import com.didi.echo.pop.toast.ToastParams;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.sdk.util.MainHandler;

public class FeeDetailPresenter {
    private Context context;
    private FeeDetailCallback view;
    private EchoToast toast;
    private Order order;
    
    public FeeDetailPresenter(Context applicationContext, Order pCurrentOrder,
            FeeDetailCallback pView,
            com.didi.echo.bussiness.mytravel.model.TravelModel.ParseData pData) {
        context = applicationContext;
        order = pCurrentOrder;
        view = pView;
        // && binds tighter than ||, so this reads status 3, or status 6 with substatus 6002; a
        // null order or, for example, status 6 with substatus 6001 passes null to the view.
        if (order != null && (order.status == 3 || order.status == 6 && order.substatus == 6002)) {
            startFetch();
        } else {
            view.showFeeDetail(null);
        }
    }
    
    private void startFetch() {
        showLoadingToast();
        fetchFeeDetail();
    }
    
    private void showLoadingToast() {
        toast = EchoToast.createProgress(context,
                new ToastParams.ProgressParamsBuilder(context).setText("加载中...")
                        .setCancelable(false).getParams()).show();
    }
    
    /**
     * Needs a non-null order for its oid; the loading toast only exists when the call came through
     * startFetch.
     */
    public void fetchFeeDetail() {
        CarRequestApi.getFeeDetail(context, order.getOid(), new ResponseListener<ScarFeeDetailResult>() {
            
            @Override
            public void onSuccess(ScarFeeDetailResult pResult) {
                super.onSuccess(pResult);
                if (view != null) {
                    view.showFeeDetail(pResult.feeDetail);
                }
            }
            
            @Override
            public void onFail(ScarFeeDetailResult pResult) {
                super.onFail(pResult);
                showErrorAndDismiss(pResult);
            }
            
            @Override
            public void onFinish(ScarFeeDetailResult pResult) {
                super.onFinish(pResult);
                // Nulling the field after dismissing prevents a second dismiss from a later
                // onFinish.
                if (toast != null) {
                    toast.dismiss();
                    toast = null;
                }
            }
        });
    }
    
    private void showErrorAndDismiss(ScarFeeDetailResult pResult) {
        // With no result or an empty message, neither the error toast nor the retry happens.
        if (pResult == null) {
            return;
        }
        if (StringUtil.isEmpty(pResult.getErrorMsg())) {
            return;
        }
        EchoToast.createSimple(context, new SimpleParams.Builder(context)
                .setIconType(SimpleParams.IconType.ERROR).setMessage(pResult.getErrorMsg())
                .getParams(), Toast.LENGTH_LONG).show();
        // The retry waits 2000 ms so the error toast is seen before the view reloads.
        MainHandler.postToMainDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (view != null) {
                    view.onRetry();
                }
            }
        }, 2000);
    }
    
}
