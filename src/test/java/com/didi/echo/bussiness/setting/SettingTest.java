package com.didi.echo.bussiness.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.Shell;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.setting.account.SettingAccountActivity;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.one.login.LoginActivity;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.push.DPushHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import backend.TestBackend;

/** Settings (S8) and the account page (S9), signed in against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private final BackendServer server = TestBackend.start();
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void closeAndSignOut() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        if (LegacyLoginFacade.isLoggedIn()) {
            LegacyLoginFacade.logout();
        }
        // the main screen started the long link for the signed-in passenger
        DPushHelper.getInstance().stopPush();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    @Test
    public void logoutFromSettingsReturnsToTheLoginStart() throws Exception {
        Shell.signIn("13800000011");
        SettingActivity settings = start(SettingActivity.class, null);
        assertEquals("138 0000 0011", ((TextView) settings.findViewById(R.id.tv_phone_number)).getText().toString());

        settings.findViewById(R.id.ll_logout_container).performClick();
        TestBackend.waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("") != null);
        settings.getSupportFragmentManager().findFragmentByTag("").getView()
                .findViewById(R.id.echo_dialog_cancel_layout).performClick();

        assertFalse(LegacyLoginFacade.isLoggedIn());
        assertTrue(settings.isFinishing());
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, back);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void savedNicknameReachesTheServerAndTheDrawerHeader() throws Exception {
        Shell.signIn("13800000012");
        SettingAccountActivity account = start(SettingAccountActivity.class, null);
        ((EditText) account.findViewById(R.id.actv_user_nickname)).setText("  小明同学 ");
        account.findViewById(R.id.tv_save_edit).performClick();

        TestBackend.waitFor(account::isFinishing);
        assertEquals("小明同学", server.accounts.profile(LoginFacade.getToken()).nick);
        MainActivity main = start(MainActivity.class, null);
        assertEquals("小明同学", ((TextView) main.findViewById(R.id.nav_drawer_txt_account)).getText().toString());
    }
}
