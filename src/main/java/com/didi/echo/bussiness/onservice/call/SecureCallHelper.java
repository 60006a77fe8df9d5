/*
 * Wraps the number-security SDK so a passenger can call the taxi driver of one order, using a
 * single ServiceCallInfo fixed at construction. startSecureCall fills bind data from the logged-in
 * user's token and phone plus the order id and bind string, and hands it to the SDK. callService
 * uses isSecureCallAvailable, which asks the SDK whether bindStr needs a binding, to choose a
 * path. If no binding is needed it opens the system dialer on the called number; otherwise it
 * passes a filled NsCall to the SDK. bindOrder asks the SDK to clear the binding for the order id.
 */
package com.didi.echo.bussiness.onservice.call;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.didi.echo.bussiness.onservice.model.ServiceCallInfo;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.Model.NsCall;
import com.didi.sdk.numsecurity.api.NumSecurityImpl;
import com.didi.sdk.numsecurity.utils.NsConstant;
import com.didi.sdk.util.StringUtils;

/**
 * 安全电话
 */
public class SecureCallHelper {
    private Context context;
    private ServiceCallInfo callInfo;

    public SecureCallHelper(Context context, ServiceCallInfo info) {
        // Fails fast on a null info; the callInfo null checks in the other methods act as a second
        // guard.
        if (info == null) {
            throw new IllegalArgumentException("NSModel is null!");
        }
        this.context = context;
        this.callInfo = info;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void startSecureCall(String from) {
        if (callInfo == null) { return; }
        ServiceCallInfo model = callInfo;
        NsBindData data = new NsBindData();
        data.token = LegacyLoginFacade.getToken();
        data.tel = LegacyLoginFacade.getPhone();
        data.oid = model.orderId;
        data.roleIdentity = NsConstant.RoleIdentity.PASSENGER;
        data.bindStr = model.bindStr;
        // Binding needs an Activity, so with an application or service context this method does
        // nothing.
        if (context instanceof Activity) {
            NumSecurityImpl.bind((Activity) context, data, from);
        }
    }

    public void setSecureCallEnabled(boolean enable) {
        NumSecurityImpl.setEnabled(context, enable);
    }

    public boolean isSecureCallAvailable() {
        if (callInfo == null) { return false; }
        return NumSecurityImpl.isBindRequired(context, callInfo.bindStr);
    }

    public void callService() {
        if (callInfo == null) { return; }
        // When the SDK reports that bindStr needs no binding, the call falls back to the plain
        // dialer.
        if (!isSecureCallAvailable()) {
            // With no number there is nothing to dial, so it returns without feedback.
            if (StringUtils.isEmpty(callInfo.calledMobileNum)) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.DIAL");
            // NEW_TASK lets a non-Activity context start the dialer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + callInfo.calledMobileNum));
            // On a device with no dialer, ActivityNotFoundException is swallowed, so the tap does
            // nothing.
            try {
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
            }
        } else {
            NsCall call = new NsCall();
            call.didiCustomerServiceNumber = callInfo.customerServiceNumber;
            call.bizId = callInfo.bizId;
            call.token = callInfo.token;
            call.uid = callInfo.uid;
            call.oriderId = callInfo.orderId;
            call.calledAvatarUrl = callInfo.calledAvatarUrl;
            call.calledMobileNum = callInfo.calledMobileNum;
            call.calledName = callInfo.calledName;
            call.callerMobileNum = callInfo.callerMobileNum;
            // Roles are fixed here: the caller is always the taxi passenger and the callee the
            // taxi driver, whatever callInfo holds.
            call.callerRole = NsConstant.BizRoleIdentity.TAXI_PASSENGER;
            call.calledRole = NsConstant.BizRoleIdentity.TAXI_DRIVER;
            call.cityId = callInfo.cityId;
            // orderEndTime is always sent as 0 and is not taken from callInfo.
            call.orderEndTime = 0;
            NumSecurityImpl.makeCall(context, call);
        }
    }

    public void bindOrder() {
        // A missing info or an empty order id skips the SDK call.
        String orderId = callInfo != null ? callInfo.orderId : null;
        if (StringUtils.isEmpty(orderId)) {
            return;
        }

        NumSecurityImpl.clearBinding(null, orderId);
    }
}
