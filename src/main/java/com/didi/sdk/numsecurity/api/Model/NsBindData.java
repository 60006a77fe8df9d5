/*
 * Plain holder with no logic: every field is public, unset ones stay null, and bindData sits
 * beside bindStr without being derived from it here.
 */
package com.didi.sdk.numsecurity.api.Model;

import com.didi.sdk.numsecurity.utils.NsConstant;

/**
 * What the user binds for an order: own token and phone, the order id, the role, and the bind
 * string the server gave (bindStr, parsed into bindData).
 */
public class NsBindData {
    public String token;
    public String tel;
    public String oid;
    public NsConstant.RoleIdentity roleIdentity;
    public String bindStr;
    public BindData bindData;
}
