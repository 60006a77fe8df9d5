package com.didi.one.login.store;

import android.app.Activity;

/**
 * Stand-in (passport client): told by the register screen when the new account is logged in.
 */
public interface LoginResultDispatcher {
    void dispatch(Activity activity, ChangePhoneCallback callback);
}
