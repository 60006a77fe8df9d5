package com.didi.one.login.model;

/**
 * Stand-in (passport client): who signs in; this app signs in passengers.
 */
public enum Role {
    PASSENGER(1, "passenger");

    private final int code;
    private final String value;

    Role(int code, String value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
