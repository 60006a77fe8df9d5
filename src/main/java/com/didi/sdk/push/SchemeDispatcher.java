/*
 * An activity with no UI of its own that only forwards the intent it was started with.
 */
package com.didi.sdk.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.sdk.push.getui.handle.GPushRedirectImp;
import com.didi.sdk.push.xiaomi.MiPushReceiver;

/**
 * Opened by a tapped push notification (CommonNotification): brings the main screen up, routes the
 * push's extras through GPushRedirectImp (Getui) and MiPushReceiver (Xiaomi) on top of it, and closes.
 */
public class SchemeDispatcher extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CLEAR_TOP with SINGLE_TOP reuses a running main screen and drops the activities above
        // it, instead of stacking a new instance.
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        GPushRedirectImp.getInstance().redirect(getIntent(), this);
        MiPushReceiver.dispatcherMiPush(this, getIntent());
        // Finishes at once, after both routers have seen the intent, so nothing of it is left on
        // the back stack.
        finish();
    }
}
