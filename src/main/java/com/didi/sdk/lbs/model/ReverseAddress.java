/*
 * Serializable address record with getters only; nothing shown sets its fields, so a new instance
 * has null strings and zero numbers until Java deserialization fills them.
 */
package com.didi.sdk.lbs.model;

import java.io.Serializable;

public class ReverseAddress implements Serializable {

    private String displayname;

    private String address;
    /**
     * lng and lat are floats, so a coordinate keeps only about seven significant digits.
     */
    private float lng;
    private float lat;
    private int cotype;
    private String uid;
    private String srctag;

    private String oldaddr;

    public String getDisplayname() {
        return displayname;
    }

    public String getAddress() {
        return address;
    }

    public float getLng() {
        return lng;
    }

    public float getLat() {
        return lat;
    }

    public int getCotype() {
        return cotype;
    }

    public String getUid() {
        return uid;
    }

    public String getSrctag() {
        return srctag;
    }

    public String getOldaddr() {
        return oldaddr;
    }
}
