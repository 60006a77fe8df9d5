/*
 * A plain mutable record whose fields stay 0 until they are filled.
 */
package com.didichuxing.bigdata.dp.locsdk;

/**
 * A neighbouring cell: its area, id and signal in dBm.
 */
public class neigh_cell_t {
    public long lac;
    public long cid;
    public long rssi;
}
