package com.didi.unifylogin.listener;

import android.app.Activity;
import android.content.Context;

import com.didi.unifylogin.listener.param.WebViewParam;

import java.util.Locale;

/**
 * Stand-in for the sign-in SDK's listener types (the SDK is not rebuilt; see OneLoginFacade).
 */
public class LoginListeners {

    public interface LanguageListener {
        String getLanguage();

        Locale getLocale();
    }

    public interface LocationListener {
        String getMapType();

        double getLat();

        double getLng();

        int getCityId();

        int getCountryId();
    }

    public interface WebViewListener {
        void openWebView(WebViewParam param);
    }

    public interface DeviceIdListener {
        String getGlobalId(Context context);

        String getCuid(Context context);
    }

    public interface LogoutListener {
        void onLogout();
    }

    /** Told after each login; onFail when a login page is left without logging in. */
    public interface LoginListener {
        void onSuccess(Activity activity, String phone);

        void onFail();
    }

    /** Told once, when a login page is left without logging in. */
    public interface ActivityFinishListener {
        void onFinish(Activity activity);
    }

    public interface TokenListener {
        void onTokenChanged(String token);
    }

    /** One-shot login listeners handed to the startLoginWith* calls. */
    public interface LoginResultListener extends LoginListener {
    }

    public interface LoginCallback extends LoginListener {
    }

    public interface LoginActionListener extends LoginListener {
    }

    public interface LoginStateListener {
        void onSucc();

        void onFail();
    }

    public interface ResultListener<T> {
        void onResult(T result);
    }

    /** Hears whether the phone of the logged-in user is verified. */
    public interface SecurityListener extends ResultListener<Boolean> {
    }

    public interface CancelAccountListener {
        void onSuccess(Activity activity);

        void onFail();
    }

    public interface ChangePhoneListener {
        void onSuccess(Activity activity);

        void onFail();
    }
}
