/*
 * Static lookups for the log pick-up: the host Application from the service locator, the signed-in
 * phone from the login facade, and, as the app name, the package name rather than the label.
 */
package com.didi.sdk.logging.file.catchlog;

import android.app.Application;

import com.didi.one.login.LegacyLoginFacade;
import com.didichuxing.swarm.launcher.service.ServiceLocator;

/**
 * What the log pick-up tells the server about the app and its user.
 */
final class AppInfo {
    private AppInfo() {
    }

    static Application getApplication() {
        return ServiceLocator.getService(Application.class);
    }

    static String getPhone() {
        return LegacyLoginFacade.getPhone();
    }

    static String getAppName() {
        return getApplication().getPackageName();
    }
}
