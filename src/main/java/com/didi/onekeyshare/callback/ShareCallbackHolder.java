/*
 * Only nests ShareCallback, whose three outcome methods each get the SharePlatform involved.
 */
package com.didi.onekeyshare.callback;

import com.didi.onekeyshare.entity.SharePlatform;

/**
 * Holds the callback type through which a share reports its result.
 */
public class ShareCallbackHolder {

    /**
     * Told, with the platform shared to, whether the share went through, failed or was cancelled.
     */
    public interface ShareCallback {
        void onComplete(SharePlatform platform);

        void onError(SharePlatform platform);

        void onCancel(SharePlatform platform);
    }
}
