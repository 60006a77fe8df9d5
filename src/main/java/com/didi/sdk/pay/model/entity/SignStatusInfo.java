/*
 * status stays 0, the still-signing value, until it is set.
 */
package com.didi.sdk.pay.model.entity;

/**
 * The sign status poll's answer: status 0 still signing, 1 signed, 2 failed.
 */
public class SignStatusInfo extends RpcBase {
    public int status;
}
