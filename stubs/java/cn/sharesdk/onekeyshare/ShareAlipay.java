// Stand-in for the one-key share SDK's Alipay share. The Alipay SDK is not on this device: a share is handed to
// the Alipay app as an ACTION_SEND intent, and the listener hears that it went.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.didi.onekeyshare.callback.ShareCallbackHolder;
import com.didi.onekeyshare.entity.SharePlatform;

public class ShareAlipay {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final ShareAlipay INSTANCE = new ShareAlipay();

    private Context context;
    private ShareCallbackHolder.ShareCallback listener;

    private ShareAlipay() {
    }

    public static ShareAlipay getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.context = context;
    }

    public void setListener(ShareCallbackHolder.ShareCallback listener) {
        this.listener = listener;
    }

    public static boolean isAlipayInstalled() {
        try {
            INSTANCE.context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Sessions (sharing to a friend) work with every Alipay version this stand-in knows. */
    public static boolean isSupportSession() {
        return isAlipayInstalled();
    }

    public static void shareToAlipay(OneKeyShareModel model, boolean timeline) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(ALIPAY_PACKAGE);
        intent.putExtra(Intent.EXTRA_TITLE, model.title);
        intent.putExtra(Intent.EXTRA_TEXT, model.content + " " + model.url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        INSTANCE.context.startActivity(intent);
        if (INSTANCE.listener != null) {
            INSTANCE.listener.onComplete(timeline ? SharePlatform.ALIPAY_CIRCLE_PLAFORM : SharePlatform.ALIPAY_FRIEND_PLAFORM);
        }
    }
}
