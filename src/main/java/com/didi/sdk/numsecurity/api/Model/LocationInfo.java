/*
 * Mutable location value carrying coordinates, address texts and the role it belongs to.
 */
package com.didi.sdk.numsecurity.api.Model;

import com.didi.sdk.numsecurity.utils.NsConstant;

public class LocationInfo {

    /*
      位置坐标信息
     */
    public double latitude;
    public double longitude;

    public String label;  /*地址标签*/
    public String detail; /*详细地址*/
    public NsConstant.RoleIdentity roleIdentity;

    public LocationInfo() {
    }

    /**
     * Copies label, detail and coordinates from info, but not roleIdentity; a null info leaves
     * every field at its default.
     */
    public LocationInfo(LocationInfo info) {
        if (info != null) {
            this.label = info.label;
            this.detail = info.detail;
            this.latitude = info.latitude;
            this.longitude = info.longitude;
        }
    }
}
