/*
 * Carries one car choice as business id, require level and combo type, and serializes it to JSON.
 */
package com.didi.echo.lib.util;

import org.json.JSONObject;

public class ComboOption {
    public int businessId;
    public int requireLevel;
    public int comboType;
    public boolean isDefault;

    /**
     * isDefault is written as 1 or 0. If a put fails, the error is printed and the partly filled
     * object is still returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("business_id", businessId);
            json.put("require_level", requireLevel);
            json.put("combo_type", comboType);
            json.put("is_default", isDefault ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

}
