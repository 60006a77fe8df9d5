/*
 * Plain data holders with no logic. ShareInfo carries what a share panel offers and sends, and
 * ShareCallback receives the outcome; success and error name the platform, while cancel does not.
 */
package com.didi.sdk.component.share;

/**
 * What a share panel offers and shares, and how a share SDK answers.
 */
public class ShareModel {

    public static class ShareInfo {
        /** The platforms offered: the SharePlatform ids or'ed together. */
        public int platforms;
        public String title;
        public String content;
        public String url;
        public String imageUrl;
        public String thumbUrl;
        /** The whole message, for a text-only share such as an SMS. */
        public String shareText;
    }

    /**
     * A share SDK's answer; the int names the platform in that SDK's numbering.
     */
    public interface ShareCallback {
        void onSuccess(int platform);

        void onError(int platform);

        void onCancel();
    }
}
