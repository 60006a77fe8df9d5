/*
 * Sends web pages to the Alipay app through its share SDK and reports whether the app and its API
 * are usable. One lazily created instance holds the context, the app id and an IAPApi that
 * sendWebPage and the check methods build on first use and reuse afterward. The static helpers
 * just forward to that instance. init must run before the first of these calls, because the API
 * object is built from the stored context and appId and is not rebuilt when either changes later.
 */
package com.didi.sdk.component.share;

import android.content.Context;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;

/**
 * Manager of Zhifubao sharing
 */
public class ZfbShareManager {

    private Context context;

    /**
     * Both callbacks are only stored and returned in this class.
     */
    private ZfbShareCallback zfbCallback;
    private String appId;
    private ShareModel.ShareCallback shareCallback;
    private IAPApi api;
    private static ZfbShareManager instance;

    public static final String APP_ID = "YOUR_ALIPAY_APP_ID";

    /**
     * Stores what createZFBApi needs; if the API object already exists, calling this again does
     * not replace it.
     */
    public void init(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /**
     * Shares web page
     * @param shareInfo The ShareInfo to be shared
     * @param isTimeLine {@code true} to send to timeline; {@code false} to send to message list of
     *                               ZhiFuBao
     */
    private void sendWebPage(ShareModel.ShareInfo shareInfo, boolean isTimeLine) {

        // The page URL goes in a web-page object, and the title, content and thumbnail URL go in
        // the message that wraps it.
        APWebPageObject webPageObject = new APWebPageObject();
        webPageObject.webpageUrl = shareInfo.url;

        APMediaMessage msg = new APMediaMessage();
        msg.title = shareInfo.title;
        msg.description = shareInfo.content;
        msg.mediaObject = webPageObject;
        msg.thumbUrl = shareInfo.thumbUrl;

        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
        req.message = msg;
        // The transaction string is "webpage" followed by the current time in milliseconds.
        req.transaction = buildTransaction("webpage");
        // Scene 1 is used for the timeline and scene 0 for the message list, following isTimeLine.
        if (isTimeLine) {
            req.scene = 1;
        } else {
            req.scene = 0;
        }

        // Create ZFB API
        if (null == api) {
            api = APAPIFactory.createZFBApi(context, appId, false);
        }

        api.sendReq(req);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setShareCallback(ShareModel.ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public ShareModel.ShareCallback getShareCallback() {
        return shareCallback;
    }

    /**
     * Shares web page
     *
     * @param shareInfo to be shared
     * @param isTimeLine {@code true} to send to timeline; {@code false} to send to message list
     */
    public static void shareWebPage(ShareModel.ShareInfo shareInfo, boolean isTimeLine) {
        getInstance().sendWebPage(shareInfo, isTimeLine);
    }

    /**
     * Registers share callback
     *
     * @param callback callback
     */
    public static void registerShareCallback(ShareModel.ShareCallback callback) {
        getInstance().setShareCallback(callback);
    }

    /**
     * 获取应用ID。单例模式
     * Gets the app ID. It is used by singleton pattern.
     *
     * @return app id
     */
    public static String currentAppId() {
        return getInstance().getAppId();
    }

    public static boolean isVersionSupported() {
        return getInstance().checkVersionSupported();
    }

    public static boolean isApiSupported() {
        return getInstance().checkApiSupported();
    }

    public static boolean isZfbInstalled() {
        return getInstance().checkZfbInstalled();
    }

    /**
     * The instance is created on the first call, with no locking around the null check.
     */
    public static ZfbShareManager getInstance() {
        if (instance == null) {
            instance = new ZfbShareManager();
        }
        return instance;
    }

    private ZfbShareManager() {
        // Prevent from instantiation
    }

    public boolean checkZfbInstalled() {
        if (api == null) {
            api = APAPIFactory.createZFBApi(context, appId, false);
        }
        boolean isInstalled = api.isZFBAppInstalled();
        return isInstalled;
    }

    public boolean checkApiSupported() {
        if (api == null) {
            api = APAPIFactory.createZFBApi(context, appId, false);
        }
        // True only when the API is supported and the app is installed.
        return api.isZFBSupportAPI() && api.isZFBAppInstalled();
    }

    public boolean checkVersionSupported() {
        if (api == null) {
            api = APAPIFactory.createZFBApi(context, appId, false);
        }
        // Requires an installed app whose version code is at least 0x54.
        return api.isZFBAppInstalled() && api.getZFBVersionCode() >= 0x54;
    }

    private String buildTransaction(String type) {
        // A null type yields only the millisecond timestamp; any other type is used as a prefix,
        // e.g. "webpage" followed by the digits.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void setZfbCallback(ZfbShareCallback zfbCallback) {
        this.zfbCallback = zfbCallback;
    }

    public ZfbShareCallback getZfbCallback() {
        return zfbCallback;
    }

    public interface ZfbShareCallback {
        void onShareStart();

        void onResponse(BaseResp baseResp);

        void onShareCancel();

        void onShareError();
    }
}
