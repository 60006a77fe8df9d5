/*
 * Routes a page's JavaScript prompt() calls to a JsBridge and its file-picker requests to a
 * FileChooserCallback that is set later through setFileChooser. Prompts the bridge does not take
 * are logged and confirmed so the page keeps running. File requests from the older openFileChooser
 * forms and from onShowFileChooser all end in the same onFileChosen call.
 */
package com.didi.sdk.webview_v5;

import android.net.Uri;
import android.support.annotation.Keep;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.didi.hotpatch.Hack;
import com.didi.sdk.jsbridge_v5.FileChooserCallback;
import com.didi.sdk.jsbridge_v5.JsBridge;
import com.didi.sdk.logging.Log2;
import com.didi.sdk.logging.LoggerFactory;

public class SimpleWebChromeClient extends WebChromeClient {
  private static final Log2 logger = LoggerFactory.getLogger("SimpleWebChromeClient");

  private JsBridge jsBridge;
  private FileChooserCallback fileChooser;

  public SimpleWebChromeClient(JsBridge jsBridge) {
    this.jsBridge = jsBridge;
    if (Boolean.FALSE) {
      try {
        System.out.println(Hack.class);
      } catch (Throwable e) {
      }
    }
  }

  @Override
  public boolean onJsPrompt(WebView wv, String origin, String message, String defaultValue, JsPromptResult result) {
    // The bridge gets the first look; when it returns true it has already answered result itself.
    if (jsBridge.handlePrompt(wv, origin, message, defaultValue, result)) {
      return true;
    }

    logger.notice("message: %s not implement", message);

    // do not block the webpage
    result.confirm();
    // Returning true tells WebView the prompt is handled, so it shows no dialog of its own.
    return true;
  }

  public FileChooserCallback getFileChooser() {
    return fileChooser;
  }

  public void setFileChooser(FileChooserCallback fileChooser) {
    this.fileChooser = fileChooser;
  }

  @Keep
  public void openFileChooser(ValueCallback<Uri> uploadMsg) {
    if (fileChooser != null) {
      fileChooser.onFileChosen(uploadMsg);
    }
  }

  @Keep
  public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
    if (fileChooser != null) {
      fileChooser.onFileChosen(uploadMsg);
    }
  }

  @Keep
  public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    if (fileChooser != null) {
      fileChooser.onFileChosen(uploadMsg);
    }
  }

  /**
   * The web view asks here from Android 5.0 on (openFileChooser above is the older form): the chosen
   * file, or null when none was chosen, goes back to the page.
   */
  @Override
  public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                   FileChooserParams fileChooserParams) {
    // Returning false tells WebView that this client did not take the request.
    if (fileChooser == null) {
      return false;
    }
    fileChooser.onFileChosen(new ValueCallback<Uri>() {
      @Override
      public void onReceiveValue(Uri uri) {
        // The chooser hands back a single Uri, which is wrapped here into the one-element array
        // this callback expects.
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
      }
    });
    return true;
  }
}
