package com.didi.unifylogin.listener.param;

import android.app.Activity;

/**
 * Stand-in for the sign-in SDK's request to open a web page from a login screen.
 */
public class WebViewParam {
    private final Activity activity;
    private final String title;
    private final String url;

    public WebViewParam(Activity activity, String title, String url) {
        this.activity = activity;
        this.title = title;
        this.url = url;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
