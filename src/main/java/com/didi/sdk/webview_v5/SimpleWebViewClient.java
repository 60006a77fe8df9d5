/*
 * Extends OmegaWebViewClient with a lazily built UrlHandlerChain that decides which navigations
 * are intercepted. It also holds a replaceable transformer that rewrites each resource URL before
 * the parent sees it, and it completes SimpleWebView's delayed image loading.
 */
package com.didi.sdk.webview_v5;

import android.webkit.WebView;

import com.didi.hotpatch.Hack;
import com.didi.sdk.jsbridge_v5.StringTransformer;
import com.didi.sdk.jsbridge_v5.UrlHandler;
import com.didi.sdk.jsbridge_v5.UrlHandlerChain;
import com.didichuxing.omega.sdk.analysis.OmegaWebViewClient;

public class SimpleWebViewClient extends OmegaWebViewClient {
  private UrlHandlerChain bridgeHandler;

  /**
   * Defaults to returning the URL unchanged. setUrlTransformer must not be given null, because
   * onLoadResource calls the transformer without a check.
   */
  private StringTransformer urlTransformer = new StringTransformer() {
    {
      if (Boolean.FALSE) {
        try {
          System.out.println(Hack.class);
        } catch (Throwable e) {
        }
      }
    }

    @Override
    public String transform(String in) {
      return in;
    }
  };

  public SimpleWebViewClient() {
    if (Boolean.FALSE) {
      try {
        System.out.println(Hack.class);
      } catch (Throwable e) {
      }
    }
  }

  public void addHandler(UrlHandler handler) {
    getBridgeHandler().addHandler(handler);
  }

  public boolean removeHandler(UrlHandler handler) {
    return getBridgeHandler().removeHandler(handler);
  }

  public void clearHandlers() {
    getBridgeHandler().clearHandlers();
  }

  public void setUrlTransformer(StringTransformer urlTransformer) {
    this.urlTransformer = urlTransformer;
  }

  @Override
  public void onLoadResource(WebView wv, String url) {
    url = urlTransformer.transform(url);
    super.onLoadResource(wv, url);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    // The parent runs first; only then is the image block that SimpleWebView set at startup
    // cleared on this view's settings.
    super.onPageFinished(view, url);
    //页面加载完了将禁止图片显示设置为false
    view.getSettings().setBlockNetworkImage(false);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView wv, String url) {
    // The parent's return value is dropped, and only the handler chain's answer decides whether
    // WebView loads the URL itself.
    super.shouldOverrideUrlLoading(wv, url);
    return getBridgeHandler().shouldHandle(wv, url);
  }

  private UrlHandlerChain getBridgeHandler() {
    if (bridgeHandler == null) {
      bridgeHandler = new UrlHandlerChain();
    }
    return bridgeHandler;
  }
}
