/*
 * Plain holder of one call's data with no logic: public fields stay null, or 0 for uid, cityId and
 * orderEndTime, until the caller sets them, and both roles use BizRoleIdentity.
 */
package com.didi.sdk.numsecurity.api.Model;

import com.didi.sdk.numsecurity.utils.NsConstant;

/**
 * One call: who calls whom for which order.
 */
public class NsCall {
    public String didiCustomerServiceNumber;
    public String bizId;
    public String token;
    public long uid;
    public String oriderId;
    public String calledAvatarUrl;
    public String calledMobileNum;
    public String calledName;
    public String callerMobileNum;
    public NsConstant.BizRoleIdentity callerRole;
    public NsConstant.BizRoleIdentity calledRole;
    public int cityId;
    public long orderEndTime;
}
