/*
 * Plain holder for the data of a masked-number call. It has no constructor logic or checks: unset
 * strings stay null and unset numbers stay 0 until the code that fills it sets them.
 */
package com.didi.echo.bussiness.onservice.model;

/**
 * The masked-number call of an order: the passenger (caller) and the driver (called), and the
 * bind string the server gave for the order (IMOrNOSecurity.numberProtectSecret).
 */
public class ServiceCallInfo {
    public int productId;
    public int cityId;
    public String orderId;
    public long uid;
    public String token;
    public String bizId;
    public String customerServiceNumber;
    public String callerMobileNum;
    public String calledMobileNum;
    public String calledName;
    public String calledAvatarUrl;
    /**
     * Copied from the server's per-order secret rather than built here.
     */
    public String bindStr;
}
