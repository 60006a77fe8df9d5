/*
 * Plain serializable holder of the settings a web page screen reads; its public fields are set
 * directly.
 */
package com.didi.sdk.webview;

import java.io.Serializable;

/**
 * What a WebActivity is to show, handed over as the extra "__web_view_model".
 */
public class WebViewModel implements Serializable {

    public String url;

    public String title;

    /** Appended to the user agent when set. */
    public String product;

    public boolean isSupportCache;

    public boolean isPostBaseParams;

    /**
     * isAddCommonParam, isSuportJs and canChangeWebViewTitle start true; the other flags start
     * false and the strings null.
     */
    public boolean isAddCommonParam = true;

    public boolean isCommonModel;

    public boolean isSuportJs = true;

    public boolean canChangeWebViewTitle = true;

    /** Names the page's web plugins (WebPluginManager); null for a plain page. */
    public String topic;

    public String getTopic() {
        return topic;
    }
}
