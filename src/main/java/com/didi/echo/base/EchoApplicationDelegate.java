/*
 * Bootstraps the app process: onCreate stores the given Application in static fields, then sets up
 * security, utilities, the push environment, network headers, config toggles, the plugin
 * framework, login, the user center, maps, the city lookup, the pay callback and the hot-patch
 * updater, in that order. Login state flows through LegacyLoginFacade: an already logged-in
 * session at startup and each later login success both set up the user center and the location
 * phone, while logout stops OnServiceManager and clears HomeData. The delegate also registers
 * itself as a FrameworkListener with SwarmLauncher, and when the framework reports STARTED it
 * wires OmegaSDK to live login and location values.
 */
package com.didi.echo.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.didi.dynamic.manager.UpdateManager;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.onservice.OnServiceManager;
import com.didi.echo.bussiness.roam.RoamManager;
import com.didi.echo.bussiness.search.picker.SearchAddressLauncher;
import com.didi.echo.leak.RefWatcherHolder;
import com.didi.echo.storage.ChannelInfo;
import com.didi.echo.test.DevModeUtil;
import com.didi.next.psnger.NextConfig;
import com.didi.next.psnger.model.HomeData;
import com.didi.next.psnger.store.NextPreferences;
import com.didi.next.psnger.utils.GlobalContext;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.one.login.broadcast.LoginReceiver;
import com.didi.one.login.store.LoginFinishListener;
import com.didi.one.login.store.LoginListeners;
import com.didi.sdk.app.Activator;
import com.didi.sdk.lbs.UserLocationStore;
import com.didi.sdk.logging.Log2;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.onehotpatch.component.PatchManager;
import com.didi.sdk.onehotpatch.downloader.HotPatchDownloadListener;
import com.didi.sdk.pay.PayNavigatorFactory;
import com.didi.sdk.pay.callback.PayWayClickListener;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didi.sdk.push.PushConfig;
import com.didi.sdk.push.tencent.TPushPhoneUtils;
import com.didi.sdk.push.tencent.config.TPushConfig;
import com.didi.sdk.security.DeviceSigner;
import com.didi.sdk.security2.SecurityReporter;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.context.ContextManager;
import com.didi.unifylogin.api.LoginApi;
import com.didi.unifylogin.api.LoginUiConfig;
import com.didi.unifylogin.api.PhoneHintProvider;
import com.didi.usercenter.api.UserCenterManager;
import com.didichuxing.afanty.AfantyManager;
import com.didichuxing.apollo.sdk.ApolloManager;
import com.didichuxing.bigdata.dp.locsdk.LocManager;
import com.didichuxing.omega.sdk.common.OmegaCallback;
import com.didichuxing.omega.sdk.common.OmegaConfig;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.didichuxing.swarm.launcher.SwarmLauncher;
import app.net.NetworkManager;

import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.ServiceReference;

public class EchoApplicationDelegate implements FrameworkListener {

    /**
     * Both fields hold the same Application once onCreate has run and are null before then;
     * sPluginApplication is the Context used to build the intents that open MainActivity.
     */
    private static Application sPluginApplication, sApplication;
    private static EchoApplicationDelegate sInstance;

    /**
     * Returns null if called before onCreate.
     */
    public static Application getAppContext() {
        return sApplication;
    }

    public static Application getPluginAppContext() {
        return sPluginApplication;
    }

