package com.didi.one.login.store;

/**
 * Login listener types of the app.
 */
public class LoginListeners {

    /**
     * Told after each login (onSucc) and each abandoned one (onFail); it is the sign-in SDK's
     * login state listener, so the facade hands it on as it is.
     */
    public interface LoginListener extends com.didi.unifylogin.listener.LoginListeners.LoginStateListener {
    }
}
