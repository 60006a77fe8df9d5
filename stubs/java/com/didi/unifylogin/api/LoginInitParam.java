package com.didi.unifylogin.api;

import com.didi.unifylogin.base.log.LoginLogger;
import com.didi.unifylogin.base.net.LoginEnvironmentProvider;
import com.didi.unifylogin.listener.LoginListeners;

/**
 * Stand-in for the sign-in SDK's set-up: what the app hands to OneLoginFacade.init.
 */
public class LoginInitParam {
    public final int requestCode;
    public LoginListeners.LanguageListener languageListener;
    public LoginListeners.LocationListener locationListener;
    public LoginLogger logger;
    public LoginEnvironmentProvider environmentProvider;
    public LoginListeners.WebViewListener webViewListener;
    public LoginListeners.DeviceIdListener deviceIdListener;

    public LoginInitParam(int requestCode) {
        this.requestCode = requestCode;
    }
}