    /**
     * The static fields are assigned first because initPushEnvironment and initLogin read
     * sApplication rather than a parameter; moving them lower would hand those steps a null
     * Application.
     */
    public void onCreate(Application application) {
        sPluginApplication = application;
        sInstance = this;
        sApplication = application;
        AfantyManager.setEnabled(true);
        System.out.println("sApplication ..." + sApplication);
        SecurityReporter.init();
        System.out.println(AsyncTask.class);
        SystemUtil.init(sApplication);
        ChannelInfo.init(sApplication);
        NextConfig.initPlatForm(NextConfig.PlatForm.ECHO);
        // Runs before initLogin and the push-related Omega setup, so the push environment is
        // chosen before any later use in this method.
        initPushEnvironment();
        // Only installs the header provider; ApolloManager and UserLocationStore are read inside
        // it at request time, so their initialization later in this method is not needed yet.
        initNetwork(application);
        LogUtil.setOutput(false);//是否打印log

        RefWatcherHolder.getInstance(application);
        ApolloManager.init(application);
        ContextManager.getInstance().init(application);
        DeviceSigner.setContext(application);
        OmegaSDK.init(application);
        // Passing this as the listener is what later delivers FrameworkEvent.STARTED to
        // frameworkEvent.
        SwarmLauncher.getInstance().launch(application, new Activator(application), Activator.CONFIG, this);
        GlobalContext.configApplicationContext(application);
        NextPreferences.getInstance().initPresences();
        // initLogin calls LegacyLoginFacade.init, so it must stay ahead of the isLoggedIn check
        // and the listener registrations below.
        initLogin();//初始化登陆
        RoamManager.getInstance().register(application);
        // Restores a session that already existed at startup with the same user center and phone
        // setup the login listener does on success, so both cases end in the same state.
        if (LegacyLoginFacade.isLoggedIn()) {
            UserCenterManager.getInstance().init(application, LegacyLoginFacade.getToken(), "zh-CN", null);
            String phone = LegacyLoginFacade.getPhone();
            // An empty or null phone is skipped, leaving LocManager's phone unchanged.
            if (!TextUtils.isEmpty(phone)) {
                LocManager.getInstance(application).setPhone(phone);
            }
        }
        LegacyLoginFacade.addLoginListener(new LoginListeners.LoginListener() {
            @Override
            public void onSucc() {
                UserCenterManager.getInstance().init(sApplication, LegacyLoginFacade.getToken(), "zh-CN", null);
                String phone = LegacyLoginFacade.getPhone();
                if (!TextUtils.isEmpty(phone)) {
                    LocManager.getInstance(sApplication).setPhone(phone);
                }
                // Restarts the on-service manager after a login, pairing with the stop done by the
                // logout receiver.
                OnServiceManager.init(sApplication);

            }

            @Override
            public void onFail() {

            }
        });
        // 注册登出事件
        LoginReceiver.registerLoginOutReceiver(application, new LoginReceiver() {
            @Override
            public void onNotify(Bundle var) {
                OnServiceManager.stop();
                HomeData.getInstance().cleanAllData();
            }
        });
        SDKInitializer.initialize(application);
        // Called on every startup, whether or not a user is logged in.
        OnServiceManager.init(application);

        // Refreshes the current city with the search picker's request code, API key and map
        // source; the resulting city id is what the header provider and OmegaSDK read later.
        UserLocationStore.getInstance().refreshCity(
                application,
                SearchAddressLauncher.getDefaultRequestCode(),
                SearchAddressLauncher.getApiKey(),
                SearchAddressLauncher.getMapSource()
        );
        // Any pay-method click reported by the pay module opens MainActivity from the activity
        // that was clicked; the chosen PayWayInfo is not used.
        PayNavigatorFactory.createNavigator().setGlobalCallback(new PayWayClickListener() {
            @Override
            public void onPayWayClick(Activity activity, PayWayInfo payWayInfo) {
                Intent intent = new Intent();
                intent.setClass(sPluginApplication, MainActivity.class);
                activity.startActivity(intent);
            }
        });

        //HotPatch init
        UpdateManager.setHost(PatchManager.getHost(application));
        // The host is set on UpdateManager before the instance is fetched and initialized with the
        // patch app key and the current login phone.
        UpdateManager cxUpdateManager = UpdateManager.getInstance(application);
        cxUpdateManager.init(PatchManager.getAppKey(application), LegacyLoginFacade.getPhone(),
                -1, -1.0, -1.0, "");
        // The download listener is attached before start so that downloads begun by start report
        // to HotPatchDownloadListener.
        cxUpdateManager.setDownloadListener(1, new HotPatchDownloadListener(application));
        cxUpdateManager.start();
    }

