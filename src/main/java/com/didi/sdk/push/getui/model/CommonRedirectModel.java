/*
 * Parses a push redirect JSON object into public fields: title, content, link type, version,
 * business id and the raw linkContent object. Depending on linkType it fills either the web
 * holder's URL or the native holder's type and JSON. Both holders are created by the instance
 * initializer before the constructor body runs, so mWebRedirect and mNativeRedirect are non-null
 * after construction, even for an empty link, an unknown type or a missing linkContent.
 */
package com.didi.sdk.push.getui.model;

import com.didi.hotpatch.Hack;

import org.json.JSONObject;

public class CommonRedirectModel {
    public int version = 0;
    public String content;
    public String title;
    public int linkType;
    public int businessid;

    /**
     * An inner non-static class, so each instance belongs to an enclosing model; type is compared
     * against these constants.
     */
    public class NativeRedirect {
        public static final int NATIVE_LINK_TYPE = 1;
        public static final int NATIVE_LINK_WALLET = 2;
        public static final int NATIVE_LINK_MALL = 3;
        public static final int NATIVE_LINK_MESSAGE_LIST = 4;
        public static final int NATIVE_TRY_DRIVER = 5;
        public static final int NATIVE_BUS = 7;

        public int type;
        public String uiName;
        public JSONObject jsonObject;

        public NativeRedirect() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
    public NativeRedirect mNativeRedirect;

    public class WebRedirect {
        public String url;

        public WebRedirect() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
    public WebRedirect mWebRedirect;
    public JSONObject linkContent;

    public static final int LINK_TYPE_EMPTY = 0;
    public static final int LINK_TYPE_WEB = 1;
    public static final int LINK_TYPE_NATIVE = 2;

    {
        // Runs before the constructor body, giving both holders empty default instances that the
        // switch may replace.
        mWebRedirect = new WebRedirect();
        mNativeRedirect = new NativeRedirect();
    }

    /**
     * json must not be null; each missing key takes the default passed to its opt call.
     */
    public CommonRedirectModel(JSONObject json) {
        title = json.optString("title", "");
        content = json.optString("content", "");
        linkType = json.optInt("linkType", 0);
        version = json.optInt("version", 0);

        // businessid is -1 when the key is absent.
        businessid = json.optInt("businessid", -1);
        linkContent = json.optJSONObject("linkContent");
        // A linkType other than 0, 1 or 2 matches no case and leaves both holders in their default
        // state.
        switch (linkType) {
            case LINK_TYPE_EMPTY:
                break;
            case LINK_TYPE_WEB:
                if (linkContent != null) {
                    mWebRedirect = new WebRedirect();
                    // The URL is "" when linkContent lacks "url".
                    mWebRedirect.url = linkContent.optString("url", "");
                }
                break;
            case LINK_TYPE_NATIVE:
                if (linkContent != null) {
                    mNativeRedirect = new NativeRedirect();
                    // The type is -1 when absent, and jsonObject refers to the same object as the
                    // linkContent field.
                    mNativeRedirect.type = linkContent.optInt("type", -1);
                    mNativeRedirect.jsonObject = linkContent;
                }
                break;
        }
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
