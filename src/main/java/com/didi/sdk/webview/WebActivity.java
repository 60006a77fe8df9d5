/*
 * Hosts a WebView page for a URL or serialized model passed in the launch intent, and wires a JS
 * bridge, URL scheme handlers, a file chooser, a share menu, a progress bar, a title bar and an
 * error view around it. onCreate builds the model. initViews then sets up the title bar,
 * configures the WebView and loads the URL, and creates the plugin manager, which later receives
 * lifecycle calls and activity results. Page script calls named bridge methods that drive share
 * entrances, titles, login and closing; when a remote toggle is on and the URL is not whitelisted,
 * a set of native methods is removed again. InnerWebViewClient ties page start, finish and error
 * to the progress bar, the title, a latch that delays script title changes, and an about:blank
 * error state that back handling and retry skip over.
 */
package com.didi.sdk.webview;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OneKeyShareModel;
import cn.sharesdk.onekeyshare.ShareApi;

import com.bumptech.glide.Glide;
import com.didi.echo.R;
import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.one.login.store.LoginStore;
import com.didi.onekeyshare.platform.QqAppmsgPlatform;
import com.didi.onekeyshare.platform.QzonePlatform;
import com.didi.onekeyshare.platform.WeixinAppmsgPlatform;
import com.didi.onekeyshare.platform.WeixinTimelinePlatform;
import com.didi.sdk.jsbridge_v5.BaseJsHandler;
import com.didi.sdk.jsbridge_v5.FileChooserCallback;
import com.didi.sdk.jsbridge_v5.JsBridge;
import com.didi.sdk.jsbridge_v5.JsBridgeException;
import com.didi.sdk.jsbridge_v5.JsInterceptor;
import com.didi.sdk.jsbridge_v5.JsRequest;
import com.didi.sdk.jsbridge_v5.JsResponse;
import com.didi.sdk.jsbridge_v5.UrlHandler;
import com.didi.sdk.location.LocationPerformer;
import com.didi.sdk.log.AppLog;
import com.didi.sdk.util.FileUtil;
import com.didi.sdk.util.AppUtil;
import com.didi.sdk.webview.action.JsBridgeAction;
import com.didi.sdk.webview.action.ShareActionListener;
import com.didi.sdk.webview.action.ShareMenuLauncher;
import com.didi.sdk.webview.action.UrlParamsHelper;
import com.didi.sdk.webview.jsbridge.handlers.CommonHandler;
import com.didi.sdk.webview.handlers.GetLocationInfoHandler;
import com.didi.sdk.webview.handlers.InitConfigHandler;
import com.didi.sdk.webview.handlers.NoOpHandler;
import com.didi.sdk.webview.handlers.OneKeyShareHandler;
import com.didi.sdk.webview.handlers.OpenPageHandler;
import com.didi.sdk.webview.handlers.RefreshPageHandler;
import com.didi.sdk.webview.handlers.ShareEntranceHandler;
import com.didi.sdk.webview.handlers.SystemInfoPlugin;
import com.didi.sdk.webview.handlers.UserInfoPlugin;
import com.didi.sdk.webview.menu.BottomListMenu;
import com.didi.sdk.webview.plugin.WebPluginManager;
import com.didi.sdk.webview.model.WebActivityArgs;
import com.didi.sdk.webview.whitelist.WebViewWhitelistStore;
import com.didi.sdk.webview_v5.SimpleWebChromeClient;
import com.didi.sdk.webview_v5.SimpleWebViewClient;
import com.didichuxing.apollo.sdk.ApolloManager;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class WebActivity extends FragmentActivity {
    /**
     * Message code used only by progressHandler: setProgressHidden(false) posts it delayed, and
     * updateProgress removes it to cancel a pending hide.
     */
    private static final int MSG_HIDE_PROGRESS = 4096;
    /**
     * Every live WebActivity listens for this action through closeReceiver. The share menu's
     * cancel path sends it, so it finishes all registered instances, not just this one.
     */
    public static final String ACTION_CLOSE = "action_intent_broadcast_close";
    public static final String EXTRA_WEB_VIEW_MODEL = "__web_view_model";
    public static final String EXTRA_URL = "__url";
    public static final String EXTRA_TITLE = "__title";
    public static final String EXTRA_PRODUCT = "__product";
    /**
     * Request codes passed to startActivityForResult by the file chooser menu, and matched again
     * in onActivityResult to route the result to handleFileChooseResult.
     */
    public static final int REQUEST_PICK_IMAGE = 1005;
    public static final int REQUEST_CAPTURE_IMAGE = 1006;

    private WebTitleBar titleBar;
    private ProgressBar progressBar;
    private BaseWebView webView;
    private View errorView;
    private ImageView errorImage;
    private TextView errorText;
    protected WebViewModel webViewModel;
    protected JsBridge jsBridge;
    private WebPluginManager pluginManager;
    /**
     * Share actions delivered by the share entrance bridge method through shareMenuHandler. When
     * null or empty, the more button stays hidden and shareCurrentPage returns after logging.
     */
    private List<JsBridgeAction> shareItems;
    private View contentView;
    /**
     * Target file of the camera intent. It is set when the camera item is picked, turned into the
     * result Uri on a capture result, and cleared after each result.
     */
    private File cameraImageFile;
    /**
     * The WebView's pending file chooser callback. handleFileChooseResult invokes it at most once,
     * with null when nothing was chosen, then drops it.
     */
    private ValueCallback<Uri> fileChooseCallback;
    /**
     * Replaced with a fresh one-count latch at each page start and counted down at page finish.
     * The setTitle bridge handler waits on it off the main thread, so its title lands after
     * onPageFinished has set the page title.
     */
    private CountDownLatch pageLoadLatch;

    /**
     * Bound to the main looper, so the delayed hide touches the progress bar on the UI thread
     * whatever thread posts it.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_PROGRESS) {
                setProgressHidden(true);
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy; any ACTION_CLOSE broadcast finishes
     * this activity.
     */
    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WebActivity.this.finish();
        }
    };

    public WebActivity() {
    }

    /**
     * <pre>
     *     1.Create model from intent
     *     2.Inflate root view
     *     3.Initialize views and load url
     * </pre>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any early return so that onDestroy, which unregisters it
        // unconditionally, always finds a matching registration, even when the intent carries no
        // usable data.
        registerReceiver(closeReceiver, new IntentFilter("action_intent_broadcast_close"));
        Intent received = getIntent();
        if (received == null) {
            finish();
            return;
        }
        // A serialized model takes priority; the URL extras are read only when it is absent.
        if (received.hasExtra(EXTRA_WEB_VIEW_MODEL)) {
            webViewModel = (WebViewModel) received.getSerializableExtra(EXTRA_WEB_VIEW_MODEL);
        } else if (received.hasExtra(EXTRA_URL)) {
            webViewModel = new WebViewModel();
            webViewModel.url = received.getStringExtra(EXTRA_URL);
            if (received.hasExtra(EXTRA_TITLE)) {
                webViewModel.title = received.getStringExtra(EXTRA_TITLE);
                // An explicit title extra also clears canChangeWebViewTitle on the model.
                webViewModel.canChangeWebViewTitle = false;
            }
            if (received.hasExtra(EXTRA_PRODUCT)) {
                webViewModel.product = received.getStringExtra(EXTRA_PRODUCT);
            }
        } else {
            // Without a model or a URL extra there is nothing to load, so the activity closes
            // before any view is inflated.
            AppLog.debug("WebActivity can not get WebViewModel from extra data, exit.", new Object[0]);
            finish();
            return;
        }
        // contentView is kept as a field because the file chooser's bottom menu is anchored to it.
        contentView = LayoutInflater.from(this).inflate(R.layout.a_webview_main, null);
        setContentView(contentView);
        // initViews may itself finish the activity when the model URL is empty.
        initViews(savedInstanceState);
    }

    /**
     * <pre>
     *     1.Start plugin
     * </pre>
     */
    @Override
    protected void onStart() {
        super.onStart();
        // pluginManager is created in initViews, so it is null when onCreate finished early.
        if (pluginManager != null) {
            pluginManager.start();
        }
    }

    /**
     * <pre>
     *     1.Resume webView
     *     2.Resume plugin
     * </pre>
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        // Both onResume and onRestart resume the plugins, so after returning from the stopped
        // state resume runs twice.
        if (pluginManager != null) {
            pluginManager.resume();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (pluginManager != null) {
            pluginManager.resume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //dispatch activity result to plugins.
        if (pluginManager != null) {
            pluginManager.activityResult(requestCode, resultCode, data);
        }
        // Only the two image request codes feed the file chooser. The chooser menu's dismiss
        // listener also calls this method directly, with the capture code and null data.
        if (requestCode == REQUEST_PICK_IMAGE || requestCode == REQUEST_CAPTURE_IMAGE) {
            handleFileChooseResult(requestCode, resultCode, data);
        }
    }

    /**
     * <pre>
     *     1.Pause webView
     *     1.Stop plugin
     * </pre>
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        // onPause and onStop both call stop, so a normal move to the background stops the plugins
        // twice.
        if (pluginManager != null) {
            pluginManager.stop();
        }
    }

    /**
     * <pre>
     *     1.Stop plugin
     * </pre>
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (pluginManager != null) {
            pluginManager.stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here; handleBack either moves through the history or finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * <pre>
     *     1.Destroy webView
     *     2.Recycle plugin
     *     3.Recycle JsBridge
     * </pre>
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The forced hide is immediate and does not go through progressHandler.
        setProgressHidden(true);
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        if (pluginManager != null) {
            pluginManager.restart();
            pluginManager.destroy();
            pluginManager.release();
        }
        // Matches the registration done first thing in onCreate.
        unregisterReceiver(closeReceiver);
        if (jsBridge != null) {
            jsBridge.clearMethods();
        }
    }

    public BaseWebView getWebView() {
        return webView;
    }

    /**
     * Adds the handler to the WebView itself. webView is set in initViews, so this works only
     * after onCreate has inflated the views.
     */
    protected void addUrlInterceptor(UrlHandler urlHandler) {
        webView.addHandler(urlHandler);
    }

    /**
     * Expose JsBridge to subclass
     */
    public JsBridge getJsBridge() {
        // Returns null before initViews has run, or when onCreate finished early.
        if (webView == null) {
            return null;
        }
        return webView.getJsBridge();
    }

    /**
     * The bar is made visible on every call. Negative values are made positive and values above
     * 100 are reduced modulo 100, so -30 shows 30, 150 shows 50 and 200 shows 0. Exactly 100
     * schedules the delayed hide; any other value cancels a pending hide, so a new load keeps the
     * bar visible.
     */
    protected void updateProgress(int newProgress) {
        if (progressBar != null) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (newProgress < 0) {
                newProgress = -newProgress;
            }
            if (newProgress > 100) {
                newProgress %= 100;
            }
            if (newProgress != 100) {
                progressHandler.removeMessages(MSG_HIDE_PROGRESS);
            } else {
                setProgressHidden(false);
            }
            progressBar.setProgress(newProgress);
        }
    }

    /**
     * @param force  if true hidden progress bar without delay.
     */
    protected void setProgressHidden(boolean force) {
        // With force false, any pending hide is replaced by one 300 ms later, so repeated calls
        // keep pushing the hide back. With force true the bar hides at once, and a still-pending
        // message later hides an already hidden bar.
        if (force) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            progressHandler.removeMessages(MSG_HIDE_PROGRESS);
            progressHandler.sendEmptyMessageDelayed(MSG_HIDE_PROGRESS, 300);
        }
    }

    protected void shareCurrentPage() {
        AppLog.getLogger("WebActivity").d("invokeEntrance");
        HashMap<String, Object> paramsOmega = new HashMap<>();
        String[] params = webView.getUrl().split("\\?");
        if (params.length == 2) {
            paramsOmega.put("url", params[0]);
        } else {
            paramsOmega.put("url", webView.getUrl());
        }
        // The click is tracked even when there are no share items and no menu is shown.
        OmegaSDK.trackEvent("h5Page_right_ck", paramsOmega);
        ShareMenuLauncher shareLauncher = new ShareMenuLauncher();
        if (shareItems == null || shareItems.isEmpty()) {
            return;
        }
        shareLauncher.launch(this, shareItems, new ShareActionListener() {
            @Override
            public void onShare(OneKeyShareModel model) {
                // onShare hands the chosen share model to the share UI for this activity.
                ShareApi.show(WebActivity.this, model, null);
            }

            @Override
            public void onResult(JsBridgeAction result) {

            }

            @Override
            public void onCancel() {
                // Cancelling broadcasts ACTION_CLOSE, which finishes this and every other
                // WebActivity whose closeReceiver is registered.
                Intent intent = new Intent();
                intent.setAction(ACTION_CLOSE);
                WebActivity.this.sendBroadcast(intent);
            }

            @Override
            public void onError() {
                // An error from the share menu reloads the current page.
                webView.reload();
            }
        });
    }

    /**
     * The more button appears only when share items are known. Clicking it opens the same menu as
     * the invokeEntrance bridge method.
     */
    protected void showShareEntrance() {
        AppLog.getLogger("WebActivity").d("showEntrance");
        if (shareItems == null || shareItems.isEmpty()) {
            return;
        }
        titleBar.setMoreBtnVisibility(View.VISIBLE);
        titleBar.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCurrentPage();
            }
        });
    }

    /**
     * Called at each page start and on back handling, so the page must show the button again for
     * every new page.
     */
    protected void hideShareEntrance() {
        AppLog.getLogger("WebActivity").d("hideEntrance");
        titleBar.setMoreBtnVisibility(View.GONE);
    }

    /**
     * The order matters: setupTitleBar reads webViewModel, initWebView needs the views and sets
     * jsBridge, and initPlugins hands the WebView's bridge, the intent and the saved state to the
     * plugin manager.
     */
    private void initViews(Bundle savedInstanceState) {
        titleBar = (WebTitleBar) findViewById(R.id.web_title_bar);
        progressBar = (ProgressBar) findViewById(R.id.webview_loading_progress);
        webView = (BaseWebView) findViewById(R.id.web_view);
        errorView = findViewById(R.id.web_error_view);
        errorImage = (ImageView) findViewById(R.id.web_error_image);
        errorText =  (TextView) findViewById(R.id.web_error_text);
        setupTitleBar();
        initWebView();
        initPlugins(savedInstanceState);
    }

    private void setupTitleBar() {
        // A model title is shown at once; onPageFinished later replaces it through
        // updateTitleForPage.
        if (!TextUtils.isEmpty(webViewModel.title)) {
            titleBar.setTitleName(webViewModel.title);
        }
        // Close stays hidden until onPageFinished finds history to go back to; more stays hidden
        // until showShareEntrance.
        titleBar.setCloseBtnVisibility(View.GONE);
        titleBar.setMoreBtnVisibility(View.GONE);
        titleBar.setOnBackClickListener(backClickListener);
        titleBar.setOnCloseClickListener(closeClickListener);
    }

    private void updateTitleForPage(WebView view, String title) {
        String displayURL = stripUrl(view.getUrl());
        String pageTitle = stripUrl(title);
        if (!TextUtils.isEmpty(title)
                && !"about:blank".equals(title)
                && !TextUtils.isEmpty(pageTitle)
                && !displayURL.startsWith(pageTitle)) {
            titleBar.setTitleName(title);
        } else {
            titleBar.setTitleName("");
        }
    }

    private String stripUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int start = 0, end = url.length();
        if (url.startsWith("http")) {
            int i = url.indexOf("//");
            if (i >= 0) {
                start = i + 2;
            }
        }
        if (url.contains("?")) {
            end = url.indexOf('?');
        }
        return url.substring(start, end);
    }

    /**
     * Configures the WebView before its first load: cache mode, a client with the URL scheme
     * handlers, a chrome client, the file chooser and the bridge methods. It then builds the
     * target URL and loads it.
     */
    private void initWebView() {
        // With nothing to load the activity closes, but initViews still runs initPlugins
        // afterwards.
        if (TextUtils.isEmpty(webViewModel.url)) {
            finish();
            return;
        }
        // isSupportCache selects normal caching; otherwise every load bypasses the cache.
        int cacheMode = webViewModel.isSupportCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE;
        webView.setCacheMode(cacheMode);
        InnerWebViewClient webViewClient = new InnerWebViewClient();
        addUrlHandlers(webViewClient);
        webView.setBaseWebViewClient(webViewClient);
        // The default chrome client is captured before it is replaced, so alerts and confirms keep
        // its handling while progress goes to updateProgress.
        final SimpleWebChromeClient defaultChromeClient = webView.getSimpleWebChromeClient();
        webView.setBaseWebChromeClient(new SimpleWebChromeClient(webView.getJsBridge()) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return defaultChromeClient.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return defaultChromeClient.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                updateProgress(newProgress);
            }
        });
        // Read after the clients are set; buildUrl below relies on this field.
        jsBridge = webView.getJsBridge();

        //register listeners
        webView.setFileChooserListener(fileChooserListener);

        // Handlers must be registered before the toggle check, because disableNativeJsMethods can
        // only remove methods already present.
        registerJsHandlers(jsBridge);
        if (ApolloManager.getToggle("webview_jsbridge_whitelist_trigger").isAllow()) {
            disableNativeJsMethods(jsBridge);
        }

        String targetUrl = webViewModel.url;
        // Common parameters are added when any of the three model flags is set or the URL is
        // whitelisted. Otherwise the URL goes out with only the product parameter.
        if (webViewModel.isPostBaseParams || webViewModel.isCommonModel
                || webViewModel.isAddCommonParam
                || WebViewWhitelistStore.getInstance().isAllowedUrl(targetUrl, this)) {
            targetUrl = buildUrl(targetUrl);
        }
        if (!TextUtils.isEmpty(webViewModel.product)) {
            JsBridge.appendUserAgent(this, webView.getSettings(), webViewModel.product);
        }
        // The token value is masked before logging: token=abc&x=1 is logged as token=***&x=1.
        AppLog.warn("WebActivity", "loadUrl: " + targetUrl.replaceAll("(token=[^&]*)", "token=***"));
        String loadTarget = appendProductParam(targetUrl);
        // These three names are interfaces that older platform WebViews add on their own. Each
        // loadUrl in this class first removes them when JavaScript is enabled.
        if (webView.getSettings().getJavaScriptEnabled()) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }
        webView.loadUrl(loadTarget);
    }

    /**
     * 加载新的模型
     */
    protected void loadModel(WebViewModel webViewModel) {
        // Repeats initWebView's URL building and loading for a new model on the existing WebView.
        // Cache mode, clients, handlers and the whitelist-based removal of bridge methods are not
        // redone here.
        this.webViewModel = webViewModel;
        setupTitleBar();
        String targetUrl = this.webViewModel.url;

        if (this.webViewModel.isPostBaseParams || this.webViewModel.isCommonModel
                || this.webViewModel.isAddCommonParam
                || WebViewWhitelistStore.getInstance().isAllowedUrl(targetUrl, this)) {
            targetUrl = buildUrl(targetUrl);
        }
        if (!TextUtils.isEmpty(this.webViewModel.product)) {
            JsBridge.appendUserAgent(this, webView.getSettings(), this.webViewModel.product);
        }
        AppLog.warn("WebActivity", "loadUrl: " + targetUrl.replaceAll("(token=[^&]*)", "token=***"));
        String loadTarget = appendProductParam(targetUrl);
        if (webView.getSettings().getJavaScriptEnabled()) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }
        webView.loadUrl(loadTarget);
    }

    protected String appendProductParam(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("product", "" + BusinessManager.getInstance().getBusinessId());
        return builder.build().toString();
    }

    /**
     * Judged only on the model URL at the initial load. For a URL outside the whitelist it removes
     * ten native methods covering system, user and location info, contacts, login, logging,
     * toggles and payment.
     */
    private void disableNativeJsMethods(JsBridge jsBridge) {
        if (!WebViewWhitelistStore.getInstance().isAllowedUrl(webViewModel.url, this)) {
            jsBridge.unregisterMethod("getSystemInfo");
            jsBridge.unregisterMethod("getUserInfo");
            jsBridge.unregisterMethod("getLocationInfo");
            jsBridge.unregisterMethod("getContacts");
            jsBridge.unregisterMethod("callNativeLoginWithCallback");
            jsBridge.unregisterMethod("traceLog");
            jsBridge.unregisterMethod("apolloGetToggle");
            jsBridge.unregisterMethod("callNativeLogin");
            jsBridge.unregisterMethod("payByWX");
            jsBridge.unregisterMethod("payByAl");
        }
    }

    private String buildUrl(String baseUrl) {
        Uri.Builder build = Uri.parse(baseUrl).buildUpon();
        // When the model turns off JS support, building the URL also removes all registered bridge
        // methods.
        if (!webViewModel.isSuportJs) {
            jsBridge.clearMethods();
        }
        UrlParamsHelper.appendCommonParams(this, build);
        Uri uri = UrlParamsHelper.finalizeUri(build.build());
        String targetUri = uri.toString();
        AppLog.warn("WebActivity", "loadUrl: " + targetUri.replaceAll("(token=[^&]*)", "token=***"));
        return targetUri;
    }

    /**
     * Calling attachHost, then initPlugins, then create gives the plugins the bridge and launch
     * data before they are created with the saved state.
     */
    private void initPlugins(Bundle savedInstanceState) {
        pluginManager = new WebPluginManager();
        pluginManager.attachHost(new WebActivityArgs(webView.getJsBridge(), this, getIntent(), savedInstanceState));
        pluginManager.initPlugins();
        pluginManager.create(savedInstanceState);
    }

    private void addUrlHandlers(SimpleWebViewClient client) {
        //apk download
        client.addHandler(new UrlHandler() {
            @Override
            public boolean shouldHandle(WebView view, String url) {
                // Matches ".apk" anywhere in the URL, including the query, and hands it to
                // whichever app views it.
                if (url.contains(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                } else {
                    return false;
                }
            }
        });
        //telephone call
        client.addHandler(new UrlHandler() {
            @Override
            public boolean shouldHandle(WebView view, String url) {
                // tel: links open the dialer with the number filled in, without placing the call.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    return false;
                }
            }
        });
        //sms
        client.addHandler(new UrlHandler() {
            @Override
            public boolean shouldHandle(WebView view, String url) {
                if (url.startsWith("sms:")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(intent);
                    return true;
                } else {
                    return false;
                }
            }
        });
        //weixin client
        client.addHandler(new UrlHandler() {
            @Override
            public boolean shouldHandle(WebView view, String url) {
                if (url.startsWith("weixin:")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // If no app handles the scheme, the failure is logged and the URL is still
                    // claimed, so the WebView never tries to load it as a page.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AppLog.warn("WebActivity", "no activity for: " + url);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        //alipay
        client.addHandler(new UrlHandler() {
            @Override
            public boolean shouldHandle(WebView view, String url) {
                if (url.startsWith("alipays:")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AppLog.warn("WebActivity", "no activity for: " + url);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Registers the native methods page script can call on this page's bridge. Several are
     * registered under two or three names that point to one handler.
     */
    private void registerJsHandlers(JsBridge jsBridge) {
        new InitConfigHandler().registerCommands(jsBridge);
        new SystemInfoPlugin().registerCommands(jsBridge);
        new UserInfoPlugin().registerCommands(jsBridge);
        new GetLocationInfoHandler().registerCommands(jsBridge);
        new RefreshPageHandler().registerCommands(jsBridge);
        new CommonHandler().registerCommands(jsBridge);
        new OpenPageHandler().registerCommands(jsBridge);

        // Each share platform is registered under a snake_case and a camelCase name that share one
        // handler instance.
        OneKeyShareHandler shareTimeline = new OneKeyShareHandler(WeixinTimelinePlatform.PLATFORM);
        jsBridge.registerMethod("share_weixin_timeline", shareTimeline);
        jsBridge.registerMethod("shareWeixinTimeline", shareTimeline);
        OneKeyShareHandler shareAppmsg = new OneKeyShareHandler(WeixinAppmsgPlatform.PLATFORM);
        jsBridge.registerMethod("share_weixin_appmsg", shareAppmsg);
        jsBridge.registerMethod("shareWeixinAppmsg", shareAppmsg);
        OneKeyShareHandler shareQq = new OneKeyShareHandler(QqAppmsgPlatform.PLATFORM);
        jsBridge.registerMethod("share_qq_appmsg", shareQq);
        jsBridge.registerMethod("shareQqAppmsg", shareQq);
        OneKeyShareHandler shareQzone = new OneKeyShareHandler(QzonePlatform.PLATFORM);
        jsBridge.registerMethod("share_qzone", shareQzone);
        jsBridge.registerMethod("shareQzone", shareQzone);

        jsBridge.registerMethod("callNativeLogin", new NoOpHandler().setInterceptor(new JsInterceptor() {
            @Override
            public void onResponse(final WebView webView, JsBridge jsBridge, JsRequest request, JsResponse response) {
                // The URL is read now, because this activity is finished right after login starts.
                final String pageUrl = webView.getUrl();
                // The callback removes itself on both outcomes, so it fires once. On success, a
                // new WebActivity reopens the page URL with the same product.
                LegacyLoginFacade.addFinishCallback(new LoginStore.LoginResultCallback() {
                    @Override
                    public void onSucc() {
                        LegacyLoginFacade.removeFinishCallback(this);
                        Intent intent = new Intent(WebActivity.this, WebActivity.class);
                        WebViewModel model = new WebViewModel();
                        model.url = pageUrl;
                        model.product = webViewModel.product;
                        intent.putExtra(EXTRA_WEB_VIEW_MODEL, model);
                        startActivity(intent);
                    }

                    @Override
                    public void onFail() {
                        LegacyLoginFacade.removeFinishCallback(this);
                    }
                });
                // The last cached location, when there is one, is passed to the login flow as
                // latitude and longitude strings.
                LocationInfo location = LocationPerformer.getInstance().getCachedLocation(getApplicationContext());
                Bundle bundle = new Bundle();
                if (location != null) {
                    bundle.putString("key_lat", String.valueOf(location.getLatitude()));
                    bundle.putString("key_lng", String.valueOf(location.getLongitude()));
                }
                LegacyLoginFacade.startLoginLegacy(WebActivity.this, WebActivity.this.getPackageName(), bundle);
                // This activity closes right away; the page is reopened only by the success
                // callback.
                finish();
            }
        }));

        // One handler finishes the activity for all three close names.
        NoOpHandler pageCloseHandler = new NoOpHandler();
        pageCloseHandler.setInterceptor(new JsInterceptor() {
            @Override
            public void onResponse(WebView webView, JsBridge jsBridge, JsRequest request, JsResponse response) {
                finish();
            }
        });
        jsBridge.registerMethod("web_page_close", pageCloseHandler);
        jsBridge.registerMethod("page_close", pageCloseHandler);
        jsBridge.registerMethod("closePage", pageCloseHandler);

        // The share entrance handler's response goes to shareMenuHandler, which stores the share
        // items and the thumbnail.
        new ShareEntranceHandler().setInterceptor(shareMenuHandler).registerCommands(jsBridge);

        BaseJsHandler showEntranceHandler = new NoOpHandler().setInterceptor(new JsInterceptor() {
            @Override
            public void onResponse(WebView webView, JsBridge jsBridge, JsRequest request, JsResponse response) {
                showShareEntrance();
            }
        });
        jsBridge.registerMethod("show_entrance", showEntranceHandler);
        jsBridge.registerMethod("showEntrance", showEntranceHandler);

        BaseJsHandler hideEntranceHandler = new NoOpHandler().setInterceptor(new JsInterceptor() {
            @Override
            public void onResponse(WebView webView, JsBridge jsBridge, JsRequest request, JsResponse response) {
                hideShareEntrance();
            }
        });
        jsBridge.registerMethod("hide_entrance", hideEntranceHandler);
        jsBridge.registerMethod("hideEntrance", hideEntranceHandler);

        BaseJsHandler invokeEntranceHandler = new NoOpHandler().setInterceptor(new JsInterceptor() {
            @Override
            public void onResponse(WebView webView, JsBridge jsBridge, JsRequest request, JsResponse response) {
                shareCurrentPage();
            }
        });
        jsBridge.registerMethod("invoke_entrance", invokeEntranceHandler);
        jsBridge.registerMethod("invokeEntrance", invokeEntranceHandler);

        new BaseJsHandler() {
            @Override
            protected String[] getCommands() {
                return new String[]{"setTitle"};
            }

            @Override
            protected JsResponse process(final WebView webView,
                                         JsBridge jsBridge, final JsRequest request) throws JsBridgeException {
                // Waiting on the latch would block the bridge call, so the wait runs on a new
                // thread that switches back to the UI thread to touch the title bar. When no page
                // has started, the latch is null and the title applies at once; an interrupt skips
                // the wait.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            if (pageLoadLatch != null) {
                                pageLoadLatch.await();
                            }
                        } catch (InterruptedException e) {
                            // ignored.
                        }
                        WebActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A missing or empty title leaves the current title unchanged.
                                String title = request.getParams().optString("title", null);
                                if (!TextUtils.isEmpty(title)) {
                                    titleBar.setTitleName(title);
                                }
                            }
                        });
                    }
                }.start();
                // The response carries only the request id and is returned before the title is
                // applied.
                return new JsResponse(request.getId());
            }
        }.registerCommands(jsBridge);
    }

    /**
     * Keeps the given list itself and removes from it any action whose url equals the literal
     * label tested in the loop. A non-empty thumbUrl is loaded by Glide into the title bar's right
     * image.
     */
    private void updateShareItems(List<JsBridgeAction> share, String thumbUrl) {
        shareItems = share;
        Iterator<JsBridgeAction> iterator = shareItems.iterator();
        while (iterator.hasNext()) {
            JsBridgeAction action = iterator.next();
            if (action.url.equals("新浪微博")) {
                iterator.remove();
            }
        }
        //加载分享缩略图
        if (!TextUtils.isEmpty(thumbUrl)) {
            Glide.with(this)
                    .load(thumbUrl)
                    .into(titleBar.getRightImage());
        }
    }

    /**
     * Picks the image, text and retry behaviour by WebView error code. File not found and timeout
     * each show their own message with no retry. Host lookup, connect and proxy authentication
     * errors, and any other code, show the connection message and retry on click. description and
     * failUrl do not affect the display.
     */
    private void showErrorView(int error, String description, String failUrl) {
        errorView.setVisibility(View.VISIBLE);
        if (error == WebViewClient.ERROR_FILE_NOT_FOUND) {
            errorImage.setImageResource(R.drawable.icon_webview_error_notfound);
            errorText.setText(R.string.webview_error_notfound);
            errorView.setOnClickListener(null);
        } else if (error == WebViewClient.ERROR_HOST_LOOKUP || error == WebViewClient.ERROR_CONNECT
                || error == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
            errorImage.setImageResource(R.drawable.icon_webview_error_connectfail);
            errorText.setText(R.string.webview_error_connectfail);
            errorView.setOnClickListener(retryClickListener);
        } else if (error == WebViewClient.ERROR_TIMEOUT) {
            errorImage.setImageResource(R.drawable.icon_webview_error_busy);
            errorText.setText(R.string.webview_error_busy);
            errorView.setOnClickListener(null);
        } else {
            errorImage.setImageResource(R.drawable.icon_webview_error_connectfail);
            errorText.setText(R.string.webview_error_connectfail);
            errorView.setOnClickListener(retryClickListener);
        }
    }

    /**
     * For a pick, the Uri comes from the result's data string; for a capture, it comes from
     * cameraImageFile. A non-OK result or a missing source gives null. The callback and the camera
     * file are cleared after each call, so a later result finds no pending callback.
     */
    private void handleFileChooseResult(int requestCode, int resultCode, Intent data) {
        Uri selectedImage = null;
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            String dataString = data.getDataString();
            if (dataString != null) {
                selectedImage = Uri.parse(dataString);
            }
        }
        if (requestCode == REQUEST_CAPTURE_IMAGE && resultCode == RESULT_OK) {
            if (cameraImageFile != null) {
                selectedImage = Uri.fromFile(cameraImageFile);
            }
        }
        if (fileChooseCallback != null) {
            fileChooseCallback.onReceiveValue(selectedImage);
        }
        fileChooseCallback = null;
        cameraImageFile = null;
    }

    /**
     * @return true webView can go back
     */
    public boolean handleBack(boolean sendCancel) {
        // The share button is hidden before any navigation, just as at each page start.
        hideShareEntrance();
        WebBackForwardList list = webView.copyBackForwardList();
        boolean canBack = false;
        String currentUrl = webView.getUrl();
        int steps = -1;
        while (webView.canGoBackOrForward(steps)) {
            // about:blank is what onReceivedError loads after a failure, so when offline on the
            // error page this finishes the activity instead of going back.
            if (TextUtils.equals(currentUrl, "about:blank") && !AppUtil.isNetworkAvailable(this)) {
                this.finish();
                canBack = true;
                break;
            }
            WebHistoryItem item = list.getItemAtIndex(list.getCurrentIndex() + steps);
            String url = item == null ? null : item.getUrl();
            if (url != null
                    && !TextUtils.equals(url, currentUrl)
                    && !TextUtils.equals(url, "about:blank")) {
                webView.goBackOrForward(steps);
                canBack = true;
                break;
            }
            --steps;
        }
        if (!canBack && sendCancel) {
            finish();
        }
        return canBack;
    }

    @Deprecated
    protected void onLegacyLoad(String targetUrl) {
    }

    @Deprecated
    protected void onLegacyEvent() {
    }

    /**
     * Clicks within 3000 ms of the last one are ignored, and the time is recorded even when
     * nothing is reloaded. When the WebView shows the about:blank error page, the URL to retry is
     * the nearest earlier history entry that is not about:blank; if none exists, nothing loads and
     * the error view stays. The reload goes through appendProductParam only, not buildUrl.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        private long lastClickTime = 0L;

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime < 3000) {
                return;
            }
            String url = webView.getUrl();
            if (TextUtils.equals(url, "about:blank")) {
                // Look back in history for the last real page.
                url = "";
                WebBackForwardList list = webView.copyBackForwardList();
                int steps = -1;
                while (webView.canGoBackOrForward(steps)) {
                    WebHistoryItem item = list.getItemAtIndex(list.getCurrentIndex() + steps);
                    String itemUrl = item == null ? null : item.getUrl();
                    if (itemUrl != null && !itemUrl.equals("about:blank")) {
                        url = itemUrl;
                        break;
                    }
                    --steps;
                }
            }
            if (!TextUtils.isEmpty(url)) {
                String loadTarget = appendProductParam(url);
                if (webView.getSettings().getJavaScriptEnabled()) {
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                    webView.removeJavascriptInterface("accessibility");
                }
                webView.loadUrl(loadTarget);
                // The error view is hidden as soon as the reload is issued, before it is known
                // whether the page loads.
                errorView.setVisibility(View.GONE);
            }
            lastClickTime = currentTime;
        }
    };

    /**
     * Stores the WebView's callback and offers a bottom menu built from R.array.avatar_menu. Item
     * 0 starts the camera with its output written to a new image file; item 1 opens a content
     * picker for images. If the picker can't start, the exception is dropped and the callback
     * stays pending until the menu's dismiss listener runs.
     */
    private FileChooserCallback fileChooserListener = new FileChooserCallback() {
        @Override
        public void onFileChosen(ValueCallback<Uri> callback) {
            fileChooseCallback = callback;
            BottomListMenu menu = new BottomListMenu(WebActivity.this, contentView, getResources().getStringArray(R.array.avatar_menu));
            menu.setItemListener(new BottomListMenu.MenuItemListener() {
                @Override
                public void onItemSelected(int which, String content) {
                    if (which == 0) {
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        cameraImageFile = FileUtil.createImageFile();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
                        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                    } else if (which == 1) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        try {
                            startActivityForResult(intent, REQUEST_PICK_IMAGE);
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
            });
            menu.setDismissListener(new BottomListMenu.MenuDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing the menu is routed as a capture result with RESULT_OK and no
                    // data. handleFileChooseResult then delivers the camera file's Uri if one was
                    // created, or null otherwise, and releases the callback. The plugins receive
                    // this call too.
                    WebActivity.this.onActivityResult(REQUEST_CAPTURE_IMAGE, RESULT_OK, null);
                }
            });
            menu.show();
        }
    };

    /**
     * Expects response.data to be an Object[] whose first element is the share action list and
     * whose second is the thumbnail URL string; other data types are ignored.
     */
    private JsInterceptor shareMenuHandler = new JsInterceptor() {
        @Override
        public void onResponse(WebView webView, JsBridge jsBridge, JsRequest request, JsResponse response) {
            if (response.data instanceof Object[]) {
                Object[] array = (Object[]) response.data;
                updateShareItems((List<JsBridgeAction>) array[0], (String) array[1]);
            }
        }
    };

    /**
     * The title bar's back button behaves like the hardware back key.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleBack(true);
        }
    };

    /**
     * The close button finishes the activity whatever the history holds.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Ties the page lifecycle to this activity's UI. A page start resets the latch and hides the
     * share button; a finish updates the close button, progress and title; an error switches to
     * the blank error state.
     */
    protected class InnerWebViewClient extends SimpleWebViewClient {

        protected InnerWebViewClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The new latch is created before super, so any setTitle call made for this page waits
            // for this page's finish.
            pageLoadLatch = new CountDownLatch(1);
            super.onPageStarted(view, url, favicon);
            hideShareEntrance();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Close is offered only when there is history to go back through.
            if (webView.canGoBack()) {
                titleBar.setCloseBtnVisibility(View.VISIBLE);
            } else {
                titleBar.setCloseBtnVisibility(View.GONE);
            }
            // This is the delayed hide, so a 100% progress report and the page finish end up
            // sharing one pending hide.
            setProgressHidden(false);
            updateTitleForPage(view, view.getTitle());
            // Counting down after updateTitleForPage releases the waiting setTitle threads, whose
            // title then replaces the page title.
            if (pageLoadLatch != null && pageLoadLatch.getCount() != 0) {
                pageLoadLatch.countDown();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load; no path proceeds.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            AppLog.warn("WebActivity", "InnerWebViewClient#onReceivedError: " + errorCode + "|" + description + "|" + failingUrl);
            setProgressHidden(true);

            // Below API 18 the view is cleared. From API 18 about:blank is loaded instead, and
            // back and retry handling recognise it as the error state.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                view.clearView();
            } else {
                if (view.getSettings().getJavaScriptEnabled()) {
                    view.removeJavascriptInterface("searchBoxJavaBridge_");
                    view.removeJavascriptInterface("accessibilityTraversal");
                    view.removeJavascriptInterface("accessibility");
                }
                view.loadUrl("about:blank");
            }
            // The custom error view is shown over the blanked page.
            showErrorView(errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLog.warn("WebActivity", "InnerWebViewClient#shouldOverrideUrlLoading: " + url);
            // Before each overridden navigation, the bridge of a BaseWebView is reset; whether the
            // load is overridden is decided by SimpleWebViewClient.
            if (view instanceof BaseWebView) {
                ((BaseWebView) view).getJsBridge().reset();
            }
            boolean extendReturn = super.shouldOverrideUrlLoading(view, url);
            return extendReturn;
        }
    }

}
