package com.didi.unifylogin.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.didi.one.login.store.ChangePhoneCallback;
import com.didi.one.login.store.LoginCompleteListener;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.web.LawPageLauncher;
import com.didi.one.login.web.LawPageNavigator;
import com.didi.one.login.web.LawPageRequest;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.listener.param.WebViewParam;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the sign-in SDK's entry point (a sign-in service is not rebuilt here). The login
 * state is the passport client's (com.didi.one.login.store.LoginStore, kept in SharedPreferences).
 * startLogin opens the app's own login screen; when a login or register screen completes a login,
 * the listeners registered here hear it, and when the login screen closes without one they hear
 * that it failed. LoginApi's change-phone and cancel-account screens are watched the same way. The
 * login screens' legal pages open through the app's web view listener.
 */
public class OneLoginFacade {
    static final String LOGIN_PAGE = "com.didi.one.login.LoginActivity";

    private static Context context;
    private static LoginInitParam initParam;
    private static Application watchedApplication;

    private static final Store store = new Store();
    private static final Action action = new Action();
    private static final Function function = new Function();
    private static final Config config = new Config();

    private static final List<LoginListeners.LogoutListener> logoutListeners = new CopyOnWriteArrayList<>();
    private static final List<LoginListeners.LoginListener> loginListeners = new CopyOnWriteArrayList<>();
    private static final List<LoginListeners.LoginListener> oneShotListeners = new CopyOnWriteArrayList<>();
    private static final List<LoginListeners.ActivityFinishListener> finishListeners = new CopyOnWriteArrayList<>();
    private static final List<LoginListeners.TokenListener> tokenListeners = new CopyOnWriteArrayList<>();
    private static final List<LoginListeners.LoginStateListener> stateListeners = new CopyOnWriteArrayList<>();

    /** A screen opened for a result, told when it closes. */
    abstract static class PageWatch {
        final String page;

        PageWatch(String page) {
            this.page = page;
        }

        abstract void onClosed(Activity activity);
    }

    private static final List<PageWatch> pageWatches = new CopyOnWriteArrayList<>();

    /**
     * Starts the SDK afresh: earlier listeners are dropped, and the passport client reports each
     * completed login back here.
     */
    public static void init(Context ctx, LoginInitParam param) {
        context = ctx.getApplicationContext();
        initParam = param;
        logoutListeners.clear();
        loginListeners.clear();
        oneShotListeners.clear();
        finishListeners.clear();
        tokenListeners.clear();
        stateListeners.clear();
        pageWatches.clear();
        LoginCompleteListener complete = new LoginCompleteListener() {
            @Override
            public void onLoginComplete(Activity activity, ChangePhoneCallback callback) {
                dispatchLogin(activity);
            }
        };
        LoginStore.getInstance().init(context, complete, new LoginListeners.LogoutListener() {
            @Override
            public void onLogout() {
                dispatchLogout();
            }
        });
        LawPageLauncher.setNavigator(new LawPageNavigator() {
            @Override
            public void open(LawPageRequest request) {
                if (initParam.webViewListener != null) {
                    initParam.webViewListener.openWebView(new WebViewParam(request.getActivity(), null, request.getUrl()));
                }
            }
        });
        if (context instanceof Application && context != watchedApplication) {
            watchedApplication = (Application) context;
            watchedApplication.registerActivityLifecycleCallbacks(new PageCloseWatcher());
        }
        log("init, logged in: " + store.isLoginNow());
    }

    static Context getContext() {
        return context;
    }

    public static Store getStore() {
        return store;
    }

    public static Action getAction() {
        return action;
    }

    public static Function getFunction() {
        return function;
    }

    public static Config getConfig() {
        return config;
    }

    public static void log(String message) {
        if (initParam != null && initParam.logger != null) {
            initParam.logger.log(message);
        }
    }

    static void watchPage(PageWatch watch) {
        pageWatches.add(watch);
    }

    private static void dispatchLogin(Activity activity) {
        String phone = store.getPhone();
        log("login " + phone);
        for (LoginListeners.LoginListener listener : loginListeners) {
            listener.onSuccess(activity, phone);
        }
        for (LoginListeners.LoginListener listener : oneShotListeners) {
            oneShotListeners.remove(listener);
            listener.onSuccess(activity, phone);
        }
        for (LoginListeners.LoginStateListener listener : stateListeners) {
            listener.onSucc();
        }
        dispatchToken();
    }

    private static void dispatchLoginFailed(Activity activity) {
        log("login page left without a login");
        for (LoginListeners.LoginListener listener : loginListeners) {
            listener.onFail();
        }
        for (LoginListeners.LoginListener listener : oneShotListeners) {
            oneShotListeners.remove(listener);
            listener.onFail();
        }
        for (LoginListeners.LoginStateListener listener : stateListeners) {
            listener.onFail();
        }
        for (LoginListeners.ActivityFinishListener listener : finishListeners) {
            listener.onFinish(activity);
        }
    }

    private static void dispatchLogout() {
        log("logout");
        for (LoginListeners.LogoutListener listener : logoutListeners) {
            listener.onLogout();
        }
    }

