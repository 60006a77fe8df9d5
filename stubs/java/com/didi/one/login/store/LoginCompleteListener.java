package com.didi.one.login.store;

import android.app.Activity;

/**
 * Stand-in (passport client): told by the login screen when it has logged the user in.
 */
public interface LoginCompleteListener {
    void onLoginComplete(Activity activity, ChangePhoneCallback callback);
}
