/*
 * Checks that a completed login starts number security, which then fetches and stores the
 * masked-number dialog config. The test starts the backend and confirms the "ns_config"
 * preferences hold no "new_config" entry. It then signs a user in and fires the login-complete
 * listener with a set-up activity. Finally it polls until the config is written and checks its
 * sequence.
 */
package com.didi.echo.bussiness.onservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import backend.TestBackend;

import com.didi.one.login.store.LoginStore;
import com.didi.sdk.push.SignedIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The login-scoped services: a login (EchoApplicationDelegate's login listener) starts number
 * security for the user, which fetches the masked-number dialog texts.
 */
@RunWith(RobolectricTestRunner.class)
public class OnServiceManagerTest {

    @Test
    public void aLoginStartsNumberSecurityForTheUser() throws Exception {
        TestBackend.start();
        SharedPreferences ns = RuntimeEnvironment.getApplication().getSharedPreferences("ns_config", Context.MODE_PRIVATE);
        // the app started with nobody signed in
        assertNull(ns.getString("new_config", null));

        // The user is signed in before the listener fires, so the listener runs with a signed-in
        // user present.
        SignedIn.as("13800004444", "token-login", "1003");
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        LoginStore.getInstance().getLoginCompleteListener().onLoginComplete(screen.get(), null);

        // The config is written asynchronously, so the test polls instead of reading once, and
        // only then parses the stored JSON for its sequence field.
        TestBackend.waitFor(() -> ns.getString("new_config", null) != null);
        assertEquals(1, new JSONObject(ns.getString("new_config", null)).getInt("sequence"));
        // The activity is taken through pause, stop and destroy so it does not outlive the test.
        screen.pause().stop().destroy();
    }
}
