package com.didi.usercenter.entity;

import java.io.Serializable;

/**
 * Stand-in for the user-centre SDK's profile of the logged-in user: nickname and avatar. The SDK
 * names each twice (nick/nickName, avatarUrl/headUrl; j() and v() read them too); here each pair
 * is one value.
 */
public class UserInfo implements Serializable {
    private int errno;
    private String nick;
    private String avatarUrl;

    public int getErrorCode() {
        return errno;
    }

    public String getNickname() {
        return nick;
    }

    public String getNickName() {
        return nick;
    }

    public String j() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setNickName(String nickName) {
        this.nick = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String v() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.avatarUrl = headUrl;
    }
}
