/*
 * Builds the entry activity against the test backend, taps its register and login buttons, and
 * checks which activity each starts. It then builds the login activity from the captured login
 * intent, signs in and reports success to it; the entry screen must then finish. Login state is
 * global, so the after-method destroys both activities and logs out if still logged in.
 */
package com.didi.echo.bussiness.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.didi.echo.R;
import com.didi.echo.bussiness.Shell;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.one.login.LoginActivity;
import com.didi.one.login.RegisterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.TestBackend;

/** The login or register entry screen: its buttons open the two flows, a login closes it. */
@RunWith(RobolectricTestRunner.class)
public class RegistLoginTest {
    private ActivityController<RegistLoginActivity> controller;
    private ActivityController<LoginActivity> loginPage;

    @After
    public void closeAndSignOut() {
        controller.pause().stop().destroy();
        // loginPage stays null when the test fails before building it.
        if (loginPage != null) {
            loginPage.pause().stop().destroy();
        }
        if (LegacyLoginFacade.isLoggedIn()) {
            LegacyLoginFacade.logout();
        }
    }

    @Test
    public void buttonsOpenLoginAndRegisterAndALoginClosesTheScreen() throws Exception {
        // The backend is started before the activity is built, so the screen's requests reach it.
        TestBackend.start();
        controller = Robolectric.buildActivity(RegistLoginActivity.class).setup();
        RegistLoginActivity entry = controller.get();

        entry.findViewById(R.id.btn_register).performClick();
        // Started intents are consumed in order, so the register intent is read before login is
        // tapped.
        assertEquals(RegisterActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        entry.findViewById(R.id.btn_login).performClick();
        Intent login = shadowOf(entry).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(entry.isFinishing());

        // the login page's code is accepted, and the page reports the login done
        loginPage = Robolectric.buildActivity(LoginActivity.class, login).setup();
        // The sign-in is stored before onLoginSuccess runs, so the login check below finds it.
        Shell.signIn("13800000031");
        loginPage.get().onLoginSuccess(null);
        // Finishing may follow on the looper, so this waits for it instead of checking once.
        TestBackend.waitFor(entry::isFinishing);
        assertTrue(LegacyLoginFacade.isLoggedIn());
    }
}
