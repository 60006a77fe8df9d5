/*
 * Share content for a trip (link, text, title and picture URL), read from a server JSON object
 * through BaseObject's parse hook.
 */
package com.didi.echo.bussiness.onservice.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

public class ShareTravelInfo extends BaseObject {

    public String url;
    public String content;
    public String title;
    public String imageUrl;

    public ShareTravelInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void parse(JSONObject json) {
        super.parse(json);

        // json must be non-null here, since it is read without a check. A missing key gives an
        // empty string, never null.
        url  = json.optString("share_url", "");
        content  = json.optString("share_content", "");
        title  = json.optString("share_title", "");
        imageUrl  = json.optString("share_picture", "");
    }
}
