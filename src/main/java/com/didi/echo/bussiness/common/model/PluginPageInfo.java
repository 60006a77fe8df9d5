/*
 * Reads a page descriptor made of a type number and two H5 strings from JSON through the
 * BaseObject parse hook.
 */
package com.didi.echo.bussiness.common.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

public class PluginPageInfo extends BaseObject {
    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;

    public int type;
    public String showH5;
    public String confirmH5;

    public PluginPageInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void parse(JSONObject jsonObject) {
        // The superclass parse runs before the null check and so also receives null; the fields
        // are set only for non-null input, with missing keys giving 0 or empty strings.
        super.parse(jsonObject);

        if (jsonObject == null) {
            return;
        }
        type = jsonObject.optInt("type");
        showH5 = jsonObject.optString("show_h5");
        confirmH5 = jsonObject.optString("confirm_h5");
    }

}
