package com.didi.one.login.store;

import com.didi.one.login.model.UserInfo;

/**
 * Stand-in (passport client): what a login, register or account page hands its host when it is
 * done: whatever a login hook answered.
 */
public class ChangePhoneCallback {
    private String result;
    private String data;
    private UserInfo userInfo;

    public void setResult(String result) {
        this.result = result;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
