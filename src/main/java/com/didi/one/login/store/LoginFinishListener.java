/*
 * The callback passes the finishing activity, so the listener can act on it directly.
 */
package com.didi.one.login.store;

import android.app.Activity;

/**
 * The single listener told when the login page is done; the activity is the one that finished it.
 */
public interface LoginFinishListener {
    void onLoginFinish(Activity activity);
}
