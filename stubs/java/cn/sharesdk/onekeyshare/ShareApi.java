// Stand-in for the one-key share SDK's share calls. No platform SDK is on this device: each share is handed to
// the platform's app (or, for show, to the system share sheet) as an ACTION_SEND intent with the text.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.onekeyshare.callback.ShareCallbackHolder;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import java.io.File;

public class ShareApi {
    private static final CallbackManager CALLBACK_MANAGER = new CallbackManager();

    private ShareApi() {
    }

    /**
     * Shares the model to the platform it names through the system share sheet; the callback is not told.
     */
    public static void show(Activity activity, OneKeyShareModel model, ShareCallbackHolder.ShareCallback callback) {
        Intent send = sendIntent(join(model.title, model.content, model.url), model.imgPath);
        send.putExtra(Intent.EXTRA_SUBJECT, model.title);
        activity.startActivity(Intent.createChooser(send, model.title));
    }

    public static void shareToEmail(Activity activity, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(intent);
    }

    public static void shareToLine(Activity activity, String text) {
        shareToLine(activity, text, null);
    }

    public static void shareToLine(Activity activity, String text, String imagePath) {
        sendTo(activity, "jp.naver.line.android", text, imagePath);
    }

    public static void shareToWhatsApp(Activity activity, String text) {
        sendTo(activity, "com.whatsapp", text, null);
    }

    public static void shareToTwitter(Activity activity, String text, String imagePath) {
        sendTo(activity, "com.twitter.android", text, imagePath);
    }

    public static void shareToFaceBookMessenger(Activity activity, OneKeyShareModel model) {
        sendTo(activity, "com.facebook.orca", join(model.title, model.content, model.url), null);
    }

    public static void shareImageToFaceBookMessenger(Activity activity, String imagePath) {
        sendTo(activity, "com.facebook.orca", null, imagePath);
    }

    /**
     * Without the Facebook app the callback hears an error; with it, the share is handed over and reported sent.
     */
    public static void shareToFaceBook(Activity activity, OneKeyShareModel model, CallbackManager callbackManager,
                                       FacebookCallback<Sharer.Result> callback) {
        try {
            activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onError(new FacebookException("Facebook is not installed"));
            return;
        }
        sendTo(activity, "com.facebook.katana", join(model.title, model.content, model.url), model.imgPath);
        callback.onSuccess(new Sharer.Result());
    }

    public static CallbackManager getCallbackManager() {
        return CALLBACK_MANAGER;
    }

    private static void sendTo(Activity activity, String packageName, String text, String imagePath) {
        Intent intent = sendIntent(text, imagePath);
        intent.setPackage(packageName);
        activity.startActivity(intent);
    }

    private static Intent sendIntent(String text, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(TextUtils.isEmpty(imagePath) ? "text/plain" : "image/*");
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (!TextUtils.isEmpty(imagePath)) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
        return intent;
    }

    private static String join(String title, String content, String url) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, content, url}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() == 0 ? "" : " ").append(part);
            }
        }
        return text.toString();
    }
}
