/*
 * A mutable record of one scanned access point. copy duplicates it field by field, so a holder can
 * change its own instance.
 */
package com.didichuxing.bigdata.dp.locsdk;

/**
 * One Wi-Fi access point seen in a scan.
 */
public class wifi_info_t {
    /** BSSID without colons, lower case. */
    public String mac;
    public long level;
    public long frequency;
    public boolean connect;
    /** MD5 of the SSID, only for the connected access point. */
    public String ssid;

    /**
     * Changing the copy's fields leaves this instance unchanged; the String values are shared
     * references.
     */
    wifi_info_t copy() {
        wifi_info_t w = new wifi_info_t();
        w.mac = mac;
        w.level = level;
        w.frequency = frequency;
        w.connect = connect;
        w.ssid = ssid;
        return w;
    }
}
