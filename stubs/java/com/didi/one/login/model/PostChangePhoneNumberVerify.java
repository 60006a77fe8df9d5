package com.didi.one.login.model;

/**
 * Stand-in (passport client): the request that moves the account to a new phone.
 */
public class PostChangePhoneNumberVerify {
    public String code;
    public String oldCell;
    public String newCell;
    public String ticket;
    public String force;
    public String origin_id;
}
