/*
 * Drives the native cancel flow for one order as a process-wide singleton. queryCancelTrip asks
 * the server for fee information (type 1) and shows a confirm dialog, and confirming sends type 2
 * through requestCancelTrip, whose result goes to the listener given in setResponseListener.
 * fetchCancelReasons or openReasonSelector show a reason list, and picking an entry sends it
 * through submitCancelReason, after which the helper resets itself. Callers set an activity
 * context and order id, plus the carpool flag and listener where needed, before starting. Each of
 * the four requests is dropped while mIsLoading is set, and reset clears all state including the
 * static instance.
 */
package com.didi.echo.bussiness.onservice;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.didi.echo.R;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.onservice.model.CarCancelReason;
import com.didi.echo.bussiness.onservice.model.CarCancelReasonPage;
import com.didi.echo.bussiness.onservice.model.CarCancelTrip;
import com.didi.echo.bussiness.onservice.view.CancelReasonAdapter;
import com.didi.echo.lib.net.rpc.CarRequestApi;
import com.didi.echo.lib.util.EventTracker;
import com.didi.echo.lib.util.StringUtil;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.echo.pop.toast.ComplexParams;
import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.SimpleParams;
import com.didi.echo.pop.toast.ToastParams;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.push.http.BaseObject;

import java.util.List;
import java.util.Map;

public class CancelTripHelper extends BaseObject {


    /**
     * Used as a FragmentActivity for dialogs and as an Activity in fetchCancelReasons, so it must
     * be an activity. reset sets it to null, which makes isContextValid fail and stops pending
     * callbacks before their screen work.
     */
    private Context mContext;
    /**
     * Empty after reset, so queryCancelTrip and fetchCancelReasons return early until setOrderId
     * is called again.
     */
    private String mOid;
    private EchoToast mEchoLoadingDialog;
    /**
     * Set true before each request and cleared in its callback or by reset; while true, new
     * requests are silently ignored rather than queued.
     */
    private boolean mIsLoading = false;
    /**
     * Once an instance exists, getInstance ignores its context argument, so setContext is the only
     * way to point the helper at another activity.
     */
    private static CancelTripHelper instance;
    private EchoDialogFragment mTipDialog;
    private EchoDialogFragment mReasonDialog;
    /**
     * Receives every confirm result, but a query result only when its errno is non-zero.
     */
    private ResponseListener<CarCancelTrip> mCallBack;

    private boolean mIsCarPool = false;

    /**
     * Sent as the cancel type to submitCancelReason: 1 asks for cancel information, 2 confirms the
     * cancel.
     */
    public static final int TYPE_QUERY = 1;
    public static final int TYPE_CONFIRM = 2;

    /**
     * Static flags that outlive instances; reset clears inProcess but not needShowReason, and
     * CancelTripSelectReasonActivity sets inProcess on "orderRetry".
     */
    public static boolean inProcess = false;
    public static boolean needShowReason = false;

    private CancelTripHelper(Context context) {
        // Logs the stack of every construction to show which caller created the singleton.
        LogUtil.d("cancel trip CancelTripHelper " + Log.getStackTraceString(new Throwable()));
        mContext = context;
    }

    /**
     * Synchronized so concurrent first calls cannot build two helpers.
     */
    public static synchronized CancelTripHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CancelTripHelper(context);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;

    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setOrderId(String orderId) {
        this.mOid = orderId;
    }

    public void setIsCarPool(boolean mIsCarPool) {
        this.mIsCarPool = mIsCarPool;
    }

    public void setResponseListener(ResponseListener<CarCancelTrip> lis) {
        this.mCallBack = lis;
    }

    public static boolean getInProcess() {
        return inProcess;
    }

    public static void setInProcess(boolean inProcess) {
        CancelTripHelper.inProcess = inProcess;
    }

    public void reset() {
        LogUtil.d("CancelTrip cancel trip  reset " + Log.getStackTraceString(new Throwable()));
        dismissDialogs();
        mContext = null;
        mOid = "";
        mCallBack = null;
        // Clearing instance makes the next getInstance build a fresh helper, while this object
        // still receives callbacks already in flight, which then see a null context and stop
        // early.
        instance = null;
        mIsLoading = false;
        inProcess = false;
        mIsCarPool = false;
    }

    /**
     * Each dialog is dismissed only if present, and its reference is cleared either way.
     */
    public void dismissDialogs() {
        if (mTipDialog != null) {
            mTipDialog.dismiss();
        }
        mTipDialog = null;
        if (mReasonDialog != null) {
            mReasonDialog.dismiss();
        }
        mReasonDialog = null;
        if (mEchoLoadingDialog != null) {
            mEchoLoadingDialog.dismiss();
        }
        mEchoLoadingDialog = null;
    }

    public static boolean getNeedShowReason() {
        return needShowReason;
    }

    public static void setNeedShowReason(boolean needShowReason) {
        CancelTripHelper.needShowReason = needShowReason;
    }

