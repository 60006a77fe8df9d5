/*
 * Static entry points for masked-number calling: they record the tracking role and business tag,
 * keep per-order bind state in SecurityCache, and hand dialing and binding to NsSchemeDispatcher
 * and BindRequester. prepareBind turns a server bind string into one of three outcomes: unbind,
 * reuse a cached result, or request or rebind. It reports through the shared callback, which
 * forwards success or failure to the single static BindStateListener. The callback's onStart
 * consumes the transfer flag set by setEnabled to show one extension-number tip dialog. Local
 * service config is read back from SpUtil as JSON and drives the security switch, call timeout and
 * expiry window.
 */
package com.didi.sdk.numsecurity.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.didi.sdk.numsecurity.api.Model.BindData;
import com.didi.sdk.numsecurity.api.Model.BindInfo;
import com.didi.sdk.numsecurity.api.Model.LocationInfo;
import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.Model.NsCall;
import com.didi.sdk.numsecurity.dialog.BindRequester;
import com.didi.sdk.numsecurity.dialog.DialogManager;
import com.didi.sdk.numsecurity.net.model.NsNetConfig;
import com.didi.sdk.numsecurity.storage.NsStorage;
import com.didi.sdk.numsecurity.tracking.OmegaTracker;
import com.didi.sdk.numsecurity.utils.NsConstant;
import com.didi.sdk.numsecurity.utils.NsSchemeDispatcher;
import com.didi.sdk.numsecurity.utils.SecurityCache;
import com.didi.sdk.numsecurity.utils.SpUtil;
import com.didi.sdk.numsecurity.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class NumSecurityImpl implements BindHandler {
    /**
     * Optional area code (010, 02 plus a digit, or 0, a digit from 3 to 9 and two more digits)
     * followed by a 6 to 8 digit local number; group 1 is the area code, group 2 the local part.
     */
    private static final String PHONE_REGEX = "^(010|02\\d|0[3-9]\\d{2})?(\\d{6,8})$";
    private static final Pattern PHONE_PATTERN = Pattern.compile(PHONE_REGEX);
    public static final String TAG = "NumSecuritySDK";
    /**
     * Guards the one-time OmegaTracker.init done by init.
     */
    private static boolean sIniting = false;
    /**
     * Shared by every caller; each prepareBind call replaces it, so only the latest listener hears
     * onResult.
     */
    private static BindStateListener sBindStateListener;

    /**
     * Sets the transfer flag that callback.onStart checks and clears before showing the extension
     * tip.
     */
    public static void setEnabled(Context context, boolean e) {
        NsStorage.setTransferPhoneNumber(context, e);
    }

    public interface BindStateListener {
        void onEnable();

        void onDisable();
    }

    /**
     * Records the role from the location before saving bind data and fetching, so tracking carries
     * the right role.
     */
    public static void start(Context context, LocationInfo locationInfo) {
        OmegaTracker.setPassengerRole(locationInfo);
        NsSchemeDispatcher.saveBindDataAndFetch(context, locationInfo, null);
    }

    /**
     * An open mask switch passes false to setPassengerRole and a closed one passes true, then the
     * scheme config is dispatched.
     */
    public static void setSecure(Context context, boolean isTelMaskSwitchOpen) {
        OmegaTracker.setPassengerRole(true);
        if (isTelMaskSwitchOpen) {
            OmegaTracker.setPassengerRole(false);
        } else {
            OmegaTracker.setPassengerRole(true);
        }

        NsSchemeDispatcher.dispatchSchemeConfig(context);
    }

    public static void enable(Context context) {
        OmegaTracker.setPassengerRole(true);
        NsSchemeDispatcher.dispatchSchemeConfig(context);
    }

    /**
     * 拨打电话
     * <b>注意:参数context为Activity对象</b>
     *
     * @param context context-上下文，Activity或者FragmentActivity.
     * @param call    需拨打的电话
     */
    public static void makeCall(@NonNull Context context, @NonNull NsCall call) {
        // Both arguments are required; either being null shows a toast and throws
        // IllegalStateException.
        if (context == null || call == null) {
            ToastUtil.showToast(context, "makeCall，context == null || call == null");
            throw new IllegalStateException("Params can't be null");
        }
        // Dialing needs an Activity, so any other Context type throws before tracking is
        // initialised.
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("Context should be an Activity");
        }

        init(context);

        NsSchemeDispatcher.dispatchCall(context, call, callback);
    }

    /**
     * Shared by makeCall and every bind path; onResult is how prepareBind's outcome reaches
     * sBindStateListener.
     */
    private static BindRequester.BindCallback callback =
            new BindRequester.BindCallback() {

                @Override
                public void onStart(Activity activity, String calledTel, String bindTel, NsConstant.RoleIdentity roleIdentity) {
                    // Clearing the flag before dialing means the tip dialog appears once per
                    // setEnabled(context, true).
                    if (NsStorage.isTransferPhoneNumber(activity)) {
                        NsStorage.setTransferPhoneNumber(activity, false);
                        callPhone(activity, bindTel, roleIdentity);
                    }
                }

                @Override
                public void onResult(boolean isSuccess) {
                    if (sBindStateListener != null) {
                        if (isSuccess) {
                            sBindStateListener.onEnable();
                        } else {
                            sBindStateListener.onDisable();
                        }
                    }
                }
            };

    /**
     * 弹窗成功后提示拨打分机号
     *
     * @param bindTel 分机号
     */
    private static void callPhone(Activity activity, String bindTel, NsConstant.RoleIdentity roleIdentity) {
        // Landline form: "01012345678" splits into "010" and "12345678" and is shown as
        // "010-12345678".
        if (bindTel.matches(PHONE_REGEX)) {
            Matcher matcher = PHONE_PATTERN.matcher(bindTel);
            if (!matcher.find()) {
                return;
            }
            bindTel = matcher.group(1) + "-" + matcher.group(2);

            DialogManager.showTipDialog(activity, bindTel, roleIdentity);
            return;
        }

        // Other numbers get spaces after the 3rd and 7th digits: "13800138000" becomes "138
        // 00138000", then "138 0013 8000".
        StringBuilder sb = new StringBuilder(bindTel);
        // A short number makes insert throw, so it keeps whatever spacing succeeded: "12345"
        // becomes "123 45" and the second insert fails.
        try {
            sb.insert(3, " ");
            sb.insert(8, " ");
        } catch (Exception e) {
            // 号码过短时按原样显示
        }

        bindTel = sb.toString();

        DialogManager.showTipDialog(activity, bindTel, roleIdentity);
    }

    public static void callWithOrder(Context context, NsCall call) {
        // Uses the bind data cached for the call's order id, which may be null if prepareBind
        // never stored it for that order.
        NsBindData data = SecurityCache.getInstance().getNsBindData(call.oriderId);

        DialogManager.showEditPhoneDialog(context, data, call, true);
    }

    /**
     * 最终判定是否需要绑定
     */
    public static boolean isBindRequired(Context context, String bindDataStr) {
        // Binding is needed when the server switch is on or the bind string has status 0 or 1.
        return isSecurityOn(context) || hasValidBind(bindDataStr);
    }

    /**
     * 获取呼叫超时时长, 没有配置时返回0
     */
    public static long getCallTimeout(Context context) {
        NsNetConfig config = getConfig(context);
        // With no stored config the timeout is 0.
        return config != null ? config.getCheckStatuswaitTimes() : 0;
    }

    /**
     * 准备绑定
     * <br/> 注意点<br/>
     * 服务端返回绑定字段，不为空是已绑定 需要调用绑定接口进行绑定；返回为空，那么取消绑定
     *
     * @param bizTag     业务标签
     */
    public static void bindWithListener(Activity context, NsBindData bindInfo,
                                        String bizTag, BindStateListener listener) {
        SpUtil.putString("key_business_id", bizTag, context);
        prepareBind(context, bindInfo, bizTag, listener);
    }

    public static void bind(Activity context, NsBindData bindInfo, String bizTag) {
        bindWithListener(context, bindInfo, bizTag, null);
    }

    public static void prepareBind(Activity context, NsBindData nsData, String bizTag) {
        prepareBind(context, nsData, bizTag, null);
    }

    /**
     * Business tag and listener are set before any check, so even the early failure below reaches
     * the new listener.
     */
    public static void prepareBind(Activity context, NsBindData nsData, String bizTag, BindStateListener listener) {
        OmegaTracker.setBizTag(bizTag);

        init(context);

        SpUtil.putString("key_business_id", bizTag, context);
        sBindStateListener = listener;

        // A missing Activity, data or order id reports failure and stops.
        if (context == null || nsData == null || TextUtils.isEmpty(nsData.oid)) {
            ToastUtil.showToast(context, "prepareBind，context == null || nsData == null || TextUtils.isEmpty(nsData.oid)");
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        String oriderId = nsData.oid;
        // 绑定串为空，解绑
        if (TextUtils.isEmpty(nsData.bindStr)) {
            SecurityCache.getInstance().removeNsBindData(oriderId);
            SecurityCache.getInstance().removeBindData(oriderId);
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // 如果新绑定串和缓存中的绑定串不相等，则清除缓存
        Gson gson = new Gson();
        // bindStr is JSON for BindData; its encodeData is compared with the cached copy.
        nsData.bindData = gson.fromJson(nsData.bindStr, BindData.class);
        String newbind = nsData.bindData.encodeData;

        NsBindData nsBindData = SecurityCache.getInstance().getNsBindData(oriderId);

        // A changed encodeData discards the resolved BindData so the order is bound again; the new
        // NsBindData is cached either way.
        if (!TextUtils.isEmpty(newbind)
                && nsBindData != null && nsBindData.bindData != null
                && !newbind.equals(nsBindData.bindData.encodeData)) {
            SecurityCache.getInstance().removeBindData(oriderId);
        }
        SecurityCache.getInstance().putNsBindData(oriderId, nsData);
        // 已有有效数据
        if (SecurityCache.getInstance().getBindData(oriderId) != null) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        // A phone number the user edited, if any, takes priority: statuses 0 and 1 rebind with it
        // instead of the server tel.
        String modifyTel = SecurityCache.getInstance().getModifyTel(context, nsData.tel);
        // Status 0 requests a fresh bind, 1 is stored as an active status-0 bind, 2 is stored
        // unchanged; any other status stores nothing and calls no callback.
        switch (nsData.bindData.status) {
            case 0:
                if (!TextUtils.isEmpty(modifyTel)) {
                    NsSchemeDispatcher.rebindPhone(context, nsData, modifyTel, callback);
                } else {
                    BindRequester bindRequester = new BindRequester();
                    bindRequester.requestBind(context, nsData, callback);
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(modifyTel)) {
                    NsSchemeDispatcher.rebindPhone(context, nsData, modifyTel, callback);
                } else {
                    BindData data = new BindData(0, nsData.bindData.tel, nsData.bindData.encodeData);
                    SecurityCache.getInstance().putBindData(oriderId, data);
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }
                break;
            case 2:
                BindData data1 = new BindData(nsData.bindData.status, nsData.bindData.tel, nsData.bindData.encodeData);
                SecurityCache.getInstance().putBindData(oriderId, data1);
                if (callback != null) {
                    callback.onResult(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 拨打电话
     */
    public static void dial(Context context, NsCall nsCall) {
        NsSchemeDispatcher.dispatchCallWithBind(context, nsCall);
    }

    /**
     * 拨打电话 (主叫号码)
     */
    public static void dialWithBinding(Context context, NsBindData nsBindData, NsCall nsCall) {
        NsSchemeDispatcher.dispatchCallForData(context, nsBindData, nsCall);
    }

    @Override
    public void bind(Context context, BindInfo bindInfo) {
        // Wraps bindJson as encodeData with status 0 and dials from the user's own number; no
        // order id is set.
        NsBindData nsData = new NsBindData();

        nsData.tel = bindInfo.tel;
        nsData.token = bindInfo.token;

        BindData bindData = new BindData(0, bindInfo.tel, bindInfo.bindJson);
        nsData.bindData = bindData;

        NsCall call = new NsCall();
        call.callerMobileNum = bindInfo.tel;
        dialWithBinding(context, nsData, call);
    }

    /**
     * 恢复绑定关系
     */
    public static void restoreBinding(Context context, BindInfo info) {
        // Rebuilds a driver-side bind from stored info; bindJson must be a JSON object with
        // "encodeData" and "status".
        NsBindData nsData = new NsBindData();
        nsData.tel = info.tel;
        nsData.token = info.token;
        nsData.oid = info.oid;
        nsData.roleIdentity = NsConstant.RoleIdentity.DRIVER;
        try {
            NsCall call = new NsCall();
            call.callerMobileNum = info.tel;
            JSONObject oriData = new JSONObject(info.bindJson);
            String bindData = oriData.getString("encodeData");
            int status = oriData.getInt("status");
            nsData.bindData = new BindData(status, info.tel, bindData);

            call.callerMobileNum = info.tel;
            dialWithBinding(context, nsData, call);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除绑定
     */
    public static void clearBinding(String bizTag, String orderId) {
        // Drops only the resolved BindData; the cached NsBindData stays, so the next prepareBind
        // for this order binds again.
        SecurityCache.getInstance().removeBindData(orderId);
    }

    /**
     * 拨打被叫号码 (被叫号码)
     */
    public static void dialCallee(@NonNull Context context, @NonNull NsCall nsCall) {
        NsSchemeDispatcher.dialPhone(context, nsCall.calledMobileNum, nsCall);
    }

    /**
     * 关闭安心通话SDK的所有弹窗
     */
    public static void release() {
        // Closes the modify, call and current dialogs.
        DialogManager.dismissModifyDialog();
        DialogManager.dismissCallDialog();
        DialogManager.dismissCurrentDialog();
    }

    public static void stop() {
    }

    /**
     * 获取本地保存的服务配置
     */
    public static NsNetConfig getConfig(Context context) {
        if (context == null) {
            return null;
        }
        String s = SpUtil.getString("config", context);
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        NsNetConfig config = null;
        try {
            Gson gson = new Gson();
            config = gson.fromJson(s, NsNetConfig.class);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return config;

    }

    private static void init(@NonNull Context context) {
        // Runs the tracker init only on the first makeCall or prepareBind.
        if (!sIniting) {
            OmegaTracker.init(context);
            sIniting = true;
        }
    }

    private static boolean isAllowedCall(Context context, NsBindData data) {
        boolean isTelOpened = NsStorage.isTransferPhoneNumber(context);
        if (!isTelOpened) {
            return false;
        }

        boolean isTelMaskOpen = isSecurityOn(context);

        boolean hasValidBind = false;
        if (data != null && !TextUtils.isEmpty(data.bindStr)) {
            // 判断在已有绑定关系的情况下，是否需要进行电话转接
            Gson gsonBind = new Gson();
            BindData bindStatus = gsonBind.fromJson(data.bindStr, BindData.class);
            // 只有状态为0或1的绑定串才认为是有效绑定
            if (bindStatus != null && (bindStatus.status == 0 || bindStatus.status == 1)) {
                hasValidBind = true;
            }
        }

        if (isTelMaskOpen || hasValidBind) {
            return true;
        }
        return false;
    }

    private static boolean isSecurityOn(Context context) {
        boolean isTelMaskSwitchOpen = false;
        NsNetConfig nsNetConfig = getConfig(context);
        if (nsNetConfig != null) {
            // The switch counts as on only when isSupportNs equals 1; with no config it is off.
            isTelMaskSwitchOpen = nsNetConfig.getIsSupportNs() == 1;
        }
        return isTelMaskSwitchOpen;
    }

    private static boolean hasValidBind(String bindStr) {
        if (TextUtils.isEmpty(bindStr)) {
            return false;
        }
        // 判断在已有绑定关系的情况下，是否需要进行电话转接
        Gson gsonBind = new Gson();
        BindData bindStatus = gsonBind.fromJson(bindStr, BindData.class);
        // 只有状态为0或1的绑定串才认为是有效绑定
        return bindStatus != null && (bindStatus.status == 0 || bindStatus.status == 1);
    }

    /**
     * ts is in seconds and 0 means no timestamp, which never expires. The limit comes from the
     * config in seconds, or 3600 s without one. For example, with a 1800 s limit and ts 2000 s in
     * the past, 2000 000 ms exceeds 1800 000 ms, so the result is true.
     */
    public static boolean isExpired(Context context, long ts) {
        if (ts == 0) {
            return false;
        }

        long now = System.currentTimeMillis();

        NsNetConfig config = getConfig(context);

        long expire = ts * 1000;
        long mills = config != null ? config.getOrderOverCallLimitTime() * 1000L : 3600 * 1000;

        if ((now - expire) > mills) {
            return true;
        }
        return false;
    }

    public interface ConfigListener {
        void onConfigLoaded(NsNetConfig config);
    }
}
