package com.didi.one.login.store;

/**
 * Stand-in (passport client): a login by ticket a host may register; none is registered here.
 */
public interface LoginSession {
    void login(String ticket, StoreCallback callback);
}