    /**
     * Query cancel info from net and show a confirm dialog
     */
    public void queryCancelTrip() {
        if (!isContextValid()) {
            return;
        }
        if (StringUtil.isEmpty(mOid)) {
            return;
        }

        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        // The toast is kept in a final local so the callback dismisses this exact toast, even if
        // another request later creates a new one.
        final EchoToast loadingToast = EchoToast.createProgress(mContext, new ToastParams.ProgressParamsBuilder(mContext).setText(mContext.getString(R.string.loading_txt)).getParams()).show();

        CarRequestApi.submitCancelReason(mContext, mOid, TYPE_QUERY, "", new ResponseListener<CarCancelTrip>() {
            @Override
            public void onFinish(CarCancelTrip object) {
                super.onFinish(object);
                handleTrip(object);

            }

            private void handleTrip(final CarCancelTrip carCancelTrip) {
                LogUtil.d("cancel trip " + carCancelTrip.toString());
                // Loading is cleared before the context check, so a callback arriving after the
                // activity is gone still lets later requests run.
                mIsLoading = false;
                if (!isContextValid()) {
                    return;
                }
                loadingToast.dismiss();
                // errno 0 with a non-empty feeMsg opens the confirm dialog, errno 0 with an empty
                // feeMsg does nothing at all, and a non-zero errno goes to the listener.
                if (carCancelTrip.errno == 0) {
                    if (!StringUtil.isEmpty(carCancelTrip.feeMsg)) {
                        showCancelConfirmDialog(carCancelTrip);
                    }
                } else if (mCallBack != null) {
                    mCallBack.onFinish(carCancelTrip);
                }
            }
        });
    }

    /**
     * On API 17 exactly, it also fails when the FragmentActivity is destroyed; on every other
     * level only a null context fails, so e.g. a destroyed activity on API 21 still passes.
     */
    private boolean isContextValid() {
        if (Build.VERSION.SDK_INT == 17) {
            if (mContext == null || ((FragmentActivity) mContext).isDestroyed()) {
                return false;
            }
            return true;
        } else {
            return mContext == null ? false : true;
        }
    }

