/*
 * Contract between EchoToast and a host: attach first, then one show* call to set the content,
 * then show, and dismiss to take the toast down.
 */
package com.didi.echo.pop.toast;

import android.content.Context;

/**
 * Where an EchoToast shows: H is what the host needs to show itself (a fragment manager, or
 * nothing). One of the show* calls records the content; show() puts it on screen.
 */
interface ToastDisplay<H> {

    void attach(H host, EchoToast.DismissCallback listener);

    void showProgress(Context context, ToastParams params);

    void showSimple(Context context, SimpleParams params);

    void showComplex(Context context, ComplexParams params);

    void show();

    void dismiss();
}
