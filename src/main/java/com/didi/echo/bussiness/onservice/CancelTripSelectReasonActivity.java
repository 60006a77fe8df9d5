/*
 * Hosts the cancel-reason web page, whose script ends it through two bridge methods. "orderRetry"
 * marks the cancel flow as in process and returns RESULT_OK, while "page_close" returns
 * RESULT_CANCELED. A back press behaves like "page_close", and caching is switched off so the page
 * always loads fresh.
 */
package com.didi.echo.bussiness.onservice;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.didi.sdk.jsbridge_v5.JsBridge;
import com.didi.sdk.jsbridge_v5.JsBridgeException;
import com.didi.sdk.jsbridge_v5.JsHandler;
import com.didi.sdk.jsbridge_v5.JsRequest;
import com.didi.sdk.jsbridge_v5.JsResponse;

public class CancelTripSelectReasonActivity extends CancelWebActivity {

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		if (getWebView() != null) {
			getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			getWebView().getSettings().setAppCacheEnabled(false);
		}
		registerJsHandlers();
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	private void registerJsHandlers() {
		if (jsBridge != null) {

			jsBridge.registerMethod("orderRetry", new JsHandler() {
				@Override
				public JsResponse handle(WebView webView, JsBridge jsBridge, JsRequest jsRequest) throws JsBridgeException {
					// The static flag is set before finish, so it is already true when the caller
					// handles RESULT_OK.
					CancelTripHelper.setInProcess(true);
					setResult(Activity.RESULT_OK);
					finish();
					return null;
				}

			});

			jsBridge.registerMethod("page_close", new JsHandler() {
				@Override
				public JsResponse handle(WebView webView, JsBridge jsBridge, JsRequest jsRequest) throws JsBridgeException {
					setResult(Activity.RESULT_CANCELED);
					finish();
					return null;
				}
			});
		}
	}
}
