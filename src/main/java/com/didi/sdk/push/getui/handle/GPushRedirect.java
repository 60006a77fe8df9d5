/*
 * A single-method contract; the activity is passed so that an implementation can start screens
 * from it.
 */
package com.didi.sdk.push.getui.handle;

import android.app.Activity;
import android.content.Intent;

/**
 * Routes a tapped push notification's intent from the activity it opened.
 */
public interface GPushRedirect {
    void redirect(Intent intent, Activity context);
}
