/*
 * Starts the wireless security SDK at most once per process, guarded by two remote toggles. init
 * is synchronized and remembers success, so later calls return at once. The SDK starts only when
 * the signing toggle is on, and the callback that supplies location and uid is passed only when
 * the reporting toggle is also on. A DAQException during startup is printed and leaves initialized
 * false, so a later init call tries again.
 */
package com.didi.sdk.security2;

import com.didi.echo.base.EchoApplicationDelegate;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.location.LocationPerformer;
import com.didi.security.wireless.DAQException;
import com.didi.security.wireless.SecurityConfig;
import com.didi.security.wireless.WirelessSecurity;
import com.didichuxing.apollo.sdk.ApolloManager;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;

public class SecurityReporter {

    private static final String SIG_TOGGLE_KEY = "wsg_sig_toggle_v5"; // 是否打开加签开关ID

    private static final String REPORT_TOGGLE_KEY = "wsg_report_toggle_v5"; // 是否打开打点开关ID

    private static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * Callback passed to the SDK; latitude and longitude come from the last known location, with
     * 0.0 when none is available.
     */
    private static final SecurityConfig securityListener = new SecurityConfig() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public double getLatitude() {
            LocationInfo lastLocation = LocationPerformer.getInstance().getLastLocation(); // 返回纬度
            return lastLocation != null ? lastLocation.getLatitude() : 0.0;
        }

        @Override
        public double getLongitude() {
            LocationInfo lastLocation = LocationPerformer.getInstance().getLastLocation(); // 返回经度
            return lastLocation != null ? lastLocation.getLongitude() : 0.0;
        }

        @Override
        public String getToken() {
            return null;
        }

        @Override
        public String getPhone() {
            return "";
        }

        @Override
        public boolean report(int code, byte[] data) {
            return true;
        }

        @Override
        public String getUid() {
            return LegacyLoginFacade.getAccount(); // 返回登录用户的uid
        }
    };

    /**
     * Set only after WirelessSecurity.init returns, and read and written only inside the
     * synchronized init.
     */
    private static boolean initialized = false;

    public SecurityReporter() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        try {
            // When the signing toggle is off, nothing starts and initialized stays false, so a
            // later call checks the toggle again.
            if (ApolloManager.getToggle(SIG_TOGGLE_KEY, true).allow()) {
                WirelessSecurity.init(EchoApplicationDelegate.getAppContext(),
                        APP_KEY,
                        ApolloManager.getToggle(REPORT_TOGGLE_KEY, true).allow() ? securityListener : null);
                initialized = true;
            }
        } catch (DAQException e) {
            e.printStackTrace();
        }
    }
}
