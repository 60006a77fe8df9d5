/*
 * Shares to Facebook, Line, WhatsApp, Messenger or Twitter through ShareApi, with the target fixed
 * at construction. Facebook goes straight to the SDK with a callback adapter. The other platforms
 * first check that the app is installed. They then share the converted model at once or, when an
 * image URL is given, show a spinner and download the image to the external cache on a worker
 * thread. The dismissal and the share are then posted back through MainHandler. The progressDialog
 * field links showProgress to the later dismissProgress.
 */
package com.didi.onekeyshare.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.onekeyshare.OneKeyShareModel;
import cn.sharesdk.onekeyshare.ShareApi;

import com.didi.onekeyshare.callback.ShareCallbackHolder;
import com.didi.onekeyshare.util.AppInstallChecker;
import com.didi.onekeyshare.util.AppInstallChecker.PlatformAppInfo;
import com.didi.onekeyshare.util.ShareModelConverter;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.sdk.util.MainHandler;
import com.didi.sdk.util.ToastHelper;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class SocialShareHandler implements ShareHandler {

    private SharePlatform platform;

    public SocialShareHandler(SharePlatform platform) {
        this.platform = platform;
    }

    /**
     * Set by showProgress and read by dismissProgress once the download ends. Each call to
     * showProgress replaces the reference.
     */
    ProgressDialog progressDialog;

    @Override
    public void share(Context context, OneKeyShareInfo shareInfo, ShareCallbackHolder.ShareCallback shareCallback) {
        // The model is converted before branching so both paths use one object. The download path
        // later changes its imgPath.
        final OneKeyShareModel model = ShareModelConverter.convert(shareInfo);
        if (platform == SharePlatform.FACEBOOK_PLATFORM) {
            // The adapter calls shareCallback without a null check, so this path requires a
            // non-null callback.
            ShareApi.shareToFaceBook((Activity) context, model, ShareApi.getCallbackManager(), new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    shareCallback.onComplete(SharePlatform.FACEBOOK_PLATFORM);
                }

                @Override
                public void onCancel() {
                    shareCallback.onCancel(SharePlatform.FACEBOOK_PLATFORM);
                }

                @Override
                public void onError(FacebookException error) {
                    shareCallback.onError(SharePlatform.FACEBOOK_PLATFORM);
                }
            });
        } else {
            // Supplies the package name to check and the toast text for a missing app. The
            // callback is not told when the app is missing.
            PlatformAppInfo platformAppInfo = AppInstallChecker.getPlatformAppInfo(context, platform);
            boolean hasInstalled = AppInstallChecker.isAppInstalled(context, platformAppInfo.packageName);
            if(!hasInstalled) {
                ToastHelper.showShortInfoText(context, platformAppInfo.notInstalledTip);
                return;
            }

            // Any non-empty imageUrl triggers a download, even for WhatsApp, whose share uses only
            // text.
            if (!TextUtils.isEmpty(shareInfo.imageUrl)) {
                Log.d("shareinfo" , "should downimage  share image:" + shareInfo.imageUrl);
                downloadImageAndShare(context, shareInfo, model);
            } else {
                shareToPlatform((Activity) context, model);
            }
        }
    }

    /**
     * The spinner can be cancelled, so the user can dismiss it while the download keeps running.
     */
    public void showProgress(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminateDrawable(context.getResources().getDrawable(cn.sharesdk.onekeyshare.R.drawable.guarana_share_common_loading_progress_bar));
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null || progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the spinner on the calling thread and then starts the download. The dialog must
     * already exist when the posted Runnable calls dismissProgress.
     */
    private void downloadImageAndShare(final Context context, final OneKeyShareInfo shareInfo, final OneKeyShareModel model) {
        showProgress(context);
        (new Thread(new Runnable() {

            @Override
            public void run() {
                // The same fixed file name as QqShareHandler, so each download overwrites the last
                // one.
                final String cachePath = context.getExternalCacheDir() + "/temp.jpeg";
                URL url;
                boolean ok = false;
                try {
                    url = new URL(shareInfo.imageUrl);
                    DataInputStream dis = new DataInputStream(url.openStream());

                    byte[] buffer = new byte[1024];
                    FileOutputStream fis = new FileOutputStream(new File(cachePath));
                    int read = 0;

                    // Copies in 1024-byte chunks until read returns -1.
                    while ((read = dis.read(buffer)) > 0)
                        fis.write(buffer, 0, read);
                    // ok becomes true only when the whole copy finishes without an exception.
                    ok = true;

                } catch (MalformedURLException e) {
                    Log.e("SYNC getUpdate", "malformed url error", e);
                } catch (IOException e) {
                    Log.e("SYNC getUpdate", "io error", e);
                } catch (SecurityException e) {
                    Log.e("SYNC getUpdate", "security error", e);
                }

                // Download errors are only logged. This post still runs, and after a failed
                // download the share goes ahead without the downloaded image. Dialog and share calls
                // need the main thread, which is why they are posted.
                final boolean downloaded = ok;
                MainHandler.postToMain(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgress();
                        if (downloaded) {
                            // Only a completed download replaces imgPath; otherwise the model
                            // keeps the imgPath it got from conversion.
                            model.imgPath = cachePath;
                        }
                        shareToPlatform((Activity) context, model);
                    }
                });
            }
        })).start();
    }

    /**
     * For Line, WhatsApp and Twitter, the text is the title, content and url joined by spaces, so
     * "T", "C" and "U" give "T C U". Messenger uses the full model when content is non-empty,
     * falls back to sharing only the image, and does nothing when both are empty. Facebook never
     * reaches this method.
     */
    private void shareToPlatform(Activity activity, OneKeyShareModel model) {
        if (platform == SharePlatform.LINE_PLATFORM) {
            if (TextUtils.isEmpty(model.imgPath)) {
                ShareApi.shareToLine(activity, model.title + " " + model.content + " " + model.url);
            } else {
                ShareApi.shareToLine(activity, model.title + " " + model.content + " " + model.url, model.imgPath);
            }
        } else if (platform == SharePlatform.WHATSAPP_PLATFORM) {
            ShareApi.shareToWhatsApp(activity, model.title + " " + model.content + " " + model.url);
        } else if (platform == SharePlatform.MESSENGER_PLATFORM) {
            if (!TextUtils.isEmpty(model.content)) {
                ShareApi.shareToFaceBookMessenger(activity, model);
            } else if (!TextUtils.isEmpty(model.imgPath)) {
                ShareApi.shareImageToFaceBookMessenger(activity, model.imgPath);
            }
        } else if (platform == SharePlatform.TWITTER_PLATFORM) {
            // Twitter receives imgPath even when it is empty.
            ShareApi.shareToTwitter(activity, model.title + " " + model.content + " " + model.url, model.imgPath);
        }
    }
}