    /**
     * 为网络请求添加公共header
     *
     * @param application
     */
    private void initNetwork(final Context application) {
        // Each getHeaders call builds a new map. With the flow_mark toggle off the map is empty;
        // with it on, CityId is the live city id, or the cached one when the live id is -1 (live
        // -1 and cached 1 give CityId "1"), and Flowtag "1" is added only when the channel is "1".
        NetworkManager.getInstance().setHeaderProvider(new NetworkManager.HeaderProvider() {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> extras = new HashMap<String, String>();
                if (ApolloManager.getToggle("flow_mark").isEnabled()) {
                    int cityId = UserLocationStore.getInstance().getCityId();
                    extras.put("CityId", String.valueOf(cityId == -1 ?
                            UserLocationStore.getInstance().getCachedCityId(application) : cityId));
                    if (ChannelInfo.getChannel().equals("1")) {
                        extras.put("Flowtag", "1");
                    }
                }
                return extras;
            }
        });
    }

    /**
     * 初始化腾讯推送环境
     */
    private void initPushEnvironment() {
        TPushPhoneUtils.setOriginId("2");
        //初始化环境
        DevModeUtil.DevEnvironment environment = DevModeUtil.getDevEnvironment(sApplication);
        // Maps each DevModeUtil environment to the push environment of the same name; any other
        // value leaves the push setting as it was.
        switch (environment) {
            case DEBUG:
                TPushConfig.setTPushEnvironment(TPushConfig.TPushEnvironment.DEBUG);
                break;
            case RELEASE:
                TPushConfig.setTPushEnvironment(TPushConfig.TPushEnvironment.RELEASE);
                break;
            case UNDEFINE:
                TPushConfig.setTPushEnvironment(TPushConfig.TPushEnvironment.UNDEFINE);
                break;
            default:
                break;
        }
    }

    /**
     * Login is limited to phone sign-in with a fixed country, shows a fixed hint for the phone
     * field, and sends the user to MainActivity once login finishes.
     */
    private void initLogin() {
        System.out.println("initLogin .... "+sApplication);
        LegacyLoginFacade.init(sApplication);
        LoginApi.getConfig().setThirdPartyLoginEnabled(false);
        LoginApi.getConfig().setPasswordLoginEnabled(false);
        LoginApi.getConfig().setLawCheckEnabled(false);
        LoginApi.getConfig().setPhoneCountryFixed(true);

        LoginUiConfig.setPhoneHintProvider(new PhoneHintProvider() {
            @Override
            public String getPhoneHint(Context context) {
                return "为了方便进行联系，请输入您的常用手机号码";
            }
        });
        LegacyLoginFacade.addLoginFinishListener(new LoginFinishListener() {
            @Override
            public void onLoginFinish(Activity activity) {
                Intent intent = new Intent();
                intent.setClass(sPluginApplication, MainActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void frameworkEvent(FrameworkEvent event) {
        switch (event.getType()) {
            case FrameworkEvent.STARTED:
                BundleContext bundleContext = SwarmLauncher.getInstance().getFramework().getBundleContext();
                ServiceReference<Application> reference =
                        bundleContext.getServiceReference(Application.class);
                initOmegaSDK(bundleContext.getService(reference));
                break;
            default:
                break;
        }
    }

    /**
     * The uid, phone and city suppliers read LegacyLoginFacade and UserLocationStore on each call,
     * so OmegaSDK sees login and city changes without registering again.
     */
    private void initOmegaSDK(final Application context) {
        OmegaSDK.setGetUid(new OmegaConfig.IGetUid() {
            public String getDidiPassengerUid() {
                return LegacyLoginFacade.getUid();
            }
        });

        OmegaSDK.setGetPhone(new OmegaConfig.IGetPhone() {
            public String getPhone() {
                return LegacyLoginFacade.getPhone();
            }
        });

        OmegaSDK.setGetCityId(new OmegaConfig.IGetCityId() {
            public int getCityId() {
                return UserLocationStore.getInstance().getCityId();
            }
        });

        OmegaSDK.setPrintLogListener(new OmegaCallback.PrintLogListener() {
            // Every OmegaSDK log message goes to this logger at info level, whatever level
            // OmegaSDK passes in.
            private Log2 logger = LoggerFactory.getLogger(OmegaSDK.class);

            @Override
            public void printLog(int level, String message, Throwable tr) {
                logger.info(message, tr);
            }
        });


        OmegaSDK.setAppVersion(getIssueString(context));

        // Channel, device ids and the push id are set inside the async-init callback rather than
        // at once; the full UI auto tracker follows the omega_full_ui toggle.
        OmegaSDK.setAsyncInit(new OmegaCallback.AsyncInit() {
            @Override
            public void init() {
                OmegaSDK.setChannel(ChannelInfo.getChannel());
                OmegaSDK.setDidiSuuid(DeviceSigner.getAppInfo());
                OmegaSDK.setDidiDeviceId(DeviceSigner.getDeviceId());
                OmegaSDK.setGetuiCid(PushConfig.getPushId(context, "getui_key"));
            }
        });

        OmegaSDK.switchFullUIAutoTracker(
                com.didichuxing.apollo.sdk.ApolloManager.getToggle("omega_full_ui").isEnabled());
        OmegaSDK.setLogPrint(false);
    }

    /**
     * Uses the manifest meta-data "issue" when present and not blank, otherwise the app version
     * name; a value of "  " trims to empty and falls back. Any exception while reading the package
     * info is swallowed and also falls back.
     */
    private static String getIssueString(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey("issue")) {
                String issue = info.metaData.getString("issue");
                if (issue != null && issue.trim().length() > 0) {
                    return issue;
                }
            }
        } catch (Exception e) {
        }
        return SystemUtil.getVersionName(context);
    }

    /**
     * Both memory callbacks do nothing.
     */
    public void onTrimMemory(Application application, int level) {
    }

    public void onLowMemory(Application application) {
    }

}
