/*
 * Role enums: RoleIdentity for NsBindData, and BizRoleIdentity for NsCall's caller and called.
 */
package com.didi.sdk.numsecurity.utils;

public class NsConstant {

    public enum RoleIdentity {
        PASSENGER, DRIVER
    }

    public enum BizRoleIdentity {
        TAXI_PASSENGER, TAXI_DRIVER, ZHUANCHE_PASSENGER
    }
}
