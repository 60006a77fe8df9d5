/*
 * Wraps the unified login SDK (OneLoginFacade) and UserCenterManager behind static methods, so the
 * rest of the app can read login state and open the login pages. init has to run first. It keeps
 * the application context that logout, getUserInfo, updateUserInfo, addLoginListener and the login
 * broadcasts use, configures and starts the SDK, and registers bridge listeners. Those listeners
 * pass SDK events on to the entries in LoginListenerStore and to LoginBroadcasts. The getters read
 * the SDK store on each call. The launch methods first write canGoBack and newTask into the one
 * shared SDK config and then open the page. Feature switches are read from Apollo toggles each
 * time they are needed.
 */
package com.didi.one.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.echo.test.devmode.DevModeChecker;
import com.didi.hotpatch.Hack;
import com.didi.one.login.broadcast.LoginBroadcasts;
import com.didi.one.login.store.LoginFinishListener;
import com.didi.one.login.store.LoginListenerStore;
import com.didi.sdk.logging.Log2;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.util.MainHandler;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didi.thirdpartylogin.base.LoginRegistry;
import com.didi.unifylogin.api.LoginInitParam;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.base.log.LoginLogger;
import com.didi.unifylogin.base.net.LoginEnvironment;
import com.didi.unifylogin.base.net.LoginEnvironmentProvider;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.listener.param.WebViewParam;
import com.didi.unifylogin.utils.LogUtil2;
import com.didi.usercenter.entity.UserInfo;
import com.didi.usercenter.listener.UserInfoListeners;
import com.didi.usercenter.manager.UserCenterManager;
import com.didichuxing.apollo.sdk.ApolloManager;

import java.util.Locale;

/**
 * Static entry point for the login state and the login pages.
 */
public class LoginFacade {
    /**
     * Stays null until init runs. Before that, every method that passes it hands null to the SDK
     * or to UserCenterManager.
     */
    static protected Context appContext;

    /**
     * Given to LoginInitParam in init as the SDK's request code.
     */
    public static final int requestCode = 10015;

    public static String wxAppId = "YOUR_WECHAT_APP_ID";
    public static String appId = "YOUR_APP_ID";
    public static String appSecret = "YOUR_APP_SECRET";
    public static final String alipayAppId = "YOUR_ALIPAY_APP_ID";
    protected static final String logTag = "LoginFacade";

    /**
     * tokenKey, kdTokenKey, uidKey and phoneKey name the extras of the login broadcast that
     * initListeners builds. Both token keys carry the same getToken() value.
     */
    public static final String tokenKey = "Token";
    public static final String uidKey = "uid";
    public static final String pidKey = "pid";
    public static final String kdPidKey = "kd_pid";
    public static final String kdTokenKey = "kd_token";
    public static final String phoneKey = "phone";
    public static final String userInfoKey = "UserInfo";
    public static final String alipayLoginKey = "na_alipay_login";
    public static final String alipayLoginSigningKey = "na_alipay_login_signing";
    public static final String cmccAutoEntranceKey = "login_cmcc_auto_entrance";
    /**
     * closeAutoEntranceKey and showSwitchSmsKey are toggle names read through isSwitchEnabled.
     */
    public static final String closeAutoEntranceKey = "login_close_auto_entrance";
    public static final String showSwitchSmsKey = "show_switch_sms";

    public LoginFacade() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Initializes the login SDK; only the application context is kept.
     * @param context any context of the app
     */
    public static void init(@NonNull final Context context) {
        // Keeping the application context rather than the argument means the static field does not
        // hold on to a short-lived Activity.
        appContext = context.getApplicationContext();
        LoginInitParam config = new LoginInitParam(requestCode);
        config.languageListener = new LoginListeners.LanguageListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public String getLanguage() {
                return null;
            }

            @Override
            public Locale getLocale() {
                return null;
            }
        };
        // Reports a fixed location to the SDK: map type null, lat and lng 0.0, city 0 and country
        // -1.
        config.locationListener = new LoginListeners.LocationListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public String getMapType() {
                return null;
            }

            @Override
            public double getLat() {
                return 0.0;
            }

            @Override
            public double getLng() {
                return 0.0;
            }

            @Override
            public int getCityId() {
                return 0;
            }

