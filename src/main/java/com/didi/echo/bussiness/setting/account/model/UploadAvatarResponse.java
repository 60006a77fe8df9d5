package com.didi.echo.bussiness.setting.account.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * The answer to an avatar upload: the new avatar's address ("avatar_url").
 */
public class UploadAvatarResponse extends BaseObject {

    private String avatarUrl;

    @Override
    protected void parse(JSONObject json) {
        super.parse(json);
        avatarUrl = json.optString("avatar_url");
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