    private static void dispatchToken() {
        String token = store.getToken();
        for (LoginListeners.TokenListener listener : tokenListeners) {
            listener.onTokenChanged(token);
        }
    }

    private static Intent loginIntent(Context from) {
        Intent intent = new Intent().setClassName(from, LOGIN_PAGE);
        if (config.newTask || !(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** The login state, read from the passport client. */
    public static class Store {
        public String getPhone() {
            return LoginStore.getPhone();
        }

        public String getToken() {
            return LoginStore.getToken();
        }

        public String getUid() {
            return LoginStore.getUid();
        }

        public boolean isLoginNow() {
            return !TextUtils.isEmpty(LoginStore.getToken());
        }

        public String getCountryCode() {
            return LoginStore.getCountryCode();
        }

        /** Every login here checks the phone, by code or by its password. */
        public boolean isPhoneVerified() {
            return isLoginNow() && !TextUtils.isEmpty(getPhone());
        }
    }

    public static class Action {
        public void startLogin(Context from) {
            from.startActivity(loginIntent(from));
        }

        public void startLoginWithListener(Context from, LoginListeners.LoginResultListener listener) {
            startWithOneShot(from, listener);
        }

        public void startLoginWithCallback(Context from, LoginListeners.LoginCallback callback) {
            startWithOneShot(from, callback);
        }

        public void startLoginWithAction(Context from, LoginListeners.LoginActionListener listener) {
            startWithOneShot(from, listener);
        }

        private void startWithOneShot(Context from, LoginListeners.LoginListener listener) {
            if (listener != null) {
                oneShotListeners.add(listener);
            }
            startLogin(from);
        }

        public void startLoginForResult(Activity activity, int requestCode) {
            activity.startActivityForResult(loginIntent(activity), requestCode);
        }

        public void startLoginForResultFromFragment(Fragment fragment, int requestCode) {
            fragment.startActivityForResult(loginIntent(fragment.getActivity()), requestCode);
        }

        /** Ends the session; logout listeners hear it first, then the token goes. */
        public void logout(Context from) {
            if (store.isLoginNow()) {
                dispatchLogout();
                LoginStore.getInstance().logout();
                dispatchToken();
            }
        }
    }

    public static class Function {
        public void addLogoutListener(LoginListeners.LogoutListener listener) {
            logoutListeners.add(listener);
        }

        public void addLoginListener(LoginListeners.LoginListener listener) {
            loginListeners.add(listener);
        }

        public void addActivityFinishListener(LoginListeners.ActivityFinishListener listener) {
            finishListeners.add(listener);
        }

        public void removeActivityFinishListener(LoginListeners.ActivityFinishListener listener) {
            finishListeners.remove(listener);
        }

        public void addTokenListener(LoginListeners.TokenListener listener) {
            tokenListeners.add(listener);
        }

        public void addLoginStateListener(Context from, LoginListeners.LoginStateListener listener) {
            stateListeners.add(listener);
        }

        /** The passport client issues a new token for the session, if there is one. */
        public void refreshTicket(Context from) {
            if (store.isLoginNow()) {
                LoginStore.getInstance().refreshToken();
                dispatchToken();
            }
        }

        /** Hands over the session's token (null when logged out). */
        public void requestData(Context from, LoginListeners.ResultListener<String> listener) {
            listener.onResult(store.getToken());
        }

        public void requestSecurity(Context from, LoginListeners.SecurityListener listener) {
            listener.onResult(store.isPhoneVerified());
        }
    }

    /** Options of the SDK's own login pages; the app's login screens keep their own. */
    public static class Config {
        boolean newTask;
        boolean canGoBack = true;
        boolean showSwitchSms;
        boolean thirdPartyLoginEnabled = true;
        boolean passwordLoginEnabled = true;
        boolean lawCheckEnabled = true;
        boolean phoneCountryFixed;

        public void setNewTask(boolean newTask) {
            this.newTask = newTask;
        }

        public void setCanGoBack(boolean canGoBack) {
            this.canGoBack = canGoBack;
        }

        public void setShowSwitchSms(boolean showSwitchSms) {
            this.showSwitchSms = showSwitchSms;
        }

        public void setThirdPartyLoginEnabled(boolean enabled) {
            this.thirdPartyLoginEnabled = enabled;
        }

        public void setPasswordLoginEnabled(boolean enabled) {
            this.passwordLoginEnabled = enabled;
        }

        public void setLawCheckEnabled(boolean enabled) {
            this.lawCheckEnabled = enabled;
        }

        public void setPhoneCountryFixed(boolean fixed) {
            this.phoneCountryFixed = fixed;
        }
    }

    /**
     * Tells the listeners when the login screen closes without a login, and each watch when its
     * screen closes.
     */
    private static class PageCloseWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity.isChangingConfigurations()) {
                return;
            }
            String name = activity.getClass().getName();
            if (LOGIN_PAGE.equals(name) && !store.isLoginNow()) {
                dispatchLoginFailed(activity);
            }
            for (PageWatch watch : pageWatches) {
                if (watch.page.equals(name)) {
                    pageWatches.remove(watch);
                    watch.onClosed(activity);
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
