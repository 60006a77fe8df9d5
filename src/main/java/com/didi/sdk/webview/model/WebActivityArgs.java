/*
 * Bundles the JS bridge, the hosting WebActivity, an Intent and a Bundle into one object so they
 * can be handed on together. The constructor sets every field, setters can replace any of them,
 * and none are checked for null.
 */
package com.didi.sdk.webview.model;

import android.content.Intent;
import android.os.Bundle;

import com.didi.hotpatch.Hack;
import com.didi.sdk.jsbridge_v5.JsBridge;
import com.didi.sdk.webview.WebActivity;

public class WebActivityArgs {
    private JsBridge bridge;
    private WebActivity activity;
    private Intent intent;
    private Bundle bundle;

    public WebActivityArgs(JsBridge bridge, WebActivity activity, Intent intent, Bundle bundle) {
        this.bridge = bridge;
        this.activity = activity;
        this.intent = intent;
        this.bundle = bundle;
        // Boolean.FALSE unboxes to false, so this block never runs; it only leaves a reference to
        // Hack in the constructor.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public JsBridge getBridge() {
        return bridge;
    }

    public void setBridge(JsBridge bridge) {
        this.bridge = bridge;
    }

    public WebActivity getActivity() {
        return activity;
    }

    public void setActivity(WebActivity activity) {
        this.activity = activity;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