            @Override
            public int getCountryId() {
                return -1;
            }
        };
        // Forwards each SDK log line at alert level to the "LoginSdk" logger.
        config.logger = new LoginLogger() {
            Log2 log = LoggerFactory.getLogger("LoginSdk");

            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void log(String s) {
                log.alert(s);
            }
        };
        config.environmentProvider = new LoginEnvironmentProvider() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public LoginEnvironment getEnvironment() {
                // Decided on every call from the context passed to init (not appContext): DEBUG
                // when the dev-mode check says so, otherwise RELEASE.
                return DevModeChecker.isDevEnvironment(context) ?
                        LoginEnvironment.DEBUG : LoginEnvironment.RELEASE;
            }
        };
        config.webViewListener = new LoginListeners.WebViewListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void openWebView(WebViewParam model) {
                Activity activity = model.getActivity();
                // With no activity in the param, nothing is opened and no error is raised.
                if (activity != null) {
                    WebViewModel webViewModel = new WebViewModel();
                    webViewModel.title = model.getTitle();
                    webViewModel.url = model.getUrl();
                    // The page URL is opened as given, without the app's common query or POST
                    // parameters added.
                    webViewModel.isAddCommonParam = false;
                    webViewModel.isPostBaseParams = false;

                    Intent intent = new Intent(activity, WebActivity.class);
                    // WebActivity receives the model under the "__web_view_model" extra.
                    intent.putExtra("__web_view_model", webViewModel);
                    activity.startActivity(intent);
                }
            }
        };
        // Both device ids are reported to the SDK as null.
        config.deviceIdListener = new LoginListeners.DeviceIdListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public String getGlobalId(Context context) {
                return null;
            }

            @Override
            public String getCuid(Context context) {
                return null;
            }
        };
        OneLoginFacade.init(context, config);
        // initListeners registers through OneLoginFacade.getFunction(), so it comes after
        // OneLoginFacade.init.
        initListeners();
        // Runs on the main thread 5000 ms after init. The toggle is read when the runnable runs,
        // not at init time, so a toggle change in between counts.
        MainHandler.postToMainDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                //延迟5秒之后进行旧token刷新
                if(ApolloManager.getToggle("Passport_Ticket_Refresh_5").allow()){
                    OneLoginFacade.getFunction().refreshTicket(context);
                }
            }
        }, 5000L);
    }

    /**
     * Reloads the SMS switch flag from the remote toggle.
     */
    public static void refreshSmsSwitch() {
        // Reads the toggle at call time. init does not call this, so the SDK keeps its default
        // until someone does, such as LegacyLoginFacade.prepareLogin.
        OneLoginFacade.getConfig().setShowSwitchSms(isSwitchEnabled(showSwitchSmsKey));
    }

    /**
     * Registers the login, logout, token and user info listeners.
     */
    private static void initListeners() {
        OneLoginFacade.getFunction().addLogoutListener(new LoginListeners.LogoutListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onLogout() {
                // Uses appContext, which init set before registering this listener.
                LoginBroadcasts.sendLogoutBroadcast(appContext);
            }
        });
        OneLoginFacade.getFunction().addLoginListener(new LoginListeners.LoginListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(Activity activity, String phone) {
                // Order on success: first the single LoginFinishListener, then onSucc on each
                // FinishCallback, then the login broadcast.
                LoginFinishListener e = LoginListenerStore.getLoginFinishListener();
                if (null != e) {
                    e.onLoginFinish(activity);
                }
                for (LoginListenerStore.FinishCallback callback : LoginListenerStore.getFinishCallbacks()) {
                    callback.onSucc();
                }
                Bundle data = new Bundle();
                // The bundle values are read back from the SDK store, not taken from the phone
                // argument.
                data.putString(phoneKey, getPhone());
                data.putString(tokenKey, getToken());
                data.putString(kdTokenKey, getToken());
                data.putString(uidKey, getUid());
                LoginBroadcasts.sendLoginBroadcast(appContext, data);
            }

            @Override
            public void onFail() {
                // A failure reaches only the FinishCallbacks: the LoginFinishListener is not
                // called and no broadcast is sent.
                for (LoginListenerStore.FinishCallback callback : LoginListenerStore.getFinishCallbacks()) {
                    callback.onFail();
                }
            }
        });

        OneLoginFacade.getFunction().addActivityFinishListener(new LoginListeners.ActivityFinishListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onFinish(Activity activity) {
                // Because of the removal below, only the first activity finish after init reaches
                // the LoginFinishListener this way. After that, only onSuccess calls it.
                LoginFinishListener e = LoginListenerStore.getLoginFinishListener();
                if (null != e) {
                    e.onLoginFinish(activity);
                }
                // one-shot: unregister after the first call
                OneLoginFacade.getFunction().removeActivityFinishListener(this);
            }
        });

        OneLoginFacade.getFunction().addTokenListener(new LoginListeners.TokenListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onTokenChanged(String token) {
                // Every callback gets getToken() read from the store, and the token argument is
                // ignored.
                for (LoginListenerStore.TokenCallback callback : LoginListenerStore.getTokenCallbacks()) {
                    callback.onTokenChanged(getToken());
                }
            }
        });
        UserCenterManager.getInstance().addUserInfoListener(new UserInfoListeners.UserInfoListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                // Callbacks are told only that user info changed; userInfo itself is not passed
                // on. A failed fetch (onFail below) notifies no one.
                for (LoginListenerStore.UserInfoCallback d : LoginListenerStore.getUserInfoCallbacks()) {
                    d.onUserInfoChanged();
                }
            }

            @Override
            public void onFail() {

            }
        });
        LogUtil2.log("LoginFacade new initListener()");
    }

    /**
     * @return the phone number in String format
     */
    public static String getPhone() {
        return OneLoginFacade.getStore().getPhone();
    }

    /**
     * @return the token string
     */
    @Nullable
    public static String getToken() {
        return OneLoginFacade.getStore().getToken();
    }

    /**
     * @return the uid string
     */
    @Nullable
    public static String getUid() {
        return OneLoginFacade.getStore().getUid();
    }

    /**
     * @return the user info from {@link UserInfo}
     */
    @Nullable
    public static UserInfo getUserInfo() {
        // Passes appContext, so before init this asks UserCenterManager with a null context.
        return UserCenterManager.getInstance().getUserInfo(appContext);
    }

    /**
     * check whether the user is logged in, return the true/false of login
     *
     * @return true - login success, false - not login yet
     */
    public static boolean isLoggedIn() {
        return OneLoginFacade.getStore().isLoginNow();
    }

    /**
     *  Logs the user out.
     */
    public static void logout() {
        // Uses appContext, which is null before init.
        OneLoginFacade.getAction().logout(appContext);
    }

    /**
     * Opens the login page.
     *
     * @param context context
     */
    public static void launchLogin(Context context) {
        // Writes setNewTask(false) and setCanGoBack(true) on the shared config each call, undoing
        // launchLoginNewTask().
        OneLoginFacade.getConfig().setCanGoBack(true);
        OneLoginFacade.getConfig().setNewTask(false);
        OneLoginFacade.getAction().startLogin(context);
    }

    /**
     * Sets canGoBack false and newTask true on the shared config. Both values stay until another
     * launch method writes them again, for example launchLogin.
     */
    public static void launchLoginNewTask(Context context) {
        OneLoginFacade.getConfig().setCanGoBack(false);
        OneLoginFacade.getConfig().setNewTask(true);
        OneLoginFacade.getAction().startLogin(context);
    }

    public static void loginWithListener(@NonNull Context context,
                                         LoginListeners.LoginResultListener listener) {
        // Passes the context and listener straight to the SDK. The shared config flags are left as
        // the last launch set them.
        OneLoginFacade.getAction().startLoginWithListener(context, listener);
    }

    public static void loginWithCallback(@NonNull Context context,
                                         LoginListeners.LoginCallback callback) {
        OneLoginFacade.getAction().startLoginWithCallback(context, callback);
    }

    public static void loginWithAction(Context context,
                                       LoginListeners.LoginActionListener action) {
        OneLoginFacade.getAction().startLoginWithAction(context, action);
    }

    /**
     * True only when the close toggle is off and LoginRegistry has an available entry. For
     * example, with the close toggle allowed the result is false whatever the registry holds.
     */
    public static boolean isAutoEntranceEnabled() {
        return !isSwitchEnabled(closeAutoEntranceKey) && LoginRegistry.hasAvailable();
    }

    public static String getCountryCode() {
        return OneLoginFacade.getStore().getCountryCode();
    }

    @Nullable
    public static boolean isPhoneVerified() {
        return OneLoginFacade.getStore().isPhoneVerified();
    }

    public static void updateUserInfo(UserInfo userInfo) {
        // A null userInfo is ignored and nothing is saved.
        if (userInfo != null) {
            UserCenterManager.getInstance().saveUserInfo(appContext, userInfo);
        }
    }

    private static boolean isSwitchEnabled(String key) {
        // Each call asks ApolloManager again; nothing is cached here.
        return ApolloManager.getToggle(key).allow();
    }

    public static void addLoginListener(LoginListeners.LoginStateListener listener) {
        // Registers with appContext, so it should be called after init.
        OneLoginFacade.getFunction().addLoginStateListener(appContext, listener);
    }

    public static void loginWithStringListener(Context context, LoginListeners.ResultListener<String> listener) {
        // Forwards to the SDK's requestData, not to a login page start.
        OneLoginFacade.getFunction().requestData(context, listener);
    }

    public static void loginWithSecurityListener(Context context, LoginListeners.SecurityListener listener) {
        // Forwards to the SDK's requestSecurity with the given context and listener.
        OneLoginFacade.getFunction().requestSecurity(context, listener);
    }
}