    /**
     * show alertdialog for cancel tip information
     */
    private void showCancelConfirmDialog(CarCancelTrip carCancelTrip) {
        if (!isContextValid()) {
            return;
        }

        String positiveButtonName;
        String negativeButtonName;
        // Carpool orders get cancel / continue-pool buttons; others get yes / no.
        if (!mIsCarPool) {
            positiveButtonName = mContext.getResources().getString(R.string.uber_common_yes);
            negativeButtonName = mContext.getResources().getString(R.string.uber_common_no);
        } else {
            positiveButtonName = mContext.getResources().getString(R.string.trip_cancel);
            negativeButtonName = mContext.getResources().getString(R.string.trip_cancel_continue_pool);
        }

        EchoDialogFragment.Builder builder = new EchoDialogFragment.Builder(mContext);
        builder
                .setTitle(mContext.getResources().getString(R.string.trip_cancel_trip_title))
                .setMessage(carCancelTrip.feeMsg.replaceAll("<br>", ""))
                .setCancelButton(negativeButtonName, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> params = EventTracker.getCommonParams();
                        params.put("orderID", mOid);
                        EventTracker.trackEvent("gulf_p_u_wfpu_canceln_ck", "", params);
                        // Declining ends the whole flow: dialogs are closed and the singleton is
                        // discarded.
                        reset();
                    }
                })
                .setConfirmButton(positiveButtonName, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> params = EventTracker.getCommonParams();
                        params.put("orderID", mOid);
                        EventTracker.trackEvent("gulf_p_u_wfpu_cancely_ck", "", params);
                        // The tip dialog stays open here; requestCancelTrip's callback dismisses
                        // it once the response arrives.
                        requestCancelTrip();
                    }
                })
                .setConfirmTextColor(mContext.getResources().getColor(R.color.dialog_button_red));

        mTipDialog = builder.build();

        mTipDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "");
    }

    /**
     * Request to cancel this trip
     */
    private void requestCancelTrip() {
        if (!isContextValid()) {
            return;
        }
        // Blocks a second confirm tap from sending another cancel request while the first is
        // pending.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        final EchoToast loadingToast = EchoToast.createProgress(mContext, new ToastParams.ProgressParamsBuilder(mContext).setText(mContext.getString(R.string.loading_txt)).getParams()).show();

        CarRequestApi.submitCancelReason(mContext, mOid,TYPE_CONFIRM, "", new ResponseListener<CarCancelTrip>() {
            @Override
            public void onFinish(CarCancelTrip object) {
                super.onFinish(object);
                handleTrip(object);
            }

            private void handleTrip(final CarCancelTrip carCancelTrip) {
                LogUtil.d("CancelTrip cancelTrip  carCancelTrip=" + carCancelTrip.toString());
                mIsLoading = false;
                if (!isContextValid()) {
                    return;
                }
                if (mTipDialog != null) {
                    mTipDialog.dismiss();
                }
                LogUtil.d("cancel trip " + carCancelTrip.toString());
                loadingToast.dismiss();
                // Every confirm result, success or error, goes to the listener; the helper does
                // not reset itself on this path.
                if (mCallBack != null) {
                    mCallBack.onFinish(carCancelTrip);
                }
            }
        });
    }

    public void fetchCancelReasons() {
        // Uses its own check, a cast to Activity plus isFinishing, instead of isContextValid, so a
        // non-activity context would throw a ClassCastException here.
        if (mContext == null ||((Activity)mContext).isFinishing()) {
            return;
        }
        if (StringUtil.isEmpty(mOid)) {
            return;
        }
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        CarRequestApi.getCancelReasonPage(mContext, mOid, new ResponseListener<CarCancelReasonPage>() {
            @Override
            public void onFinish(CarCancelReasonPage object) {
                super.onFinish(object);
                handlePage(object);
            }

            private void handlePage(CarCancelReasonPage carCancelReasonPage) {
                LogUtil.d("CancelTrip getCancelReason  carCancelReasonPage=" + carCancelReasonPage.toString());
                mIsLoading = false;
                if (!isContextValid()) {
                    return;
                }
                // A non-zero errno shows nothing and calls no listener.
                if (carCancelReasonPage.errno == 0) {
                    showReasonDialog(carCancelReasonPage.reasons);
                }
            }
        });
    }

    /**
     * show reason list dialog
     */
    private void showReasonDialog(List<CarCancelReason> reasons) {
        // Replaces any reason dialog already showing, so only one list is ever on screen.
        if (mReasonDialog != null) {
            mReasonDialog.dismiss();
            mReasonDialog = null;
        }
        mReasonDialog = EchoDialogFragment.createFromView(createReasonView(reasons));

        mReasonDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "");
    }

    public void openReasonSelector() {
        // Shows the list with a null reasons list and no network fetch; what the list contains
        // then depends on CancelReasonAdapter.
        showReasonDialog(null);
    }

    /**
     * create reason list view
     */
    private View createReasonView(List<CarCancelReason> reasons) {
        final CancelReasonAdapter adapter = new CancelReasonAdapter(mContext, reasons);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.view_cancel_trip_reason, null);
        ListView reasonListView = (ListView) view.findViewById(R.id.lv_cancel_reason_reason);
        reasonListView.setAdapter(adapter);
        reasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d(" onItemClick ");
                if (!isContextValid()) {
                    return;
                }
                if (adapter != null) {
                    // The tapped item's id and text are sent as the feedback reason.
                    CarCancelReason reason = (CarCancelReason) adapter.getItem(position);
                    submitCancelReason(reason.id, reason.text);
                }
            }
        });

        return view;
    }

    /**
     * submit cancel reason to net, and show toast
     */
    private void submitCancelReason(final int reasonId, final String reasonMsg) {
        if (!isContextValid()) {
            return;
        }
        if (mIsLoading) {
            return;
        }
        final EchoToast loadingToast = EchoToast.createProgress(mContext, new ToastParams.ProgressParamsBuilder(mContext).setText(mContext.getString(R.string.loading_txt)).getParams()).show();
        mIsLoading = true;

        CarRequestApi.submitFeedback(mContext, mOid, reasonId, reasonMsg, new ResponseListener<BaseObject>() {
            @Override
            public void onFinish(BaseObject object) {
                super.onFinish(object);
                // Loading is cleared and the toast dismissed before the context check, so neither
                // is left behind when the activity has gone.
                mIsLoading = false;
                loadingToast.dismiss();
                if (!isContextValid()) {
                    return;
                }
                LogUtil.d("CancelTrip doCancelReasonSubmit  baseObject=" + object.toString() + " mOid=" + mOid);

                // On success it shows a success toast, closes the reason list, records the chosen
                // reason text, and asks MainActivity to reload this order.
                if (object.errno == 0) {
                    ComplexParams.Builder builder = new ComplexParams.Builder(mContext);
                    builder.setIconType(ComplexParams.IconType.SUCCESS).
                            setTitle(R.string.trip_cancel_success_toast_message).setMessage(R.string.trip_cancel_success_toast_sub_message);
                    ComplexParams params = builder.getParams();
                    EchoToast.createComplex(mContext, params, 2).show();
                    if (mReasonDialog != null) {
                        mReasonDialog.dismiss();
                    }
                    Map<String, Object> eventParams = EventTracker.getCommonParams();
                    eventParams.put("orderID", mOid);
                    eventParams.put("reason", reasonMsg);
                    EventTracker.trackEvent("gulf_p_u_wfpu_cancelre_ck", "", eventParams);

                    // Refresh the main page for this order
                    if (mContext instanceof MainActivity && !TextUtils.isEmpty(mOid)) {
                        ((MainActivity) mContext).recoveryByOid(mOid);
                    }
                } else {

                    // On failure the server's errmsg is shown in an error toast.
                    SimpleParams params = new SimpleParams.Builder(mContext).
                            setIconType(SimpleParams.IconType.ERROR).setMessage(object.errmsg).getParams();
                    EchoToast.createSimple(mContext, params, 2).show();
                }

                // Runs after both outcomes when the context is still valid, so a submit attempt
                // always ends with the helper discarded.
                reset();

            }
        });
    }

}
