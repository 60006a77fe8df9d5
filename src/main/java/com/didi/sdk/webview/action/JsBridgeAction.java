/*
 * Holds the data for one web-view bridge action in public, directly assigned fields: text, image
 * path or URL, page URL, a share model and a callback name. It also defines string constants
 * naming the share, close, refresh and redirect actions.
 */
package com.didi.sdk.webview.action;

import cn.sharesdk.onekeyshare.OneKeyShareModel;

import com.didi.hotpatch.Hack;

public class JsBridgeAction {
    public String title;
    public String content;
    public int requestCode;
    public String imagePath;
    public String url;
    public String imageUrl;
    public OneKeyShareModel shareModel;
    public String callbackName;
    /**
     * Defaults content, imagePath and imageUrl to empty strings and requestCode to -1. title, url,
     * shareModel and callbackName stay null until a caller sets them.
     */
    public JsBridgeAction() {
        content = "";
        requestCode = -1;
        imagePath = "";
        imageUrl = "";
        // Never runs; keeps a reference to the hot patch class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {}
        }
    }
    /**
     * Action name constants. Each value is a plain identifier string, for example
     * "shareWeixinTimeline".
     */
    public static final String weixinTimelineAction = "shareWeixinTimeline";
    public static final String weixinAppmsgAction = "shareWeixinAppmsg";
    public static final String sinaWeiboAction = "shareSinaWeibo";
    public static final String qqAppmsgAction = "shareQqAppmsg";
    public static final String qzoneAction = "shareQzone";
    public static final String alipayFriendAction = "shareAlipayFriend";
    public static final String alipayLifeAction = "shareAlipayLife";
    public static final String sysMsgAction = "shareSysMsg";
    public static final String pageCloseAction = "pageClose";
    public static final String refreshPageAction = "refreshPage";
    public static final String webRedirectAction = "webRedirect";
    public static final String nativeRedirectAction = "nativeRedirect";
}
