/*
 * Hosts a web page whose script calls the "orderCancel" bridge method to confirm or abandon
 * cancelling the current trip. The handler either closes the page, submits a confirm request for
 * the order held by OrderManager with feedback built from the page's reason and extra text, or
 * passes a page-side error code to handleCancelError. While the request runs, a progress dialog is
 * shown. When it finishes, handleCancelResult dismisses the dialog and decides whether to show a
 * toast, finish with a result, or both. Results reach the caller through finishWithResult as a
 * serialized CarCancelTrip inside the result Intent.
 */
package com.didi.echo.bussiness.onservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.onservice.model.CarCancelTrip;
import com.didi.echo.lib.net.rpc.CarRequestApi;
import com.didi.echo.lib.net.rpc.RpcResultChecker;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.jsbridge_v5.JsBridge;
import com.didi.sdk.jsbridge_v5.JsBridgeException;
import com.didi.sdk.jsbridge_v5.JsHandler;
import com.didi.sdk.jsbridge_v5.JsRequest;
import com.didi.sdk.jsbridge_v5.JsResponse;
import com.didi.sdk.util.MainHandler;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.ProgressDialogFragment;

import org.json.JSONObject;

public class CancelTripConfirmWebActivity extends CancelWebActivity {
    /**
     * Created lazily on the first cancelOrder and reused afterwards; every dismiss path checks
     * isAdded first, so dismissing one that is not showing is a no-op.
     */
    private ProgressDialogFragment progressDialog;
    private Context activity;


    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // initWebView does nothing if getWebView still returns null, so the cache settings only
        // apply when the parent's onCreate has produced a web view.
        initWebView();
        activity = CancelTripConfirmWebActivity.this;
        // The handler is only installed when jsBridge is non-null at this point; otherwise the
        // page's "orderCancel" calls reach no handler here.
        registerCancelHandler();
    }

    private void initWebView() {
        if (getWebView() != null) {
            // With no cache and app cache off, each load of the page is fetched from the network
            // rather than from stored copies.
            getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            getWebView().getSettings().setAppCacheEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back press only finishes; finishWithResult sets the result before calling this, so that
        // result is kept.
        finish();
    }

    private void registerCancelHandler() {
        if (jsBridge != null) {
            // Every branch returns null. The params carry errno, type, and for type 2 also reason
            // and extra.
            jsBridge.registerMethod("orderCancel", new JsHandler() {
                @Override
                public JsResponse handle(WebView webView, JsBridge jsBridge, JsRequest jsRequest) throws JsBridgeException {

                    JSONObject requestObj = jsRequest.getParams();
                    // optInt defaults to 0 for an absent key, so a request without errno counts as
                    // no error, and one without type falls into case 0 and closes the page.
                    int errno = requestObj.optInt("errno");
                    String errmsg = requestObj.optString("errmsg");

                    if (errno == 0) {
                        int uiElement = requestObj.optInt("type");
                        // Type 1 submits empty feedback, type 2 submits the composed text, and
                        // type 0 closes the page; any other value does nothing.
                        switch (uiElement) {
                            case 1:
                                cancelOrder(2, "");
                                break;
                            case 2:
                                String reason = requestObj.optString("reason");
                                String extra = requestObj.optString("extra");
                                // Examples: reason "late" with extra " wait " gives "late| wait "
                                // (extra appended untrimmed), "late" with extra "  " gives "late",
                                // and an empty reason with " wait " gives "wait".
                                StringBuilder builder = new StringBuilder();
                                if (!TextUtils.isEmpty(reason)) {
                                    builder.append(reason);
                                    if (TextUtils.isEmpty(extra.trim())) {

                                    } else {
                                        builder.append("|").append(extra);
                                    }
                                } else {
                                    builder.append(extra.trim());
                                }

                                // Both submitting branches send cancel type 2, the same value
                                // CancelTripHelper uses as TYPE_CONFIRM.
                                cancelOrder(2, builder.toString());
                                break;
                            case 0:
                                onBackPressed();
                                break;
                        }
                    } else {
                        // A non-zero page errno never sends a request.
                        handleCancelError(errno, errmsg);
                    }


                    return null;
                }
            });
        }
    }

    private void cancelOrder(int cancelType, String feedbackContent) {

        Order order = OrderManager.getOrder(Order.class);
        // Without a current order, no dialog is shown and nothing is sent.
        if (order == null) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialogFragment();
            progressDialog.setContent("正在取消行程请稍候", false);
        }

        // The isAdded check stops a second orderCancel call during a pending request from showing
        // the same fragment twice.
        if (!progressDialog.isAdded()) {
            progressDialog.show(getSupportFragmentManager(), "");
        }

        // All screen handling happens in onFinish through handleCancelResult; onSuccess and onFail
        // also run the superclass handlers.
        ResponseListener<CarCancelTrip> responseListener = new ResponseListener<CarCancelTrip>() {
            @Override
            public void onFail(CarCancelTrip object) {
                handleFail(object);
            }

            @Override
            public void onSuccess(CarCancelTrip result) {
                handleSuccess(result);
            }

            @Override
            public void onFinish(CarCancelTrip object) {
                handleFinish(object);
            }

            private void handleSuccess(CarCancelTrip carCancelTrip) {
                super.onSuccess(carCancelTrip);
                stripUrl("0");
            }


            private void handleFail(CarCancelTrip carCancelTrip) {
                super.onFail(carCancelTrip);
            }

            private void handleFinish(CarCancelTrip carCancelTrip){
                handleCancelResult(carCancelTrip);
            }

        };
        // The order id sent is the one read from OrderManager above, not anything from the page.
        CarRequestApi.submitCancelReason(getApplicationContext(), order.oid, cancelType, feedbackContent, responseListener);

    }

    private void stripUrl(final String errno) {
        if (OrderManager.getOrder(Order.class) == null) {
            return;
        }
    }

    private void handleCancelResult(CarCancelTrip carCancelTrip) {
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws if the activity has
        // already saved its state when the response arrives.
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.dismissAllowingStateLoss();
        }

        final CarCancelTrip trip = carCancelTrip;
        // Reads fields from the result without a null check, so the listener must deliver a
        // non-null CarCancelTrip.
        int errno = carCancelTrip.getErrorCode();
        String error_msg = carCancelTrip.getErrorMsg();

        // Code 1035 is tested before the success check: its message is toasted if present, then
        // the page finishes with a new CarCancelTrip whose errno is 1035.
        if (errno == 1035) {
            if (!TextUtils.isEmpty(error_msg)) {
                ToastHelper.showShortInfoText(CancelTripConfirmWebActivity.this, error_msg);
            }
            finishWithResult(null, errno);
        } else if (RpcResultChecker.isSuccess(carCancelTrip)) {

            // The static CancelTripConstants.cancelDialogShown flag is set only when cancelType is
            // non-zero and payType is not 2, e.g. cancelType 1 with payType 0 sets it.
            if (carCancelTrip.cancelType != 0 && carCancelTrip.payType != 2) {
                CancelTripConstants.cancelDialogShown = true;

            }
            // Finishing is posted 500 ms later on the main thread with the server's trip object,
            // whose errno finishWithResult overwrites with 0.
            MainHandler.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    finishWithResult(trip, 0);
                }
            }, 500L);
        } else if (!TextUtils.isEmpty(error_msg)) {
            ToastHelper.showShortInfoText(CancelTripConfirmWebActivity.this, error_msg);
        }
    }

    private void finishWithResult(CarCancelTrip trip, int errno) {
        // A null trip is replaced by an empty CarCancelTrip, so the caller always finds an object
        // under "cancel_trip_content" inside the "cancel_trip_data_bundle" extra.
        if (trip == null) {
            trip = new CarCancelTrip();
        }
        trip.errno = errno;
        Bundle bundle = new Bundle();
        bundle.putSerializable("cancel_trip_content", trip);
        Intent intent = new Intent();
        intent.putExtra("cancel_trip_data_bundle", bundle);
        // RESULT_OK is returned even for error codes, so the caller has to read errno from the
        // bundled trip to tell outcomes apart.
        setResult(Activity.RESULT_OK, intent);
        onBackPressed();
    }


    private void handleCancelError(int errno, String errmsg) {
        // Codes 1044 and 1035 return RESULT_OK with that errno. Any other code shows errmsg and
        // finishes without setResult, which leaves Android's default RESULT_CANCELED.
        if (errno == 1044 || errno == 1035) {
            finishWithResult(null, errno);
        } else {
            ToastHelper.showShortInfoText(CancelTripConfirmWebActivity.this, errmsg);
            finish();
        }

    }

    /**
     * Appends order parameters to url. "base" becomes "base?oid=…&otype=…&token=…&business_id=…",
     * "base?a=1" becomes "base?a=1&oid=…", and "base?" gets no extra "&". It returns "" when there
     * is no order or url is empty.
     */
    private String buildUrl(final String url) {
        Order order = OrderManager.getOrder(Order.class);
        if (order == null || TextUtils.isEmpty(url)) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        sb.append(url);

        if (!url.contains("?")) {
            sb.append("?");
        }

        if (!sb.toString().endsWith("?")) {
            sb.append("&");
        }
        sb.append("oid=").append(order.oid).append("&")
                .append("otype=").append(order.otype).append("&")
                .append("token=").append(LegacyLoginFacade.getToken()).append("&")
                .append("business_id=").append(order.productid);

        return sb.toString();
    }

    /**
     * Dismisses a showing progress dialog and finishes without setting any result.
     */
    public void setupTitleBar() {

        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.dismissAllowingStateLoss();
        }
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
