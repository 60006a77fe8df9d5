/*
 * A single test walks through the developer options. Ten taps on the About title start
 * DevModeActivity, where choosing the custom environment, entering the API and push addresses and
 * saving stores them and schedules an app restart. The After method destroys both activities, sets
 * the environment back to RELEASE, clears the stored config and forgets killed processes. This
 * keeps later tests on the release configuration.
 */
package com.didi.echo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.didi.echo.R;
import com.didi.echo.base.EchoApplicationDelegate;
import com.didi.echo.bussiness.about.AboutActivity;
import com.didi.echo.bussiness.splash.SplashActivity;
import com.didi.echo.test.devmode.DevModeChecker;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** The developer options, opened by ten taps on the About title, switch the app's server. */
@RunWith(RobolectricTestRunner.class)
public class DevModeTest {
    private ActivityController<AboutActivity> about;
    private ActivityController<DevModeActivity> devMode;

    @After
    public void closeAndBackToRelease() {
        about.pause().stop().destroy();
        devMode.pause().stop().destroy();
        Context context = EchoApplicationDelegate.getAppContext();
        DevEnvironmentStore.saveEnvIndex(context, DevModeUtil.DevEnvironment.RELEASE.ordinal());
        DevConfigStore.clearAll(context);
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void savedCustomEnvironmentIsWhereTheAppsRequestsGo() {
        about = Robolectric.buildActivity(AboutActivity.class).setup();
        View title = about.get().findViewById(R.id.center);
        // Each tap is a DOWN and an UP at the same instant at (0, 0). Ten in a row must open the
        // developer options.
        for (int i = 0; i < 10; i++) {
            long now = SystemClock.uptimeMillis();
            title.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
            title.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        // The started intent is resolved through the package manager to check that it targets
        // DevModeActivity. The same intent then builds the activity, so the activity receives it
        // as its own.
        Intent debug = shadowOf(about.get()).getNextStartedActivity();
        assertEquals(DevModeActivity.class.getName(),
                about.get().getPackageManager().resolveActivity(debug, 0).activityInfo.name);
        devMode = Robolectric.buildActivity(DevModeActivity.class, debug).setup();
        DevModeActivity screen = devMode.get();

        ((Spinner) screen.findViewById(R.id.car_passport_spinner)).setSelection(DevModeUtil.DevEnvironment.UNDEFINE.ordinal());
        // The spinner's selection callback may be posted, so the looper is idled before the custom
        // fields are filled and saved.
        ShadowLooper.idleMainLooper();
        ((EditText) screen.findViewById(R.id.car_api_edit)).setText("http://api.staging.example/gulfstream/api/v1/");
        ((EditText) screen.findViewById(R.id.car_push_ip_edit)).setText("push.staging.example");
        ((EditText) screen.findViewById(R.id.car_push_port_edit)).setText("25270");
        // Saving stores the environment index and the custom addresses, which the checks below
        // read back from the application context.
        screen.findViewById(R.id.car_save_btn).performClick();

        Context app = EchoApplicationDelegate.getAppContext();
        assertTrue(DevModeChecker.isDevEnvironment(app));
        assertEquals("http://api.staging.example/gulfstream/api/v1/", DevConfigStore.getCarApi(app));

        // a second later the app restarts: the splash screen is set on an alarm and the process ends
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(screen.isFinishing());
        // The alarm's pending intent holds the restart intent, which must target SplashActivity.
        // ShadowProcess records the kill of the app's own pid.
        Intent restart = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
