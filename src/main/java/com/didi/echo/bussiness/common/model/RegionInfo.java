/*
 * Holds a prompt with a send option and a not-send option parsed from JSON, and builds the two
 * option labels for a selection list. isSelect carries the server's default choice and can be
 * changed by the caller.
 */
package com.didi.echo.bussiness.common.model;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RegionInfo extends BaseObject {

    private int isSelect = 0;
    private String title;
    private String notSend;
    private String sub_title;
    private String send;

    public RegionInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void parse(JSONObject jsonObject) {
        // There is no null check, so jsonObject must be non-null. Keys map crosswise: title comes
        // from question_msg, while send comes from the key title.
        super.parse(jsonObject);
        isSelect = jsonObject.optInt("is_default");
        title = jsonObject.optString("question_msg");
        notSend = jsonObject.optString("negative_msg");
        sub_title = jsonObject.optString("subtitle");
        send = jsonObject.optString("title");
    }


    /**
     * Always returns two entries, send first and then notSend. The subtitle is added after a pipe
     * only when it is non-empty: send A with sub_title B gives A|B, and an empty sub_title gives
     * just A.
     */
    public List getSelectItem() {
        List<String> strings = new ArrayList<String>();
        strings.add(send + (TextUtils.isEmpty(sub_title) ? "" : "|" + sub_title));
        strings.add(notSend);
        return strings;
    }

    public String getNotSend() {
        return notSend;
    }

    public String getSend() {
        return this.send;
    }

    public String getTitle() {
        return title;
    }


    public int getIsSelect() {
        return isSelect;
    }

    public String getSubTitle() {
        return sub_title;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
