/*
 * Adds older static entry points on top of LoginFacade, and each one forwards to a LoginFacade
 * method, to LoginListenerStore, or to the shared OneLoginFacade config and action. The listener
 * methods only add entries to or remove them from LoginListenerStore. The bridge listeners that
 * LoginFacade.init registers read those entries when a login succeeds or fails, when the token
 * changes and when user info arrives. Most start-login variants drop loginSrc, data and
 * requestCode and behave like launchLogin. Those that write setNewTask act on the one shared
 * config, so the value they leave also holds for later starts that do not set it again.
 */
package com.didi.one.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.didi.hotpatch.Hack;
import com.didi.one.login.store.LoginFinishListener;
import com.didi.one.login.store.LoginListenerStore;
import com.didi.unifylogin.api.LoginApi;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.usercenter.entity.UserInfo;

/**
 * Older entry points kept for existing callers.
 */
public class LegacyLoginFacade extends LoginFacade {

    public LegacyLoginFacade() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Stores the LoginFinishListener that LoginFacade's login-success listener and its
     * activity-finish listener call with the activity.
     */
    @Deprecated
    public static void addLoginFinishListener(LoginFinishListener finishListener) {
        LoginListenerStore.setLoginFinishListener(finishListener);
    }

    /**
     * The push caller hands a one-shot FinishCallback here; it joins the FinishCallbacks and leaves
     * the single LoginFinishListener as it is.
     */
    public static void addLoginFinishListener(LoginListenerStore.FinishCallback callback) {
        addFinishCallback(callback);
    }

    /**
     * On every login success, LoginFacade's login listener calls onSucc on each stored callback,
     * and on every failure it calls onFail. Nothing in this class removes a callback after it has
     * been called.
     */
    public static void addFinishCallback(LoginListenerStore.FinishCallback callback) {
        LoginListenerStore.addFinishCallback(callback);
    }

    public static void removeFinishCallback(LoginListenerStore.FinishCallback callback) {
        LoginListenerStore.removeFinishCallback(callback);
    }

    /**
     * The callbacks get onUserInfoChanged() with no argument when UserCenterManager reports user
     * info; to get the new data they call getUserInfo().
     */
    public static void addUserInfoListener(LoginListenerStore.UserInfoCallback listener) {
        LoginListenerStore.addUserInfoCallback(listener);
    }

    public static void removeUserInfoListener(LoginListenerStore.UserInfoCallback listener) {
        LoginListenerStore.removeUserInfoCallback(listener);
    }

    /**
     * Each callback receives the token as read again through getToken(), not the value the SDK
     * passed to its token listener.
     */
    public static void addTokenListener(LoginListenerStore.TokenCallback tokenListener) {
        LoginListenerStore.addTokenCallback(tokenListener);
    }

    public static void removeTokenListener(LoginListenerStore.TokenCallback tokenListener) {
        LoginListenerStore.removeTokenCallback(tokenListener);
    }

    /**
     * Registers nothing and always returns false. The real registration happens inside
     * LoginFacade.init through its private initListeners, which this static method does not
     * replace.
     */
    @Deprecated
    public static boolean initListeners() {
        return false;
    }

    @Deprecated
    public static void loginWithDefaultListener(Context context) {
        // A null result listener is passed on, so the caller gets no result here.
        loginWithListener(context, null);
    }

    /**
     * requestCode, loginSrc and data are not passed on. The call behaves exactly like launchLogin,
     * with canGoBack true and newTask false.
     */
    @Deprecated
    public static void startLoginForResult(@NonNull Context context,
                                           int requestCode,
                                           @NonNull String loginSrc,
                                           Bundle data) {
        launchLogin(context);
    }

    /**
     * loginSrc and data are dropped, leaving a plain launchLogin.
     */
    @Deprecated
    public static void startLoginLegacy(@NonNull Context context,
                                        @NonNull String loginSrc,
                                        Bundle data) {
        launchLogin(context);
    }

    /**
     * loginSrc and data are dropped as well.
     */
    @Deprecated
    public static void startLoginWithClick(@NonNull Context context,
                                           @NonNull String loginSrc,
                                           Bundle data,
                                           View.OnClickListener requestLodingListener) {
        // the click listener is ignored
        launchLogin(context);
    }

    /**
     * Only the activity and requestCode reach the SDK. newTask is set to false, while canGoBack
     * keeps whatever the last launch left in the shared config.
     */
    @Deprecated
    public static void startLoginForResultActivity(@NonNull Activity activity,
                                           int requestCode,
                                           @NonNull String loginSrc,
                                           Bundle data) {
        OneLoginFacade.getConfig().setNewTask(false);
        OneLoginFacade.getAction().startLoginForResult(activity, requestCode);
    }

    /**
     * Same as the activity variant, but it starts from the fragment. canGoBack is not touched here
     * either.
     */
    @Deprecated
    public static void startLoginForResultFragment(@NonNull Fragment fragment,
                                           int requestCode,
                                           @NonNull String loginSrc,
                                           Bundle data) {
        OneLoginFacade.getConfig().setNewTask(false);
        OneLoginFacade.getAction().startLoginForResultFromFragment(fragment, requestCode);
    }


    /**
     * Sets newTask to true but, unlike launchLoginNewTask, leaves canGoBack unchanged. The
     * parameter named fragment is any Context.
     */
    @Deprecated
    public static void startLoginNewTask(@NonNull Context fragment,
                                         @NonNull String loginSrc,
                                         Bundle data) {
        OneLoginFacade.getConfig().setNewTask(true);
        OneLoginFacade.getAction().startLogin(fragment);
    }

    /**
     * isLoggedIn() under its short legacy name.
     */
    public static boolean f() {
        return isLoggedIn();
    }

    /**
     * getUserInfo() under its short legacy name.
     */
    public static UserInfo e() {
        return getUserInfo();
    }

    /**
     * The account of the logged-in user is its uid; null when nobody is logged in.
     */
    public static String getAccount() {
        return getUid();
    }

    /**
     * The passenger id is the uid.
     */
    public static String getPid() {
        return getUid();
    }

    /**
     * Returns the same uid as getPid and getAccount.
     */
    public static String getPassengerId() {
        return getUid();
    }

    /**
     * Same as startLoginLegacy().
     */
    public static void login(@NonNull Activity activity, @NonNull String loginSrc, Bundle data) {
        startLoginLegacy(activity, loginSrc, data);
    }

    /**
     * Readies the login page before a login started from outside the app's screens: the SMS
     * switch is read again from its toggle.
     */
    public static void prepareLogin() {
        refreshSmsSwitch();
    }

    /**
     * Opens the account cancellation; the listener hears whether the account was cancelled.
     */
    public static void cancelAccount(@NonNull Activity activity, LoginListeners.CancelAccountListener listener) {
        // Hands both arguments straight to the LoginApi singleton. This class does no checks of
        // its own.
        LoginApi.getInstance().cancelAccount(activity, listener);
    }

    @Deprecated
    public static String getLegacyToken() {
        // Same value as LoginFacade.getToken(), and null when the store holds no token.
        return LoginFacade.getToken();
    }
}
