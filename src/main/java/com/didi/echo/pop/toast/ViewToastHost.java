/*
 * Inflates and binds a fresh view at each show* call, and keeps it with the dismiss callback and
 * the back-key flag for the subclass's show and dismiss.
 */
package com.didi.echo.pop.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.didi.echo.pop.R;

/**
 * A host that builds the toast's view as soon as its content is given.
 */
abstract class ViewToastHost<H> implements ToastDisplay<H> {

    protected View view;

    protected EchoToast.DismissCallback listener;

    protected boolean cancelable = true;

    private final ToastViewBinder binder = new ToastViewBinder();

    @Override
    public void attach(H host, EchoToast.DismissCallback listener) {
        this.listener = listener;
    }

    @Override
    public void showProgress(Context context, ToastParams params) {
        view = LayoutInflater.from(context).inflate(R.layout.v_toast_simple, null);
        binder.bindProgress(view, params);
        // Only a progress toast sets this flag; simple and complex toasts keep its earlier value,
        // which is true at first.
        cancelable = params.getCancelable();
    }

    @Override
    public void showSimple(Context context, SimpleParams params) {
        view = LayoutInflater.from(context).inflate(R.layout.v_toast_simple, null);
        binder.bindSimple(view, params);
    }

    @Override
    public void showComplex(Context context, ComplexParams params) {
        view = LayoutInflater.from(context).inflate(R.layout.v_toast_complex, null);
        binder.bindComplex(view, params);
    }
}
