/*
 * Serializable holder for a fence's id array, which is set and read whole.
 */
package com.didi.sdk.lbs.model;

import java.io.Serializable;

public class GeoFence implements Serializable {

    private int[] id;

    public int[] getId() {
        return id;
    }

    public void setId(int[] id) {
        this.id = id;
    }
}
