/*
 * Checks the main screen's navigation drawer under Robolectric against the backend replacement.
 * Each test signs a passenger in and builds MainActivity. It then drives either the presenter or
 * the drawer views, and opened reads which activity and page the screen started. The @After method
 * tears down the activity, signs out and stops push, because all three persist in the process
 * between tests.
 */
package com.didi.echo.bussiness.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.didi.echo.R;
import com.didi.echo.base.EchoWebActivity;
import com.didi.echo.bussiness.Shell;
import com.didi.echo.bussiness.about.AboutActivity;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.setting.SettingActivity;
import com.didi.echo.bussiness.setting.account.SettingAccountActivity;
import com.didi.echo.ui.view.NavView;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.pay.bindPay.BindPayActivity;
import com.didi.sdk.push.DPushHelper;
import com.didi.sdk.webview.WebViewModel;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import backend.TestBackend;

/** The main screen's drawer: its rows, header and footer, and its message badge. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Initialised for each test instance, so the backend is running before each test.
     */
    private final BackendServer server = TestBackend.start();
    private ActivityController<MainActivity> controller;

    @After
    public void closeAndSignOut() {
        controller.pause().stop().destroy();
        if (LegacyLoginFacade.isLoggedIn()) {
            LegacyLoginFacade.logout();
        }
        DPushHelper.getInstance().stopPush();
    }

    @Test
    public void unreadNoticeShowsTheRedDotUntilThePromoRowIsOpened() throws Exception {
        Shell.signIn("13800000041");
        // The notice is tied to this user's token, so signing in must come first.
        server.accounts.notice(LoginFacade.getToken());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View dot = main.findViewById(R.id.echo_action_bar_left_red);

        main.presenter.onStart(); // as the home screen does when it starts
        // The dot appears only after the presenter's request is answered, hence the wait.
        TestBackend.waitFor(() -> dot.getVisibility() == View.VISIBLE);
        // The drawer item at index 4 carries the badge.
        assertTrue(((NavView) main.findViewById(R.id.nav_view)).getItemList().get(4).isBadge);

        main.presenter.onPromoMenuClicked();
        // Opening the promo row clears the dot at once, without any wait.
        assertEquals(View.GONE, dot.getVisibility());
    }

    private String opened(MainActivity main) {
        // One second of looper time lets the click's posted work start the activity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Returns null when the click started nothing.
        if (next == null) {
            return null;
        }
        // The page model travels as a serializable extra; screens without one get no URL suffix.
        WebViewModel page = (WebViewModel) next.getSerializableExtra("__web_view_model");
        // an intent by action opens the activity the manifest declares for it
        String screen = main.getPackageManager().resolveActivity(next, 0).activityInfo.name;
        // For example, a web row gives the EchoWebActivity class name, a space and the page URL.
        return screen + (page == null ? "" : " " + page.url);
    }

    @Test
    public void rowsHeaderAndFooterOpenTheirScreens() throws Exception {
        Shell.signIn("13800000042");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // performItemClick is given a null view, with the same index as both position and id.
        ListView menu = (ListView) main.findViewById(R.id.nav_listview);

        // Each call to opened consumes the activity that click started, so every check sees only
        // its own click.
        menu.performItemClick(null, 1, 1);
        assertEquals(BindPayActivity.class.getName(), opened(main));
        menu.performItemClick(null, 3, 3);
        // startsWith allows query parameters after the page address.
        assertTrue(opened(main).startsWith(EchoWebActivity.class.getName() + " https://help.support.example/"));
        menu.performItemClick(null, 4, 4);
        assertTrue(opened(main).startsWith(EchoWebActivity.class.getName() + " https://pay.payments.example/phoenixweb/coupon.html"));
        menu.performItemClick(null, 6, 6);
        assertTrue(opened(main).startsWith(EchoWebActivity.class.getName() + " https://page.rides.example/driver-reg/"));
        menu.performItemClick(null, 7, 7);
        assertEquals(SettingActivity.class.getName(), opened(main));
        // The footer and the header are separate views outside the list, so they are clicked
        // directly.
        main.findViewById(R.id.nav_footer).performClick();
        assertEquals(AboutActivity.class.getName(), opened(main));
        main.findViewById(R.id.ll_head_view_container).performClick();
        assertEquals(SettingAccountActivity.class.getName(), opened(main));
    }
}
