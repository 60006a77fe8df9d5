package com.didi.one.login.model;

/**
 * Stand-in (passport client): the passport's answer about the logged-in user.
 */
public class UserInfo {
    private final int errno;
    private final String phone;

    public UserInfo(int errno, String phone) {
        this.errno = errno;
        this.phone = phone;
    }

    public int getErrno() {
        return errno;
    }

    @Override
    public String toString() {
        return "UserInfo{errno=" + errno + ", phone=" + phone + "}";
    }
}
