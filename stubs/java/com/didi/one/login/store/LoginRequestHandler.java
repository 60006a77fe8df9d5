package com.didi.one.login.store;

/**
 * Stand-in (passport client): a second login step a host may register; none is registered here.
 */
public interface LoginRequestHandler {
    void handleLogin(String token, LoginCallback callback);
}
