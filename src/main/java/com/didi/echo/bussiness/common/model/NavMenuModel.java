/*
 * Menu entry with a menuRes value, a title and a badge flag, built directly through the
 * three-argument constructor or filled from JSON.
 */
package com.didi.echo.bussiness.common.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

public class NavMenuModel extends BaseObject {
    public int menuRes;
    public String menuTitle;
    public boolean isBadge;

    public NavMenuModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public NavMenuModel(int menuRes,String menuTitle,boolean isBadge){
        this.menuRes = menuRes;
        this.menuTitle = menuTitle;
        this.isBadge = isBadge;
    }

    @Override
    protected void parse(JSONObject jsonData) {

        super.parse(jsonData);
        // parse only sets isBadge, which is true just when "is_red" is 1; a missing key reads as 0
        // and clears it, and jsonData must be non-null.
        int red = jsonData.optInt("is_red");
        isBadge = red == 1 ? true : false;

    }

}
