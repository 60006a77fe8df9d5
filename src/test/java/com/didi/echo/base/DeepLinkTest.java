/*
 * Checks under Robolectric that external links open their web pages. A dispatch link goes through
 * DispatchActivity, and a roam link goes through RoamActivity, which first waits for the main
 * screen. Every activity built through start is recorded, so the @After method can tear them all
 * down, then sign out and reset backend toggles. The @Before method clears the whitelist store
 * because that singleton outlives a single test. Each test first checks which activity the
 * manifest resolves the link to. It then follows the started intents and reads the URL that
 * EchoWebActivity's WebView loaded last.
 */
package com.didi.echo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.didi.echo.bussiness.Shell;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.roam.RoamActivity;
import com.didi.echo.bussiness.splash.SplashActivity;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.webview.whitelist.WebViewWhitelistStore;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import backend.TestBackend;

/** Links from outside open their web pages: DispatchActivity's and RoamActivity's. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    /**
     * Holds the controllers of every activity built through start, so each one is closed after the
     * test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** The store keeps the whitelist it first fetched (WebActivityTest's): a new process has none yet. */
    @Before
    public void noWhitelistFetched() {
        // Reflection writes the private field directly, so the next fetch in a test uses that
        // test's toggles.
        ReflectionHelpers.setField(WebViewWhitelistStore.getInstance(), "whitelist", null);
    }

    @After
    public void closeAndSignOut() {
        for (ActivityController<?> controller : started) {
            // The teardown follows pause, stop, destroy, the lifecycle order after setup has
            // resumed the activity.
            controller.pause().stop().destroy();
        }
        // Logs out only if a test signed in; the roam test never does.
        if (LegacyLoginFacade.isLoggedIn()) {
            LegacyLoginFacade.logout();
        }
        TestBackend.resetToggles();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs create, start and resume, so the activity has already acted on its intent
        // when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The activity the system picks for a link, as the manifest's filters declare. */
    private static String resolve(Intent link) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        // Returns null when no filter matches, which the roam test checks for an undeclared path.
        return info == null ? null : info.activityInfo.name;
    }

    private String loadedUrl(Intent webPage) {
        // The web activity built here is also recorded for teardown. The result is the URL the
        // shadow WebView loaded last.
        return shadowOf(start(EchoWebActivity.class, webPage).getWebView()).getLastLoadedUrl();
    }

    @Test
    public void dispatchLinkOpensItsPageWithTheToken() throws Exception {
        TestBackend.start();
        Shell.signIn("13800000021");
        // The target address is URL-encoded into the url parameter, so its own query survives as a
        // single value.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("echopasnger://common?title=Help&url="
                + URLEncoder.encode("https://page.example/help?from=link", "UTF-8")));
        assertEquals(DispatchActivity.class.getName(), resolve(link));

        DispatchActivity dispatch = start(DispatchActivity.class, link);
        Intent page = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(EchoWebActivity.class.getName(), page.getComponent().getClassName());
        // DispatchActivity finishes itself once it has handed the page on.
        assertTrue(dispatch.isFinishing());
        String url = loadedUrl(page);
        // The expected address is the original one, with &token= and the signed-in user's token,
        // URL-encoded, appended after its own query.
        assertTrue(url, url.startsWith("https://page.example/help?from=link&token="
                + URLEncoder.encode(LoginFacade.getToken(), "UTF-8")));
    }

    /** With the host whitelist on, a page on a host it names gets the token and a foreign one none. */
    @Test
    public void withTheHostWhitelistOnAForeignPageGetsNoToken() {
        // The third argument holds the toggle's parameters: a JSON object whose whitelist value
        // names the allowed host.
        TestBackend.toggle("webview_host_whitelist", true, "{\"whitelist\": \"page.example\"}");
        Shell.signIn("13800000022");
        assertTrue(dispatched("https://page.example/help").contains("token="));
        String foreign = dispatched("https://pages.other.test/help");
        // The foreign page must still open, at its own address, but without any token.
        assertTrue(foreign, foreign.startsWith("https://pages.other.test/help") && !foreign.contains("token"));
    }

    /** The page that the dispatch link for this address opens. */
    private String dispatched(String url) {
        DispatchActivity dispatch = start(DispatchActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("echopasnger://common?title=Help&url=" + Uri.encode(url))));
        return loadedUrl(shadowOf(dispatch).getNextStartedActivity());
    }

    @Test
    public void roamLinkWaitsForTheMainScreenThenOpensItsPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("uberx://didi_common_url/showurl?url="
                + Uri.encode("https://page.example/event")));
        assertEquals(RoamActivity.class.getName(), resolve(link));
        // Only the showurl path is declared, so any other path on the same scheme and host
        // resolves to nothing.
        assertNull(resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("uberx://didi_common_url/other"))));

        RoamActivity roam = start(RoamActivity.class, link);
        // The roam link first sends the user to the splash screen; the page opens only once the
        // main screen starts.
        assertEquals(SplashActivity.class.getName(), shadowOf(roam).getNextStartedActivity().getComponent().getClassName());

        // A null intent builds MainActivity as a plain launch, and the test expects it to open the
        // pending page.
        MainActivity main = start(MainActivity.class, null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(EchoWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(loadedUrl(page).startsWith("https://page.example/event"));
    }
}
