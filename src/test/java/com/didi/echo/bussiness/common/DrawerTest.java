package com.didi.echo.bussiness.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.didi.echo.R;
import com.didi.echo.bussiness.Shell;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.ui.view.NavView;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.push.DPushHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import backend.TestBackend;

/** The main screen's drawer (S5) and its message badge (S6). */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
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
        server.accounts.notice(LoginFacade.getToken());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View dot = main.findViewById(R.id.echo_action_bar_left_red);

        main.presenter.onStart(); // as the home screen does when it starts
        TestBackend.waitFor(() -> dot.getVisibility() == View.VISIBLE);
        assertTrue(((NavView) main.findViewById(R.id.nav_view)).getItemList().get(4).isBadge);

        main.presenter.onPromoMenuClicked();
        assertEquals(View.GONE, dot.getVisibility());
    }
}
