package com.didi.sdk.jsbridge_v5;

import android.webkit.WebView;

/**
 * Support intercept browser loading URL
 */
public interface UrlHandler {

    /**
     * Whether we should handle url loading.
     *
     * @param view current WebView
     * @return true\false
     */
    boolean shouldHandle(WebView view, String url);
}
