/*
 * Combines several UrlHandlers into one: shouldHandle asks them in insertion order and returns
 * true as soon as one does, or false for an empty chain.
 */
package com.didi.sdk.jsbridge_v5;

import android.webkit.WebView;

import com.didi.hotpatch.Hack;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Chain implementation for UrlHandler
 */
public class UrlHandlerChain implements UrlHandler {

    /**
     * Insertion-ordered with no duplicates; adding an equal handler again keeps its first
     * position.
     */
    private Set<UrlHandler> handlers = new LinkedHashSet<UrlHandler>();

    public UrlHandlerChain() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void addHandler(UrlHandler handler) {
        // Null is ignored, so iteration never meets a null handler.
        if (handler != null) {
            handlers.add(handler);
        }
    }

    public boolean removeHandler(UrlHandler handler) {
        return handlers.remove(handler);
    }

    public void clearHandlers() {
        handlers.clear();
    }

    @Override
    public boolean shouldHandle(WebView view, String url) {
        for (UrlHandler handler : handlers) {
            if (handler.shouldHandle(view, url)) {
                return true;
            }
        }
        return false;
    }

}
