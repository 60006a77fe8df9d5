/*
 * Opens WebActivity on a WebViewModel for a page served by the test backend and exercises its web
 * view's clients directly. The tests cover URL loading with common parameters, request
 * interception, JavaScript prompts as a command bridge, confirm dialogs, tel: links and the file
 * chooser. setUp builds the activity with a stale token in the URL. Most tests then call the
 * WebViewClient or WebChromeClient themselves and read what the shadow web view last loaded or
 * what the activity started.
 */
package com.didi.sdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.didi.echo.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * The backend serves this path, and its page lists the path and the query parameters it
     * received.
     */
    private static final String PAGE = "https://static.rides.example/lite/apps/law/index.html";

    private WebActivity activity;
    private BaseWebView webView;

    @Before
    public void setUp() {
        TestBackend.start();
        WebViewModel model = new WebViewModel();
        // from should survive, while the stale token should be replaced by the common parameters.
        model.url = PAGE + "?from=menu&token=stale";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.EXTRA_WEB_VIEW_MODEL, model);
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        webView = activity.getWebView();
    }

    @Test
    public void pageFromTheBackendLoadsWithTheCommonParameters() throws Exception {
        String loaded = shadowOf(webView).getLastLoadedUrl();
        Uri uri = Uri.parse(loaded);
        assertEquals("menu", uri.getQueryParameter("from"));
        assertEquals("5.3.16", uri.getQueryParameter("appversion"));
        assertEquals(Build.VERSION.RELEASE, uri.getQueryParameter("os"));
        // Exactly one token, and the stale value is gone: the common token replaces the existing
        // one rather than adding a second.
        assertEquals(1, uri.getQueryParameters("token").size());
        assertFalse(loaded.contains("stale"));
        assertTrue(uri.getQueryParameter("product") != null);

        // Calling the client directly fetches the page from the test backend, whose HTML lists the
        // path and each parameter.
        WebResourceResponse page = webView.getWebViewClient().shouldInterceptRequest(webView, loaded);
        assertEquals("text/html", page.getMimeType());
        String html = read(page.getData());
        assertTrue(html, html.contains("<h1>/lite/apps/law/index.html</h1>"));
        assertTrue(html, html.contains("<li>appversion = 5.3.16</li>"));
    }

    @Test
    public void pageOffTheWhitelistKeepsItsOwnTokenParameter() {
        // The whitelist covers only rides.example and the model turns common parameters off, so
        // the other host's URL must load starting with its own token.
        TestBackend.toggle("webview_host_whitelist", true, "{\"whitelist\": \"rides.example\"}");
        try {
            WebViewModel model = new WebViewModel();
            model.url = "https://pages.other.test/help?token=own";
            model.isAddCommonParam = false;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                    .putExtra(WebActivity.EXTRA_WEB_VIEW_MODEL, model);
            WebActivity other = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            String loaded = shadowOf(other.getWebView()).getLastLoadedUrl();
            assertTrue(loaded, loaded.startsWith(model.url));
        } finally {
            // Restores the toggles even when an assertion fails, so the whitelist does not leak
            // into later tests.
            TestBackend.resetToggles();
        }
    }

    @Test
    public void promptForARegisteredCommandIsAnswered() throws Exception {
        // The prompt's JSON gives an id, a command and a JavaScript callback. The answer arrives
        // as a javascript: URL that calls the callback with an object of id, errno and result.
        assertTrue(prompt("{\"id\": \"7\", \"cmd\": \"getSystemInfo\", \"callback\": \"page.onInfo\"}"));
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:try { page.onInfo({"));
        // Takes the text between the first '(' and "); }" as the JSON argument passed to the
        // callback.
        JSONObject answer = new JSONObject(js.substring(js.indexOf('(') + 1, js.indexOf("); }")));
        assertEquals("7", answer.getString("id"));
        assertEquals(0, answer.getInt("errno"));
        assertEquals("5.3.16", answer.getJSONObject("result").getString("appversion"));
        assertEquals("107", answer.getJSONObject("result").getString("vcode"));
    }

    @Test
    public void pageClosePromptClosesThePage() {
        assertTrue(prompt("{\"id\": \"1\", \"cmd\": \"page_close\"}"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmFromThePageIsAnswered() {
        final boolean[] answered = new boolean[1];
        // The receiver records a confirm; the assertion accepts either a confirm or a cancel as an
        // answer.
        JsResult result = new JsResult(r -> answered[0] = true);
        assertTrue(webView.getWebChromeClient().onJsConfirm(webView, PAGE, "Leave?", result));
        assertTrue(answered[0] || shadowOf(result).wasCancelled());
    }

    @Test
    public void promptWithABadCallbackOrAnUnknownCommandIsNotAnswered() {
        String before = shadowOf(webView).getLastLoadedUrl();
        // A callback that is not a plain function name, and then an unknown command: neither may
        // load anything, so the last loaded URL stays the same.
        prompt("{\"id\": \"2\", \"cmd\": \"getSystemInfo\", \"callback\": \"alert(document.cookie)\"}");
        prompt("{\"id\": \"3\", \"cmd\": \"noSuchCommand\"}");
        assertEquals(before, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void telLinkGoesToTheDialer() {
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());
        // An ordinary page URL is not overridden and starts no activity.
        assertFalse(webView.getWebViewClient().shouldOverrideUrlLoading(webView, PAGE));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fileChooserHandsThePickedImageToThePage() {
        final Uri[][] chosen = new Uri[1][];
        assertTrue(webView.getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, null));
        // The chooser shows a popup menu; clicking position 1 must start a GET_CONTENT pick for
        // images.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView().findViewById(R.id.menu_list);
        items.performItemClick(null, 1, 1);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri image = Uri.parse("content://media/external/images/media/7");
        // Returning RESULT_OK with an image URI hands it to the page's callback as a one-element
        // array.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, chosen[0][0]);
    }

    /**
     * Sends a prompt through the chrome client; the return value tells whether the bridge took the
     * message.
     */
    private boolean prompt(String message) {
        JsPromptResult result = new JsPromptResult(r -> { });
        return webView.getWebChromeClient().onJsPrompt(webView, PAGE, message, "", result);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
