/*
 * Routes a tap on a call action for an order to the right call path, and handles number rebinding
 * and remote config storage around it. dispatchCall debounces taps through the shared
 * lastCallTime. It then sends the call either to dispatchCallWithBind or to dispatchCallByOrder,
 * which ends in doCallForMiddleTel. Both paths take the order's NsBindData from SecurityCache and,
 * when no BindData is cached under its oid, seed one from the decoded original number. In
 * doCallForMiddleTel, a status of 0 leads to a callback or a confirmation dialog plus a bind
 * update, and any other status dials the cached number. The rebind methods send a subbind request
 * and, on a good response, replace the cached BindData for the order.
 */
package com.didi.sdk.numsecurity.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.didi.sdk.numsecurity.R;
import com.didi.sdk.numsecurity.api.Model.BindData;
import com.didi.sdk.numsecurity.api.Model.LocationInfo;
import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.Model.NsCall;
import com.didi.sdk.numsecurity.api.NumSecurityImpl;
import com.didi.sdk.numsecurity.dialog.BindChecker;
import com.didi.sdk.numsecurity.dialog.BindRequester;
import com.didi.sdk.numsecurity.dialog.BindRequester.BindCallback;
import com.didi.sdk.numsecurity.dialog.DialogManager;
import com.didi.sdk.numsecurity.dialog2.NsDialog;
import com.didi.sdk.numsecurity.net.model.BindRes;
import com.didi.sdk.numsecurity.net.model.ConfigInfo;
import com.didi.sdk.numsecurity.net.model.NsNetConfig;
import com.didi.sdk.numsecurity.net.request.NsRequests;
import com.didi.sdk.numsecurity.storage.NsStorage;
import com.didi.sdk.numsecurity.tracking.OmegaTracker;
import com.didichuxing.foundation.rpc.m;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NsSchemeDispatcher {

    public static final String TAG = "NsSchemeDispatcher";

    private static HashMap<Integer, Integer> statusMap = new HashMap<Integer, Integer>();

    public static NsNetConfig netConfig;

    /**
     * Holds a new LocationInfo built from the last data passed to saveBindDataAndFetch.
     */
    public static LocationInfo currentBindData;

    public static void saveBindDataAndFetch(@NonNull Context context,
                                             @NonNull LocationInfo data,
                                             NumSecurityImpl.ConfigListener configListener) {
        if (context == null || data == null) {
            LogUtil2.log(TAG, "params can't be null");
            return;
        }
        NsSchemeDispatcher.currentBindData = new LocationInfo(data);
        fetchConfig(context);
    }

    /**
     * dispatch tel by scheme
     *
     */
    public static void dispatchSchemeConfig(@NonNull Context context) {
        if (context == null) {
            LogUtil2.log(TAG, "params can't be null");
            return;
        }
        fetchConfig(context);
    }

    /**
     * Requests the config through NsRequests with a callback that ignores failures. On success,
     * the response text is parsed with Gson and stored under KEY_NEW_CONFIG only when its sequence
     * field equals 1; any other sequence leaves the earlier stored config in place.
     */
    public static void fetchConfig(Context context) {
        NsRequests.fetchGraveyardConf(context, NsRequests.buildBaseParams(), new m.a_2() {
            @Override
            public void onFailure(IOException e) {
            }

            @Override
            public void onSuccess(Object response) {
                saveConfig((String) response);
            }

            public void saveConfig(String response) {
                // Both a parse error and a null ConfigInfo from an empty response (which throws on
                // configInfo.sequence) are caught and only logged.
                try {
                    Gson gson = new Gson();
                    ConfigInfo configInfo = gson.fromJson(response, ConfigInfo.class);
                    if (configInfo.sequence == 1) {
                        SpUtil.putString(SpUtil.KEY_NEW_CONFIG, response, context);
                    }
                } catch (Exception e) {
                    LogUtil2.logError(e.toString());
                }
            }

        });
    }

    /**
     * A call counts as valid only with a non-zero uid and a non-empty token.
     */
    private static boolean isValidCall(NsCall call) {
        if (call.uid == 0 || TextUtils.isEmpty(call.token)) {
            return false;
        }
        return true;
    }

    /**
     * Filled from the sids JSON on each dispatchCall; being a set, repeated loads of the same list
     * add no duplicates.
     */
    private static Set<String> passengerSids = new HashSet<>();

    public static void dispatchCall(Context context, NsCall call, BindCallback callback) {
        // Taps within 500 ms of the last accepted one are dropped here, before any lookup.
        if (isDoubleClick(context)) {
            return;
        }
        com.didichuxing.apollo.sdk.k exp = com.didichuxing.apollo.sdk.a_2.a("axb_passenger_sid");
        boolean ab = exp.c();
        // When c() returns false, every call goes through dispatchCallByOrder and the sid list is
        // not read.
        if (ab) {
            // The string is parsed as a JSON object holding a sids array, such as
            // {"sids":["a","b"]}. A malformed value is logged, and any sids already collected
            // still apply.
            String sid20 = exp.d().a("sids", "");
            if (!TextUtils.isEmpty(sid20)) {
                try {
                    JSONObject jsonObject = new JSONObject(sid20);
                    JSONArray sids = jsonObject.getJSONArray("sids");
                    for (int i = 0; i < sids.length(); i++) {
                        String sid = sids.getString(i);
                        passengerSids.add(sid);
                    }
                } catch (Exception e) {
                    LogUtil2.logError(e.toString());
                }
            }
            // The stored business ID is compared as a string with the collected sids; a null ID
            // matches nothing and falls through to dispatchCallByOrder.
            String businessId = SpUtil.getString(SpUtil.KEY_BUSINESS_ID, context);
            if (passengerSids.contains(businessId)) {
                // dispatchCallWithBind runs isDoubleClick again. Clearing lastCallTime first keeps
                // that second check from rejecting the tap that was just accepted.
                resetClickTime();
                dispatchCallWithBind(context, call);
            } else {
                dispatchCallByOrder(context, call, callback);
            }
        } else {
            dispatchCallByOrder(context, call, callback);
        }
    }

    /**
     * Looks up the order's bind data by call.oriderId and does nothing when it, or its inner
     * bindData, is missing.
     */
    private static void dispatchCallByOrder(Context context, NsCall call, BindCallback callback) {
        NsBindData bindData = SecurityCache.getInstance().getNsBindData(call.oriderId);
        if (bindData == null || bindData.bindData == null) {
            return;
        }
        dispatchCallForMiddleTel(context, bindData, call, callback);
    }

    /**
     * Debounces on its own, makes sure a BindData is cached under the order's oid, dials through
     * callByOrder, and then asks BindRequester to update the bind data.
     */
    public static void dispatchCallWithBind(Context context, NsCall call) {
        if (isDoubleClick(context)) {
            return;
        }
        NsBindData bindData = SecurityCache.getInstance().getNsBindData(call.oriderId);
        if (bindData == null || bindData.bindData == null) {
            return;
        }
        BindData data = SecurityCache.getInstance().getBindData(bindData.oid);
        if (data == null) {
            // When nothing is cached for the oid, seeds the cache with status 1 and the original
            // number decoded from the encoded data.
            String originPhone = PhoneNumberCipher.parseOrigin(bindData.bindData.encodeData);
            data = new BindData(1, originPhone, bindData.bindData.encodeData);
            SecurityCache.getInstance().putBindData(bindData.oid, data);
        }
        callByOrder(context, call);
        BindRequester requester = new BindRequester();
        requester.updateBindData(context, bindData);
    }

    /**
     * Uptime in ms of the last accepted tap; 0 means none, and resetClickTime restores it.
     */
    private static long lastCallTime;

    /**
     * Example: a tap at uptime 10,000 ms is accepted and stored. A tap at 10,300 is rejected
     * without updating the stored time, so one at 10,600 is accepted; rejected taps never extend
     * the window.
     */
    private static boolean isDoubleClick(Context context) {
        if (lastCallTime > 0 && SystemClock.uptimeMillis() - lastCallTime < 500) {
            ToastUtil.showToast(context, "makeCall，实现双击事件监听");
            return true;
        }
        lastCallTime = SystemClock.uptimeMillis();
        return false;
    }

    private static void resetClickTime() {
        lastCallTime = 0;
    }

    /**
     * Opens the edit-phone dialog for the order, and does nothing when the bind data is absent.
     */
    public static void dispatchCallForData(Context context,
                                           NsBindData data,
                                           NsCall call) {
        if (data == null
                || data.bindData == null) {
            return;
        }
        // pop up the modify number dialog
        DialogManager.showEditPhoneDialog(context, data, call, true);
    }


    /**
     * doCallForMiddleTel repeats this null guard. The guard's toast appears only when ToastUtil's
     * debug flag is set.
     */
    private static void dispatchCallForMiddleTel(Context context,
                                                 NsBindData bindData,
                                                 NsCall call, BindCallback callback) {
        if (context == null || bindData == null ||
                bindData.bindData == null || call == null) {
            ToastUtil.showToast(context, "dispatchCallForMiddleTel， 非空判断 停止");
            return;
        }
        doCallForMiddleTel(context, bindData, call, callback);
    }

    private static void doCallForMiddleTel(Context context, NsBindData bindData, NsCall call, BindCallback callback) {
        if (context == null || bindData == null ||
                bindData.bindData == null || call == null) {
            ToastUtil.showToast(context, "dispatchCallForMiddleTel， 非空判断 停止");
            return;
        }
        // The cache is keyed here by the bind data's oid. A miss seeds status 1 from the decoded
        // number, so a first call with nothing cached skips the status 0 branch and dials
        // directly.
        BindData data = SecurityCache.getInstance().getBindData(bindData.oid);
        if (data == null) {
            String originPhone = PhoneNumberCipher.parseOrigin(bindData.bindData.encodeData);
            data = new BindData(1, originPhone, bindData.bindData.encodeData);
            SecurityCache.getInstance().putBindData(bindData.oid, data);
        }

        // For status 0, the transfer flag in NsStorage picks one of two branches. Any other status
        // is tracked with type 1 and dialed.
        if (data.status == 0) {
            if (NsStorage.isTransferPhoneNumber(context)) {
                if (callback != null) {
                    // This branch reads the cache by call.oriderId rather than oid and returns
                    // quietly when nothing is there. context must be an Activity, or the cast
                    // throws ClassCastException.
                    BindData localData = SecurityCache.getInstance().getBindData(call.oriderId);
                    if (localData == null) {
                        return;
                    }
                    callback.onStart((Activity) context, call.oriderId, localData.tel, NsConstant.RoleIdentity.DRIVER);
                }
            } else {
                // Tracked with type 2; the number confirmation dialog is then shown and a bind
                // update is requested.
                OmegaTracker.trackEvent("tone_p_x_wfpu_mcall_ck", "", "type", "2", true);

                // pop up notice  number
                new DialogManager();
                DialogManager.showNumberConfirmDialog(context, bindData, call);
                BindRequester requester = new BindRequester();
                requester.updateBindData(context, bindData);
            }
        } else {
            OmegaTracker.trackEvent("tone_p_x_wfpu_mcall_ck", "", "type", "1", true);
            // make call
            notifyCallStatus(context, false, data.tel);
        }
    }


    /**
     * dial phone
     */
    public static void dialPhone(Context context, String tel, NsCall call) {
        // Ignores the request when the context, number or call is missing.
        if (context == null || TextUtils.isEmpty(tel) || call == null) {
            return;
        }

        Map trackMap = new HashMap<>();

        trackMap.put("calling_cell", call.callerMobileNum);
        trackMap.put("called_cell", call.calledMobileNum);
        trackMap.put("city_id", call.cityId + "");
        trackMap.put("order_id", call.oriderId);
        // Network state is sent as 1 when connected and 0 otherwise.
        trackMap.put("network", BindChecker.isNetworkConnected(context) ? "1" : "0");

        OmegaTracker.trackEvent("tone_p_x_call_ck", "", trackMap);
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + tel));
        context.startActivity(intent);
    }

    /**
     * Shows the trip tip from the stored config, with a close button and a button that dials the
     * NsCall's customer service number; no config means no dialog. The transfer flag is cleared as
     * soon as the dialog is shown, not when a button is pressed.
     */
    public static void showCustomerServiceDialog(final Context context, final NsCall call) {
        NsNetConfig config = NumSecurityImpl.getConfig(context);
        if (config == null) {
            return;
        }
        NsDialog.Builder builder = new NsDialog.Builder(context);
        builder.setMessage(config.getTripTip());
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });

        builder.setPositiveButton("呼叫示例客服", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialPhone(context, call.didiCustomerServiceNumber, call);
            }
        });
        builder.build().show();
        NsStorage.setTransferPhoneNumber(context, false);
    }


    /**
     * Dials the number cached under call.oriderId; a missing context, call or cache entry ends the
     * method without dialing.
     */
    public static void callByOrder(final Context context, final NsCall call) {
        if (context == null || call == null) {
            return;
        }
        BindData data = SecurityCache.getInstance().getBindData(call.oriderId);
        if (data == null) {
            return;
        }
        //make call
        notifyCallStatus(context, data.status == 0, data.tel);
    }

    /**
     * rebind phone
     */
    public static void rebindPhone(final Activity activity,
                                   NsBindData data, final String newTel,
                                   final BindCallback bindCallback) {
        // Sends a subbind request for data with newTel and reports the outcome through
        // bindCallback; a null data reports false at once.
        if (data == null) {
            if (bindCallback != null) bindCallback.onResult(false);
            return;
        }
        final String orderId = data.oid;

        HashMap<String, String> params = NsRequests.buildBindParams(data, newTel);

        // The start time gives the elapsed milliseconds logged with both outcomes of the request.
        final long startTime = System.currentTimeMillis();
        // change tel
        NsRequests.subbind(activity, params, new m.a_2() {
            @Override
            public void onFailure(IOException error) {
                // A transport failure tracks status failed, reports false and logs the error text
                // as a bind error with isMModify true.
                Map<String, Object> params = new HashMap<>();
                params.put("status", "failed");
                params.put("time", String.valueOf(System.currentTimeMillis() - startTime));
                OmegaTracker.trackEvent("tone_d_x_mmodify_rebind_ck", "", params, true);
                if (bindCallback != null) bindCallback.onResult(false);
                reportBindError(error.toString(), true);

            }

            @Override
            public void onSuccess(Object n) {
                handleBindResponse((BindRes) n);
            }

            public void handleBindResponse(BindRes n) {
                Map<String, Object> params = new HashMap<>();
                params.put("status", "success");
                // The success event is tracked before the response is checked, so it records that
                // a response arrived even when its code is non-zero.
                params.put("time", String.valueOf(System.currentTimeMillis() - startTime));
                OmegaTracker.trackEvent("tone_d_x_mmodify_rebind_ck", "", params, true);
                // A null response, a non-zero code, missing data or an empty tel all report false.
                // The reported message is the response's msg, or null when there is no response.
                if (n == null || n.code != 0 || n.data == null || TextUtils.isEmpty(n.data.tel)) {
                    if (bindCallback != null) bindCallback.onResult(false);
                    reportBindError(n != null ? n.msg : null, true);
                    return;
                }
                // Only the passenger role gets onStart with the new number, and it comes before
                // onResult(true).
                if (data.roleIdentity == NsConstant.RoleIdentity.PASSENGER) {
                    if (bindCallback != null) {
                        bindCallback.onStart(activity, orderId, n.data.tel, NsConstant.RoleIdentity.PASSENGER);
                    }
                }
                if (bindCallback != null) bindCallback.onResult(true);
                // refresh data
                BindData bindData = new BindData(n.data.status,
                        n.data.tel, data.bindData.encodeData);
                // The order's cache entry is replaced with the server's status and tel, keeping
                // the existing encoded data.
                SecurityCache.getInstance().putBindData(orderId, bindData);

            }
        });
    }

    private static void reportBindError(String msg, boolean isMModify) {
        Map<String, Object> params = new HashMap<>();
        params.put("errMsg", msg);
        params.put("isMModify", isMModify);
        OmegaTracker.trackEvent("tong_p_x_mbind_error", "", params, true);
    }

    /**
     * Calls rebindWithDialogAndFlag with getByIm false, so the confirmation dialog is shown again
     * after a good rebind.
     */
    public static void rebindWithDialog(final Context context,
                                         final DialogInterface dialog,
                                         NsBindData data,
                                         final NsCall call,
                                         String newTel,
                                         final String tel) {
        rebindWithDialogAndFlag(context, dialog, data, call, newTel, tel, false);
    }

    public static void rebindWithDialogAndFlag(final Context context,
                                                final DialogInterface dialog,
                                                NsBindData data,
                                                final NsCall call,
                                                final String newTel,
                                                final String tel,
                                                final boolean getByIm) {
        if (data == null) {
            return;
        }
        // The progress dialog stays up until one of the request callbacks dismisses it.
        final ProgressDialog progressDialog = BindChecker.createProgressDialog(context);
        progressDialog.show();
        final String orderId = data.oid;
        // The request is built with tel, while newTel only reaches saveModifyTel after a good
        // response.
        HashMap<String, String> params = NsRequests.buildBindParams(data, tel);
        final long startTime = System.currentTimeMillis();
        // change tel
        NsRequests.subbind(
                context, params, new m.a_2() {
                    @Override
                    public void onFailure(IOException error) {
                        // On transport failure, the dialog is closed, a rebind failure toast is
                        // shown and the failed event is tracked; the cache is left unchanged.
                        progressDialog.dismiss();
                        Toast.makeText(context, R.string.rebind_failure, Toast.LENGTH_SHORT).show();
                        Map<String, Object> params = new HashMap<>();
                        params.put("status", "failed");
                        params.put("time", String.valueOf(System.currentTimeMillis() - startTime));
                        OmegaTracker.trackEvent("tone_d_x_mmodify_rebind_ck", "", params, true);
                    }

                    @Override
                    public void onSuccess(Object bindRes) {
                        handleBindResponse((BindRes) bindRes);
                    }

                    public void handleBindResponse(BindRes bindRes) {
                        progressDialog.dismiss();

                        Map<String, Object> params = new HashMap<>();
                        params.put("status", "success");
                        params.put("time", String.valueOf(System.currentTimeMillis() - startTime));
                        OmegaTracker.trackEvent("tone_d_x_mmodify_rebind_ck", "", params, true);

                        // Any bad response shows the bind failure toast and leaves the cache and
                        // the modify dialog as they were.
                        if (bindRes == null || bindRes.code != 0 || bindRes.data == null || TextUtils.isEmpty(bindRes.data.tel)) {
                            Toast.makeText(context, R.string.number_security_toast_bind_fail, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // refresh data
                        BindData bindData = new BindData(bindRes.data.status,
                                bindRes.data.tel, data.bindData.encodeData);
                        // The cached BindData, the stored modified number and the open modify
                        // dialog are updated in that order; the cache entry keeps the existing
                        // encoded data.
                        SecurityCache.getInstance().putBindData(orderId, bindData);
                        // save new tel
                        SecurityCache.getInstance().saveModifyTel(context, newTel, tel);
                        // dismiss dialog
                        DialogManager.dismissModifyDialog();

                        // When getByIm is true, the flow ends here without the number confirmation
                        // dialog.
                        if (!getByIm) {
                            DialogManager.showNumberConfirmDialog(context, data, call);
                        }
                    }
                });
    }

    /**
     * Dials the phone through PhoneCaller with an empty second argument and callbacks that ignore
     * both results. Does nothing when the context is null or the phone is empty.
     */
    private static void notifyCallStatus(Context context, boolean success, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        PhoneCaller.dialNumber(context, "", phone, new PhoneCaller.PhoneCallCallback() {
            @Override
            public void onSuccess(String userId, int result) {
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }
}
