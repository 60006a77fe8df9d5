/*
 * Asks the server to bind a number for an order id (oid), caches the result in the SecurityCache
 * singleton under that oid, and reports success or failure through a BindCallback. requestBind
 * builds parameters, calls NsRequests.queryBindTel, and logs the elapsed time and any errors with
 * OmegaTracker. updateBindData sends a separate preCall and only edits a BindData that the cache
 * already holds for the same oid, so it has an effect only after a successful requestBind.
 * Failures in updateBindData are silent.
 */
package com.didi.sdk.numsecurity.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.numsecurity.api.Model.BindData;
import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.net.model.BindRes;
import com.didi.sdk.numsecurity.net.request.NsRequests;
import com.didi.sdk.numsecurity.tracking.OmegaTracker;
import com.didi.sdk.numsecurity.utils.NsConstant;
import com.didi.sdk.numsecurity.utils.SecurityCache;
import com.didichuxing.foundation.rpc.Rpc;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BindRequester {

    public static final String TAG = "NetRequestManager";

    public interface BindCallback {
        void onStart(Activity activity, String oid, String tel, NsConstant.RoleIdentity role);

        /**
         * 绑定结果
         */
        void onResult(boolean success);
    }

    /**
     * 请求服务器绑定，结果通过回调返回
     */
    public void requestBind(final Activity ctx, final NsBindData data, final BindCallback callback) {
        // Each early exit reports false at once and sends no request.
        if (ctx == null || data == null || TextUtils.isEmpty(data.oid)) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        if (!BindChecker.isBindEnabled(ctx)) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // The oid is captured before the asynchronous call, so the cache key matches the request
        // that was sent.
        final String oid = data.oid;
        HashMap<String, String> params = NsRequests.buildBindParams(data, null);
        if (params == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        // Both callbacks read this start time to report the elapsed milliseconds in the "time"
        // field.
        final long startTime = System.currentTimeMillis();
        NsRequests.queryBindTel(ctx, params, new Rpc.RpcCallback() {
            @Override
            public void onSuccess(Object object) {
                // Whatever the RPC delivers is cast to BindRes; handleResult treats a null result
                // as a failure.
                handleResult((BindRes) object);
            }

            @Override
            public void onFailure(IOException e) {
                // A transport failure is tracked as "failed" with its elapsed time, then the
                // callback gets false, and then the exception text is reported.
                Map<String,Object> statusParams = new HashMap<>();
                statusParams.put("status","failed");
                statusParams.put("time",String.valueOf(System.currentTimeMillis()-startTime));
                OmegaTracker.trackEvent("tone_p_x_sdk_request_ck","",statusParams,true);

                if (callback != null) {
                    callback.onResult(false);
                }

                reportError(e.toString());
            }


            public void handleResult(BindRes res) {

                // "success" here only means a response arrived; whether the bind worked is checked
                // below.
                Map<String,Object> statusParams = new HashMap<>();
                statusParams.put("status","success");
                statusParams.put("time",String.valueOf(System.currentTimeMillis()-startTime));
                OmegaTracker.trackEvent("tone_p_x_sdk_request_ck","",statusParams,true);

                // A null response, a nonzero code or missing data all fail; the server message is
                // reported, or null if there was no response.
                if (res == null || res.code != 0 || res.data == null) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    reportError(res != null ? res.msg : null);
                    return;
                }

                // The server's status and tel are combined with encodeData taken from the
                // request's own bindData.
                BindData bindData = new BindData(res.data.status, res.data.tel, data.bindData.encodeData);
                // This replaces any earlier entry for this oid; updateBindData later reads it.
                SecurityCache.getInstance().putBindData(oid, bindData);

                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    /**
     * errMsg may be null; isMModify is always false from this class.
     */
    private void reportError(String errMsg) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("errMsg", errMsg);
        params.put("isMModify", false);
        OmegaTracker.trackEvent("tong_p_x_mbind_error", "", params, true);
    }

    /**
     * 刷新本地缓存的绑定数据
     */
    public void updateBindData(final Context ctx, final NsBindData data) {
        // Unlike requestBind, invalid input or a disabled bind returns without any notification.
        if (ctx == null || data == null || TextUtils.isEmpty(data.oid)) {
            return;
        }
        if (!BindChecker.isBindEnabled(ctx)) {
            return;
        }

        final String oid = data.oid;
        // This uses the lookup variant of the parameter builder, which also takes the context.
        HashMap<String, String> params = NsRequests.buildBindParamsWithLookup(ctx, data, null);
        if (params == null) {
            return;
        }
        NsRequests.preCall(ctx, params, new Rpc.RpcCallback() {
            @Override
            public void onSuccess(Object object) {
                handleResult((BindRes) object);
            }

            // A failure leaves the cached data unchanged.
            @Override
            public void onFailure(IOException e) {
            }

            public void handleResult(BindRes res) {
                if (res == null || res.code != 0 || res.data == null) {
                    return;
                }
                // Only an existing cache entry is updated; if there is none, nothing is created.
                BindData bindData = SecurityCache.getInstance().getBindData(oid);
                if (bindData == null) {
                    return;
                }

                // Server status 0 and 2 both become 0; for example, 2 is stored as 0, while any
                // other status keeps the cached value.
                if (res.data.status == 0 || res.data.status == 2) {
                    bindData.status = 0;
                }

                // An empty tel keeps the previously cached number.
                if (!TextUtils.isEmpty(res.data.tel)) {
                    bindData.tel = res.data.tel;
                }
            }
        });
    }
}
