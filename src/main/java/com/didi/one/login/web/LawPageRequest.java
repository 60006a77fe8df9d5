/*
 * A mutable holder whose activity and url stay null until set; it keeps a reference to the
 * activity for as long as the request is held.
 */
package com.didi.one.login.web;

import android.app.Activity;

/**
 * A legal page to open from a login page.
 */
public class LawPageRequest {
    private Activity activity;
    private String url;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
