/*
 * Handles initEntrance, which describes the share entrance a page wants: an entrance icon and a
 * list of buttons. process walks the buttons array and keeps only entries whose type is one of the
 * recognised share or page types. Each kept entry becomes a JsBridgeAction with its name, icon,
 * redirect url, a drawable id and, for share types that send a data object, a OneKeyShareModel.
 * The response's data holds two items in fixed order, the action list and then the entrance icon
 * string.
 */
package com.didi.sdk.webview.handlers;

import android.text.TextUtils;
import android.webkit.WebView;

import cn.sharesdk.onekeyshare.OneKeyShareModel;

import com.didi.echo.R;
import com.didi.hotpatch.Hack;
import com.didi.onekeyshare.platform.QqPlatform;
import com.didi.onekeyshare.platform.QzonePlatform;
import com.didi.onekeyshare.platform.WeixinPlatform;
import com.didi.onekeyshare.platform.WeixinTimelinePlatform;
import com.didi.sdk.jsbridge_v5.BaseJsHandler;
import com.didi.sdk.jsbridge_v5.JsBridge;
import com.didi.sdk.jsbridge_v5.JsBridgeException;
import com.didi.sdk.jsbridge_v5.JsRequest;
import com.didi.sdk.jsbridge_v5.JsResponse;
import com.didi.sdk.webview.action.JsBridgeAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareEntranceHandler extends BaseJsHandler {

    /**
     * Recognised values of a button's type field; any other type, or a missing one, drops the
     * button from the result.
     */
    public static final String typeWeixinTimeline = "shareWeixinTimeline";
    public static final String typeWeixinAppmsg = "shareWeixinAppmsg";
    public static final String typeSinaWeibo = "shareSinaWeibo";
    public static final String typeQqAppmsg = "shareQqAppmsg";
    public static final String typeQzone = "shareQzone";
    public static final String typeAlipayFriend = "shareAlipayFriend";
    public static final String typeAlipayLife = "shareAlipayLife";
    public static final String typeRefreshPage = "refreshPage";
    public static final String typeWebRedirect = "webRedirect";

    public ShareEntranceHandler() {
        // Never executed; only references the Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected String[] getCommands() {
        return new String[] { "initEntrance" };
    }

    @Override
    protected JsResponse process(WebView webView, JsBridge jsBridge, JsRequest request) throws JsBridgeException {
        JSONObject params = request.getParams();
        // A missing entrance object leaves the icon as an empty string, still sent as the second
        // response item.
        JSONObject entranceJson = params.optJSONObject("entrance");
        String entranceIcon = "";
        if (entranceJson != null) {
            entranceIcon = entranceJson.optString("icon", "");
        }
        // A missing buttons array gives an empty list, never null, as the first response item.
        JSONArray buttonsArray = params.optJSONArray("buttons");
        List<Object> buttons = new ArrayList<Object>();
        if (buttonsArray != null) {
            for (int i = 0; i < buttonsArray.length(); i++) {
                JsBridgeAction buttonAction = new JsBridgeAction();
                // Entries that are not objects come back null here and are skipped without leaving
                // a gap in the list.
                JSONObject buttonObj = buttonsArray.optJSONObject(i);
                if (null != buttonObj) {
                    // JsBridgeAction fields carry other meanings here: title holds the type, url
                    // the button name, callbackName its icon, content its redirect url and
                    // requestCode a drawable id.
                    buttonAction.title = buttonObj.optString("type", "");
                    if (typeWeixinTimeline.equals(buttonAction.title) // 微信
                            || typeWeixinAppmsg.equals(buttonAction.title)
                            || typeSinaWeibo.equals(buttonAction.title) // 新浪微博
                            || typeQqAppmsg.equals(buttonAction.title) // qq
                            || typeQzone.equals(buttonAction.title) // qzone
                            || typeRefreshPage.equals(buttonAction.title) // refresh page
                            || typeWebRedirect.equals(buttonAction.title) // web redirect page
                            || typeAlipayFriend.equals(buttonAction.title) // alipay
                            || typeAlipayLife.equals(buttonAction.title)
                            ){
                        buttonAction.url = buttonObj.optString("name", ""); // name
                        buttonAction.callbackName = buttonObj.optString("icon", ""); // icon
                        buttonAction.content = buttonObj.optString("redirect_url", "");
                        // Only refreshPage gets its drawable here; share types set theirs below
                        // only when data is present, so a share button without data keeps the
                        // requestCode JsBridgeAction starts with.
                        if (typeRefreshPage.equals(buttonAction.title)) {
                            buttonAction.requestCode = R.drawable.icon_webview_refresh;
                        }
                        // Without a data object no share model is attached, but the button is
                        // still added.
                        JSONObject data = buttonObj.optJSONObject("data");
                        if (data != null) {
                            String url = data.optString("url", "");
                            String icon = data.optString("icon", "");
                            String img = data.optString("img", "");
                            String title = data.optString("title", "");
                            String content = data.optString("content", "");
                            // shareSinaWeibo, refreshPage and webRedirect match none of these
                            // branches, so they never get a share model even when data is sent.
                            OneKeyShareModel shareModel = null;
                            if (typeWeixinTimeline.equals(buttonAction.title)) {
                                shareModel = new OneKeyShareModel(WeixinTimelinePlatform.NAME);
                                buttonAction.requestCode = R.drawable.share_btn_weixincircle_normal;
                            } else if (typeWeixinAppmsg.equals(buttonAction.title)) {
                                shareModel = new OneKeyShareModel(WeixinPlatform.NAME);
                                buttonAction.requestCode = R.drawable.share_btn_weixin_normal;
                            } else if (typeQqAppmsg.equals(buttonAction.title)) {
                                shareModel = new OneKeyShareModel(QqPlatform.NAME);
                                buttonAction.requestCode = R.drawable.share_btn_qq_normal;
                            } else if (typeQzone.equals(buttonAction.title)) {
                                shareModel = new OneKeyShareModel(QzonePlatform.NAME);
                                buttonAction.requestCode = R.drawable.share_btn_qzone_normal;
                            } else if (typeAlipayFriend.equals(buttonAction.title)) {
                                shareModel = new OneKeyShareModel("ALIPAY_FRIENDS");
                                buttonAction.requestCode = R.drawable.share_btn_alipay_friends;
                            } else if (typeAlipayLife.equals(buttonAction.title)) {
                                shareModel = new OneKeyShareModel("ALIPAY_TIMELINE");
                                buttonAction.requestCode = R.drawable.share_btn_alipay_timeline;
                            }
                            if (shareModel != null) {
                                shareModel.url = url;
                                // A non-empty icon wins over img; for example icon "" and img
                                // "b.png" give "b.png".
                                shareModel.imgUrl = TextUtils.isEmpty(icon) ? img : icon;
                                shareModel.title = title;
                                shareModel.content = content;
                                buttonAction.shareModel = shareModel;
                            }
                        }

                        // Buttons keep the input order minus skipped entries; for example types
                        // shareQzone, foo, refreshPage give two actions, Qzone then refresh.
                        buttons.add(buttonAction);
                    }
                }
            }
        }
        JsResponse response = new JsResponse(request.getId());
        // The layout is positional: index 0 is the List of actions and index 1 the entrance icon
        // string.
        response.data = new Object[] { buttons, entranceIcon };
        return response;
    }
}
