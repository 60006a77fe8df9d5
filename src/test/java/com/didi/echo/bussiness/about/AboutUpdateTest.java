/*
 * Checks the About screen's update check under Robolectric against the backend replacement. The
 * server field starts the backend for each test instance. Each test sets the version the server
 * will offer, builds AboutActivity and clicks the update row. It then waits for the fragment the
 * answer produces. The @After method withdraws the offer and tears down the activity, so every
 * test must set controller.
 */
package com.didi.echo.bussiness.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.didi.echo.R;
import com.didi.echo.bussiness.Shell;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import backend.TestBackend;

/** The About screen's update check, answered by the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AboutUpdateTest {
    /**
     * A field initializer, so it runs for each test instance before the test itself.
     */
    private final BackendServer server = TestBackend.start();
    private ActivityController<AboutActivity> controller;

    @After
    public void offerNoneAndClose() {
        // Offering null with code 0 withdraws the offer, so the next test starts without one.
        server.accounts.offer(null, 0, null);
        controller.pause().stop().destroy();
    }

    @Test
    public void offeredVersionIsShownThenDownloadedAndHandedToTheInstaller() {
        // Sets the offered version name, version code and release note. 108 is above the installed
        // code, which the request reports as 107.
        server.accounts.offer("5.4.0", 108, "更快更稳");
        controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity about = controller.get();
        about.findViewById(R.id.about_update).performClick();
        // The dialog for a newer version is found under the tag "a".
        TestBackend.waitFor(() -> about.getSupportFragmentManager().findFragmentByTag("a") != null);
        Fragment dialog = about.getSupportFragmentManager().findFragmentByTag("a");
        String shown = Shell.texts(dialog.getView());
        assertTrue(shown, shown.contains("新版本 5.4.0") && shown.contains("更快更稳"));
        // The check sends the installed version code, which is why 108 counts as newer and 107
        // does not.
        assertEquals("107", server.lastCall("api/update/index").param("versionCode"));

        // Clicking this view of the dialog starts the download, and the test then waits for the
        // installer intent.
        dialog.getView().findViewById(R.id.echo_dialog_cancel_layout).performClick();
        TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The test expects the downloaded file to be as long as the offered version name, 5 bytes.
        assertEquals("5.4.0".length(), apk.length());
    }

    @Test
    public void sameVersionIsTheLatest() {
        // The offered code equals the installed one, 107.
        server.accounts.offer("5.3.16", 107, "");
        controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity about = controller.get();
        about.findViewById(R.id.about_update).performClick();
        // Waits for the request to reach the server and for a fragment showing the latest-version
        // text.
        TestBackend.waitFor(() -> server.lastCall("api/update/index") != null
                && about.getSupportFragmentManager().findFragmentByTag("") != null
                && Shell.texts(about.getSupportFragmentManager().findFragmentByTag("").getView()).contains("已是最新版本"));
        // No new-version dialog may appear.
        assertNull(about.getSupportFragmentManager().findFragmentByTag("a"));
        assertFalse(about.isFinishing());
    }
}
