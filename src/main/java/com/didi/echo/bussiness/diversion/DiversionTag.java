/*
 * Holds one diversion instruction decoded from JSON: the products and scenes to guide toward and
 * from, a stage string, how to present it (ShowType plus URL and ShowTexts), a bubble time and a
 * tab switch value. parse reads fields with opt calls, so missing keys fall back to 0 or an empty
 * string, and it maps the numeric show_text_type onto ShowType. parseOrNull wraps parse and turns
 * a null object or a JSONException into null. ShowTexts.isCompleteFor decides whether the texts
 * carry what a given ShowType needs, and toShowTypeCode maps a ShowType back to the public integer
 * codes.
 */
package com.didi.echo.bussiness.diversion;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DiversionTag {
    private static final String SHOW_TEXT_TYPE_KEY = "show_text_type";
    private static final String SHOW_TEXT_URL_KEY = "show_text_url";
    private static final String SHOW_TEXT_KEY = "show_text";
    private static final String AIRPORT_INFO_KEY = "airport_info";
    private static final String BUBBLE_TIME_KEY = "bubble_time";
    private static final String TAB_SWITCH_KEY = "tab_switch";

    /**
     * Wire values of show_text_type; parse compares against these, so codes outside 1 to 6 leave
     * showType null.
     */
    private static final int SHOW_TEXT_TYPE_ALERT = 1;

    // 链接
    private static final int SHOW_TEXT_TYPE_LINK = 2;

    private static final int SHOW_TEXT_TYPE_H5 = 3;

    private static final int SHOW_TEXT_TYPE_ALERT_SINGLE = 4;

    private static final int SHOW_TEXT_TYPE_ALERT_RICH = 5;

    private static final int SHOW_TEXT_TYPE_ALERT_TOAST = 6;

    @SuppressWarnings("unused")
    public enum ShowType {
        ALERT, LINK, H5, ALERT_SINGLE, ALERT_RICH, ALERT_TOAST
    }

    /**
     * Public codes returned by toShowTypeCode; they equal the wire codes for the five types they
     * cover, and toShowTypeCode never returns SHOW_TYPE_NONE.
     */
    public static final int SHOW_TYPE_ALERT = 1;

    public static final int SHOW_TYPE_NONE = 0;

    public static final int SHOW_TYPE_LINK = 2;

    public static final int SHOW_TYPE_H5 = 3;

    public static final int SHOW_TYPE_ALERT_SINGLE = 4;

    public static final int SHOW_TYPE_ALERT_RICH = 5;

    /**
     * Maps a ShowType to its public code, e.g. H5 gives 3; a null argument makes the enum switch
     * throw NullPointerException.
     */
    public static int toShowTypeCode(ShowType showType) {
        switch (showType) {
            case ALERT:
                return SHOW_TYPE_ALERT;
            case LINK:
                return SHOW_TYPE_LINK;
            case H5:
                return SHOW_TYPE_H5;
            case ALERT_SINGLE:
                return SHOW_TYPE_ALERT_SINGLE;
            case ALERT_RICH:
                return SHOW_TYPE_ALERT_RICH;
            default:
                // Only ALERT_TOAST reaches here, since it has no public code.
                return -1;
        }
    }

    public static final String PLATFORM_1 = "platform_1";
    public static final String PLATFORM_2 = "platform_2";

    public static final int SWITCH_NONE = 0;
    public static final int SWITCH_FIRST = 1;
    public static final int SWITCH_SECOND = 2;

    private static final String GUIDE_PRODUCT_KEY = "guide_product";
    private static final String GUIDE_SCENE_KEY = "guide_scene";
    private static final String SOURCE_PRODUCT_KEY = "source_product";
    private static final String SOURCE_SCENE_KEY = "source_scene";
    private static final String STAGE_KEY = "stage";

    public int guideProduct;
    /**
     * -1 stays only on instances not built by parse; parse assigns the optInt result, which is 0
     * when the key is missing.
     */
    public int guideScene = -1;

    public int sourceProduct;
    public int sourceScene = -1;

    public String stage;

    /**
     * Null when show_text_type is missing or not 1 to 6; isCompleteFor treats a null type as
     * incomplete.
     */
    public ShowType showType;
    public String showTextUrl;

    /**
     * Null when the JSON has no show_text object.
     */
    public ShowTexts showTexts;

    public int bubbleTime;

    public int tabSwitch;

    @Override
    public String toString() {
        // showTexts prints through its own toString, or as "null" when absent; showType and
        // showTextUrl are not included.
        return "{ " +
                "guideProduct=" + guideProduct +
                ", guideScene=" + guideScene +
                ", sourceProduct=" + sourceProduct +
                ", sourceScene=" + sourceScene +
                ", stage=" + stage +
                ", bubbleTime=" + bubbleTime +
                ", tabSwitch=" + tabSwitch +
                ", showTexts { " + showTexts + "}" +
                "}";
    }

    /**
     * Returns null for a null object and also after a JSONException, which is printed, so callers
     * cannot tell missing data from malformed data.
     */
    static DiversionTag parseOrNull(JSONObject diversionObject) {
        if (diversionObject == null) {
            return null;
        }

        DiversionTag result = null;
        try {
            result = parse(diversionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    static DiversionTag parse(JSONObject diversionObject) throws JSONException {
        if (diversionObject == null) {
            return null;
        }

        DiversionTag diversionTag = new DiversionTag();
        // optInt and optString never throw: a missing or non-numeric int becomes 0 and a missing
        // string becomes an empty string.
        diversionTag.guideProduct = diversionObject.optInt(GUIDE_PRODUCT_KEY);
        diversionTag.guideScene = diversionObject.optInt(GUIDE_SCENE_KEY);
        diversionTag.sourceProduct = diversionObject.optInt(SOURCE_PRODUCT_KEY);
        diversionTag.sourceScene = diversionObject.optInt(SOURCE_SCENE_KEY);
        diversionTag.stage = diversionObject.optString(STAGE_KEY);

        // Example: show_text_type 5 gives ALERT_RICH, while 0 or 9 match no branch and showType
        // stays null.
        final int showTextTypeCode = diversionObject.optInt(SHOW_TEXT_TYPE_KEY);
        if (showTextTypeCode == SHOW_TEXT_TYPE_ALERT) {
            diversionTag.showType = ShowType.ALERT;
        } else if (showTextTypeCode == SHOW_TEXT_TYPE_LINK) {
            diversionTag.showType = ShowType.LINK;
        } else if (showTextTypeCode == SHOW_TEXT_TYPE_H5) {
            diversionTag.showType = ShowType.H5;
        } else if (showTextTypeCode == SHOW_TEXT_TYPE_ALERT_SINGLE) {
            diversionTag.showType = ShowType.ALERT_SINGLE;
        } else if (showTextTypeCode == SHOW_TEXT_TYPE_ALERT_RICH) {
            diversionTag.showType = ShowType.ALERT_RICH;
        } else if (showTextTypeCode == SHOW_TEXT_TYPE_ALERT_TOAST) {
            diversionTag.showType = ShowType.ALERT_TOAST;
        }

        // An empty string when absent, never null.
        diversionTag.showTextUrl = diversionObject.optString(SHOW_TEXT_URL_KEY);

        JSONObject textsObject = diversionObject.optJSONObject(SHOW_TEXT_KEY);
        if (textsObject != null) {
            diversionTag.showTexts = ShowTexts.parse(textsObject);
        }

        diversionObject.optJSONObject(AIRPORT_INFO_KEY);

        diversionTag.bubbleTime = diversionObject.optInt(BUBBLE_TIME_KEY);
        diversionTag.tabSwitch = diversionObject.optInt(TAB_SWITCH_KEY);

        return diversionTag;
    }

    /**
     * Texts for a diversion prompt; parse fills every field with optString, so missing fields are
     * empty strings rather than null.
     */
    public static class ShowTexts {
        private static final String TITLE_KEY = "title";
        private static final String FEE_INFO_KEY = "fee_info";
        private static final String ETA_INFO_KEY = "eta_info";
        private static final String TEXT_KEY = "text";
        private static final String CANCEL_BUTTON_TITLE_KEY = "cancel_button_title";
        private static final String CONFIRM_BUTTON_TITLE_KEY = "confirm_button_title";
        private static final String ADDRESS_KEY = "address";

        public String title;

        public String feeInfo;
        public String etaInfo;

        public String text;

        public String cancelTitle;
        public String confirmTitle;

        public String address;

        /**
         * Title is required for every type. ALERT also needs the fee, ETA and both button titles,
         * ALERT_SINGLE and ALERT_RICH need text and both button titles, and LINK, H5 and
         * ALERT_TOAST need only the title. Example: ALERT_RICH with title, text and confirmTitle
         * set but cancelTitle empty returns false.
         */
        public boolean isCompleteFor(ShowType showType) {
            if (showType == null || TextUtils.isEmpty(title)) {
                return false;
            }

            if (showType == ShowType.ALERT) {
                return !TextUtils.isEmpty(feeInfo) && !TextUtils.isEmpty(etaInfo)
                        && !TextUtils.isEmpty(cancelTitle) && !TextUtils.isEmpty(confirmTitle);
            } else if (showType == ShowType.ALERT_SINGLE || showType == ShowType.ALERT_RICH) {
                return !TextUtils.isEmpty(text) && !TextUtils.isEmpty(cancelTitle)
                        && !TextUtils.isEmpty(confirmTitle);
            }

            return true;
        }

        static ShowTexts parse(JSONObject showTextsObject) throws JSONException {
            ShowTexts showTexts = new ShowTexts();

            showTexts.title = showTextsObject.optString(TITLE_KEY);
            showTexts.feeInfo = showTextsObject.optString(FEE_INFO_KEY);
            showTexts.etaInfo = showTextsObject.optString(ETA_INFO_KEY);
            showTexts.text = showTextsObject.optString(TEXT_KEY);
            showTexts.cancelTitle = showTextsObject.optString(CANCEL_BUTTON_TITLE_KEY);
            showTexts.confirmTitle = showTextsObject.optString(CONFIRM_BUTTON_TITLE_KEY);
            showTexts.address = showTextsObject.optString(ADDRESS_KEY);

            return showTexts;
        }

        @Override
        public String toString() {
            // Fields set by parse are empty strings when absent, so each concat gets a non-null
            // argument; address is left out.
            return "{ title=".concat(title)
                    .concat(", feeInfo=").concat(feeInfo)
                    .concat(", etaInfo=").concat(etaInfo)
                    .concat(", text=").concat(text)
                    .concat(", cancelTitle=").concat(cancelTitle)
                    .concat(", confirmTitle=").concat(confirmTitle)
                    .concat(" }");
        }
    }
}
