package com.didi.one.login.store;

import com.didi.one.login.model.UserInfo;

/**
 * Stand-in (passport client): what a login hook hands back.
 */
public interface LoginResult {
    String getResult();

    String getData();

    UserInfo getUserInfo();
}
