/*
 * Base activity that implements PayView with EchoToast: loading uses one progress toast, while
 * error, success and notice each show a simple toast with the matching icon. showLoading and
 * hideLoading share the toast and toastShowing fields, so a second showLoading before hideLoading
 * is ignored rather than stacking a second progress toast. Subclasses also get reflective
 * presenter creation and a formatter for a pay way's name and balance.
 */
package com.didi.sdk.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.didi.echo.R;
import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.SimpleParams;
import com.didi.echo.pop.toast.ToastParams;
import com.didi.hotpatch.Hack;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didi.sdk.pay.util.PayUtils;

import java.lang.reflect.InvocationTargetException;

public class BasePayActivity extends FragmentActivity implements PayView {
    private EchoToast toast = null;
    private boolean toastShowing = false;

    public BasePayActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void showLoading(String message, boolean cancelable) {
        // Ignores the call while a progress toast is up, even if the message or cancelable flag
        // differ; hideLoading has to run first.
        if (toastShowing) return;
        ToastParams params =
            new ToastParams.ProgressParamsBuilder(this).setText(message)
                .setCancelable(cancelable)
                .getParams();
        toast = EchoToast.createProgress(this, params).show();
        toastShowing = true;
    }


    @Override public void showLoading(boolean cancelable) {
        showLoading("请稍候...", cancelable);
    }

    @Override public void hideLoading() {
        // With no toast showing this only resets the flag, and resetting it is what lets the next
        // showLoading go through.
        if (toast != null) {
            toast.dismiss();
            toast = null;
        }
        toastShowing = false;
    }

    @Override public void showError(String error) {
        SimpleParams params =
            new SimpleParams.Builder(this).setIconType(SimpleParams.IconType.ERROR)
                .setMessage(error)
                .getParams();
        EchoToast.createSimple(this, params, 1).show();
    }

    @Override public void showSuccess(String message) {
        SimpleParams params =
            new SimpleParams.Builder(this).setIconType(SimpleParams.IconType.SUCCESS)
                .setMessage(message)
                .getParams();
        EchoToast.createSimple(this, params, 1).show();
    }

    @Override public void showNotice(String notice) {
        SimpleParams params =
            new SimpleParams.Builder(this).setIconType(SimpleParams.IconType.NOTICE)
                .setMessage(notice)
                .getParams();
        EchoToast.createSimple(this, params, 1).show();
    }

    public <P extends PayPresenter> P createPresenter(Class<P> presenterClass) {
        if (presenterClass == null) return null;
        PayPresenter presenter = null;
        try {
            // Takes the first public constructor and passes this activity twice, matching a
            // (Context, PayView) constructor such as BasePayPresenter's; if one of the caught
            // reflection exceptions is thrown, the method returns null.
            presenter = (PayPresenter) presenterClass.getConstructors()[0].newInstance(this, this);
        } catch (InstantiationException | IllegalAccessException
            | InvocationTargetException e) {
        }
        return (P) presenter;
    }


    protected String formatPayWayText(PayWayInfo payWays) {
        // Joins the name, three spaces, the trimmed balance, one space and the yuan string; e.g. a
        // name "Wallet" with balance 12.5 gives "Wallet   ", then the trimmed form of "12.5", then
        // " " and the yuan text.
        return new StringBuilder(payWays.mPayName).append("   ")
            .append(formatBalance(payWays.mBalance))
            .append(" ")
            .append(getString(R.string.yuan))
            .toString();
    }

    private String formatBalance(double number) {
        return PayUtils.trimDecimalString(String.valueOf(number));
    }
}
