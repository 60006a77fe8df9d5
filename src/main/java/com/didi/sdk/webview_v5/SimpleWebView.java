/*
 * A WebView that applies its own settings and installs a SimpleWebChromeClient and a
 * SimpleWebViewClient when it is constructed. It then exposes their features (URL handlers, URL
 * transformer, file chooser, user agent) through its own methods. Both clients and the JsBridge
 * are created lazily on first use and cached in fields, and the chrome client is built around that
 * same bridge. The platform setters for clients throw, so a replacement client must be a subclass
 * passed to setBaseWebViewClient or setBaseWebChromeClient.
 */
package com.didi.sdk.webview_v5;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.didi.hotpatch.Hack;
import com.didi.sdk.jsbridge_v5.FileChooserCallback;
import com.didi.sdk.jsbridge_v5.JsBridge;
import com.didi.sdk.jsbridge_v5.StringTransformer;
import com.didi.sdk.jsbridge_v5.UrlHandler;
import com.didi.sdk.logging.Log2;
import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.omega.sdk.init.OmegaSDK;

public class SimpleWebView extends WebView {
  private static final Log2 logger = LoggerFactory.getLogger("SimpleWebView");

  private JsBridge jsBridge;
  private SimpleWebChromeClient webChromeClient;
  private SimpleWebViewClient webViewClient;

  public SimpleWebView(Context context) {
    super(context);
    initWebView();
    if (Boolean.FALSE) {
      try {
        System.out.println(Hack.class);
      } catch (Throwable e) {
      }
    }
  }

  public SimpleWebView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initWebView();
  }

  public void setCacheMode(int cacheMode) {
    WebSettings mSettings = getSettings();
    if (mSettings != null) {
      mSettings.setCacheMode(cacheMode);
    }
  }


  /**
   * The chrome client created in getWebChromeClient is built with this same instance, so this is
   * the bridge whose handlePrompt answers page prompts.
   */
  public JsBridge getJsBridge() {
    if (jsBridge == null) {
      jsBridge = new JsBridge();
    }
    return jsBridge;
  }

  public void setUserAgent(String append) {
    JsBridge.appendUserAgent(getContext(), getSettings(), append);
  }

  /**
   * A null client keeps the current one, creating the default if there is none, and installs it on
   * WebView again; initWebView relies on this to put the defaults in place.
   */
  public void setBaseWebViewClient(@Nullable SimpleWebViewClient client) {
    if (client != null) {
      webViewClient = client;
    }
    super.setWebViewClient(getWebViewClient());
  }

  public void setBaseWebChromeClient(@Nullable SimpleWebChromeClient client) {
    if (client != null) {
      webChromeClient = client;
    }
    super.setWebChromeClient(getWebChromeClient());
  }

  /**
   * This goes to the current chrome client, so after setBaseWebChromeClient swaps clients the
   * chooser has to be set again on the new one.
   */
  public void setFileChooserListener(FileChooserCallback fileChooser) {
    getWebChromeClient().setFileChooser(fileChooser);
  }

  public void addHandler(UrlHandler handler) {
    getWebViewClient().addHandler(handler);
  }

  public boolean removeHandler(UrlHandler handler) {
    return getWebViewClient().removeHandler(handler);
  }

  public void clearHandlers() {
    getWebViewClient().clearHandlers();
  }

  public void setUrlTransformation(StringTransformer transformer) {
    getWebViewClient().setUrlTransformer(transformer);
  }

  /**
   * Blocked so that the view's own clients stay installed, since every helper here reaches them
   * through getWebViewClient and getWebChromeClient.
   */
  @Override
  @Deprecated
  public void setWebViewClient(WebViewClient client) {
    throw new UnsupportedOperationException();
  }

  @Override
  @Deprecated
  public void setWebChromeClient(WebChromeClient client) {
    throw new UnsupportedOperationException();
  }

  /**
   * Runs from both constructors; passing null to the base setters installs the lazily created
   * default clients.
   */
  private void initWebView() {
    configureSettings();
    setBaseWebChromeClient(null);
    setBaseWebViewClient(null);
    OmegaSDK.addJsOmegaSDK(this);
  }

  private void configureSettings() {
    WebSettings mSettings = getSettings();

    // JavaScript is turned on and the named interfaces are removed in one try block. A failure is
    // logged at debug level, and the settings after the block are still applied.
    try {
      mSettings.setJavaScriptEnabled(true);
      removeJavascriptInterface("searchBoxJavaBridge_");
      removeJavascriptInterface("accessibility");
      removeJavascriptInterface("accessibilityTraversal");
    } catch (Exception e) {
      logger.debug("", e);
    }
    mSettings.setPluginState(WebSettings.PluginState.ON);
    mSettings.setBuiltInZoomControls(false);
    mSettings.setUseWideViewPort(true);
    mSettings.setLoadWithOverviewMode(true);

    mSettings.setDefaultTextEncodingName("UTF-8");
    mSettings.setLoadsImagesAutomatically(true);
    // Network images start blocked; SimpleWebViewClient.onPageFinished lifts the block once a page
    // has loaded.
    mSettings.setBlockNetworkImage(true);

    // 添加Html5 特性支持
    mSettings.setDomStorageEnabled(true);

    // 开启webview的缓存
    mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    //禁止window.open的弹窗
    mSettings.setJavaScriptCanOpenWindowsAutomatically(false);
  }

  public SimpleWebChromeClient getWebChromeClient() {
    if (webChromeClient == null) {
      webChromeClient = new SimpleWebChromeClient(getJsBridge());
    }
    return webChromeClient;
  }

  public SimpleWebViewClient getWebViewClient() {
    if (webViewClient == null) {
      webViewClient = new SimpleWebViewClient();
    }
    return webViewClient;
  }
}
