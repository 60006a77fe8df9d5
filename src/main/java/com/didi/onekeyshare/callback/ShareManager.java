/*
 * An eagerly built singleton with a private constructor that holds one callback; each setCallback
 * replaces the earlier one, and null clears it.
 */
package com.didi.onekeyshare.callback;

/**
 * Keeps the callback of the share that was sent last.
 */
public class ShareManager {

    private static final ShareManager INSTANCE = new ShareManager();

    private ShareCallbackHolder.ShareCallback callback;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(ShareCallbackHolder.ShareCallback callback) {
        this.callback = callback;
    }
}
