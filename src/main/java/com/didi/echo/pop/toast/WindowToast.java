/*
 * Displays the bound view through a centered, long-duration platform Toast.
 */
package com.didi.echo.pop.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Host for contexts that are no activity: a platform toast carrying the view.
 */
class WindowToast extends ViewToastHost<Object> {

    private final Toast toast;

    WindowToast(Context context) {
        // The application context, when there is one, keeps the toast from holding on to an
        // activity.
        toast = new Toast(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
    }

    @Override
    public void show() {
        // Requires an earlier show* call, because that call sets the view.
        toast.setView(view);
        toast.show();
    }

    @Override
    public void dismiss() {
        toast.cancel();
    }
}
