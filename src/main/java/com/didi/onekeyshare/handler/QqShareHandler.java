/*
 * Shares to QQ chat or QQ Zone with the Tencent SDK, building a Bundle of parameters from the
 * share info. For QQ chat it uses a local image path when there is one. When only a remote image
 * is usable, it downloads the image on a worker thread and shares it later from a posted Runnable.
 * Otherwise it makes a link share with text and image. Every path stores its QqShareListener in
 * the static listener field, which getListener returns to other code. That listener relays cancel,
 * complete and error to the caller's callback, tagged with the platform.
 */
package com.didi.onekeyshare.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.didi.onekeyshare.callback.ShareCallbackHolder;
import com.didi.onekeyshare.util.AppNameProvider;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.sdk.util.MainHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class QqShareHandler implements ShareHandler {

    /**
     * Static, so every Tencent.createInstance call in this class reads its current value.
     */
    public static String appId = "YOUR_QQ_APP_ID";

    /**
     * Holds only the listener of the most recent share, and each share overwrites it. The instance
     * methods write it through this.listener, which still sets this static field.
     */
    public static IUiListener listener;

    @Override
    public void share(Context context, OneKeyShareInfo shareInfo, ShareCallbackHolder.ShareCallback shareCallback) {
        // Any platform other than QQ and Qzone does nothing, and the callback is never called.
        if (shareInfo.platform == SharePlatform.QQ_PLATFORM) {
            shareToQq(context, SharePlatform.QQ_PLATFORM, shareInfo, shareCallback);
        } else if (shareInfo.platform == SharePlatform.QZONE_PLATFORM) {
            shareToQzone(context, SharePlatform.QZONE_PLATFORM, shareInfo, shareCallback);
        }
    }

    private void shareToQq(Context context, SharePlatform platform, final OneKeyShareInfo shareInfo, ShareCallbackHolder.ShareCallback listener) {
        final Bundle bundle = new Bundle();
        final Tencent mTencent = Tencent.createInstance(appId, context);
        //支持分享为图文

        // 没有图片的链接
        if (TextUtils.isEmpty(shareInfo.imageUrl) || TextUtils.isEmpty(shareInfo.url)) {

            // Reached when the image URL or the link is missing. A local path takes priority over
            // a remote image. With neither, req_type is never set and the bundle carries only the
            // text fields.
            if (!TextUtils.isEmpty(shareInfo.imagePath)) {//本地图片，支持app
                bundle.putInt("req_type", 5);
                //仅支持本地路径
                bundle.putString("imageLocalUrl", shareInfo.imagePath);
            } else if (!TextUtils.isEmpty(shareInfo.imageUrl)) { // 网络图片，下载后分享
                // The return is needed because the download path builds its own bundle and calls
                // shareToQQ later. Falling through would start a second share right away.
                shareImageToQq(context, platform, shareInfo, listener);
                return;
            }
        } else {
            //设置分享类型为图文
            bundle.putInt("req_type", 1);
            // Reached only when both imageUrl and url are non-empty.
            bundle.putString("imageUrl", shareInfo.imageUrl);

        }

        // 分享的标题
        bundle.putString("title", shareInfo.title);
        //分享的摘要
        bundle.putString("summary", shareInfo.content);
        // 这条分享消息被好友点击后的跳转URL。
        bundle.putString("targetUrl", shareInfo.url);

        // 应用名称，为空时不设置
        if (!TextUtils.isEmpty(AppNameProvider.getAppName(context))) {
            // getAppName is called twice, and the appName key is left out when it returns an empty
            // value.
            bundle.putString("appName", AppNameProvider.getAppName(context));
        }

        // Replaces the static listener, so only this share's results can be relayed through
        // getListener.
        this.listener = new QqShareListener(platform, listener);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException.
        mTencent.shareToQQ((Activity) context, bundle, this.listener);
    }

    /**
     * Downloads shareInfo.imageUrl into temp.jpeg in the external cache on a new thread. It then
     * posts an image share of that file through MainHandler. Exceptions are only logged, so the
     * post and the share happen whether or not the download finished. Unlike shareToQq, this
     * bundle has no title.
     */
    private void shareImageToQq(final Context context, final SharePlatform platform, final OneKeyShareInfo shareInfo, final ShareCallbackHolder.ShareCallback listener) {
        (new Thread(new Runnable() {

            @Override
            public void run() {
                // The file name is fixed, so each download overwrites the last one.
                // SocialShareHandler writes to the same name.
                final String cachePath = context.getExternalCacheDir() + "/temp.jpeg";
                URL url;
                try {
                    url = new URL(shareInfo.imageUrl);
                    DataInputStream dis = new DataInputStream(url.openStream());

                    byte[] buffer = new byte[1024];
                    FileOutputStream fis = new FileOutputStream(new File(cachePath));
                    int read = 0;

                    // Copies in 1024-byte chunks and stops when read returns -1 at the end of the
                    // stream.
                    while ((read = dis.read(buffer)) > 0)
                        fis.write(buffer, 0, read);

                } catch (MalformedURLException e) {
                    Log.e("SYNC getUpdate", "malformed url error", e);
                } catch (IOException e) {
                    Log.e("SYNC getUpdate", "io error", e);
                } catch (SecurityException e) {
                    Log.e("SYNC getUpdate", "security error", e);
                }

                // The share runs from MainHandler's posted Runnable, off the download thread.
                MainHandler.postToMain(new Runnable() {

                    @Override
                    public void run() {
                        final Bundle bundle = new Bundle();
                        final Tencent mTencent = Tencent.createInstance(appId, context);
                        bundle.putInt("req_type", 5);
                        //仅支持本地路径
                        bundle.putString("imageLocalUrl", cachePath);

                        bundle.putString("summary", shareInfo.content);
                        // 这条分享消息被好友点击后的跳转URL。
                        bundle.putString("targetUrl", shareInfo.url);

                        // 应用名称，为空时不设置
                        if (!TextUtils.isEmpty(AppNameProvider.getAppName(context))) {
                            bundle.putString("appName", AppNameProvider.getAppName(context));
                        }

                        // Overwrites the static listener in the same way shareToQq does.
                        QqShareHandler.listener = new QqShareListener(platform, listener);
                        mTencent.shareToQQ((Activity) context, bundle, QqShareHandler.listener);
                    }
                });
            }
        })).start();

    }

    /**
     * Always sets req_type 1 with an image list of one entry. An empty imageUrl is replaced by a
     * fixed default image address.
     */
    private void shareToQzone(Context context, SharePlatform platform, OneKeyShareInfo shareInfo, ShareCallbackHolder.ShareCallback listener) {
        final Bundle bundle = new Bundle();
        final Tencent mTencent = Tencent.createInstance(appId, context);
        // 分享类型
        bundle.putInt("req_type", 1);

        // 分享的标题
        bundle.putString("title", shareInfo.title);
        // 分享的摘要
        bundle.putString("summary", shareInfo.content);
        // 分享的图片，以ArrayList<String>的类型传入
        if (TextUtils.isEmpty(shareInfo.imageUrl)) {
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add("http://static.example/img/share_default.png");
            bundle.putStringArrayList("imageUrl", imageUrls);
        } else {
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(shareInfo.imageUrl);
            bundle.putStringArrayList("imageUrl", imageUrls);
        }
        // 这条分享消息被好友点击后的跳转URL。
        bundle.putString("targetUrl", shareInfo.url);
        // 应用名称，为空时不设置
        if (!TextUtils.isEmpty(AppNameProvider.getAppName(context))) {
            bundle.putString("appName", AppNameProvider.getAppName(context));
        }

        // Replaces the static listener that getListener returns.
        this.listener = new QqShareListener(platform, listener);

        // The cast requires the context to be an Activity.
        mTencent.shareToQzone((Activity) context, bundle, this.listener);
    }

    /**
     * Turns Tencent IUiListener events into ShareCallback calls, each tagged with the platform
     * given at construction. The SDK payload and the UiError are dropped, and a null callback
     * makes every event a no-op.
     */
    protected static class QqShareListener implements IUiListener {

        private SharePlatform platform;

        private ShareCallbackHolder.ShareCallback listener;

        public QqShareListener(SharePlatform platform, ShareCallbackHolder.ShareCallback listener) {
            this.platform = platform;
            this.listener = listener;
        }


        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onCancel(platform);
            }
        }

        @Override
        public void onComplete(Object arg0) {
            if (listener != null) {
                listener.onComplete(platform);
            }
        }

        @Override
        public void onError(UiError arg0) {
            if (listener != null) {
                listener.onError(platform);
            }
        }

    }

    /**
     * Returns the listener of the latest share, or null if no share has started yet.
     */
    public static IUiListener getListener() {
        return listener;
    }
}
