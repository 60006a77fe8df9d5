/*
 * Gson fills the avatar address through the SerializedName mapping, and the getter exposes it
 * read-only.
 */
package com.didi.echo.bussiness.setting.account.model;

import com.didi.sdk.push.http.BaseObject;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to an avatar upload: the new avatar's address ("avatar_url"), read by the Gson
 * deserializer that ProfileService names.
 */
public class UploadAvatarResponse extends BaseObject {

    /**
     * Maps the snake_case key onto the field. The field stays null when the key is absent, and
     * nothing in the class sets it.
     */
    @SerializedName("avatar_url")
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
