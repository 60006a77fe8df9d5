/*
 * Keeps the two raw JSON texts of a fee objection and reads each screen text on demand, one key
 * per getter. Every getter goes through read, which parses the whole JSON again on each call.
 * Nothing is cached, and a text that cannot be read gives "" quietly instead of an exception.
 */
package com.didi.next.psnger.business.onservice.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The texts of the fee objection ("charge dissent") screens, from a fee detail:
 * <ul>
 * <li>the entrance JSON ("fee_objection_entrance"): title, msg;</li>
 * <li>the page JSON ("fee_objection_page"): cancel_txt, confirm_txt, total_fee and the confirm
 * dialog's confirm_title, confirm_msg, confirm_tip, confirm_tip_price, confirm_ok,
 * confirm_cancel.</li>
 * </ul>
 * The trip's extra info is taken for the same call but holds none of these texts.
 * A missing key, or text that is no JSON object, gives "".
 */
public class CarChargeDissentModel implements Serializable {

    private final String entrance;

    private final String page;

    public CarChargeDissentModel(String entrance, String page, String extraInfo) {
        this.entrance = entrance;
        this.page = page;
    }

    /**
     * Null or empty text returns before any parsing. Text that is not a JSON object throws
     * JSONException, which is caught and also gives "". optString turns a number into its text, so
     * {"total_fee":12.5} read with total_fee gives "12.5".
     */
    private static String read(String json, String key) {
        if (json == null || json.isEmpty()) {
            return "";
        }
        try {
            return new JSONObject(json).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Title and msg come from the entrance text; every other getter reads the page text.
     */
    public String getObjectionTitle() {
        return read(entrance, "title");
    }

    public String getObjectionMsg() {
        return read(entrance, "msg");
    }

    public String getCancelTxt() {
        return read(page, "cancel_txt");
    }

    public String getConfirmTxt() {
        return read(page, "confirm_txt");
    }

    public String getTotalCount() {
        return read(page, "total_fee");
    }

    public String getConfirmTitleTxt() {
        return read(page, "confirm_title");
    }

    public String getConfirmMsg() {
        return read(page, "confirm_msg");
    }

    public String getConfirmTip() {
        return read(page, "confirm_tip");
    }

    public String getConfirmTipPrice() {
        return read(page, "confirm_tip_price");
    }

    public String getConfirmDialogOk() {
        return read(page, "confirm_ok");
    }

    public String getConfirmDialogCancel() {
        return read(page, "confirm_cancel");
    }
}
