/*
 * A plain data record using the wire-style names of the positioning request, with public fields
 * set directly. copy builds a new request with new parts: the cell, user and sensor parts through
 * a reflective field copy, each Wi-Fi entry through its own copy, and the neighbour list as a new
 * list.
 */
package com.didichuxing.bigdata.dp.locsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * What the device sees for network positioning: the serving and neighbouring cells, Wi-Fi access
 * points, sensor states and who asks. LocConfessor fills it as readings arrive and locates on a
 * copy.
 */
public class LocationServiceRequest {
    public cell_info_t cell = new cell_info_t();
    public List<wifi_info_t> wifis = new ArrayList<>();
    /** A ValidFlagEnum ordinal: which of cell and Wi-Fi data the request carries. */
    public long valid_flag;
    public user_info_t user_info = new user_info_t();
    public user_sensors_info_t user_sensors_info = new user_sensors_info_t();
    public long version;
    public long trace_id;

    /** A copy that shares no list or part with this request. */
    public Object copy() {
        LocationServiceRequest r = new LocationServiceRequest();
        // A new cell part, so changing the copy's cell fields leaves this request's cell
        // unchanged.
        r.cell = cell.copy();
        for (wifi_info_t w : wifis) {
            // The copy gets its own list, so adding or removing access points in one request does
            // not show in the other.
            r.wifis.add(w.copy());
        }
        r.valid_flag = valid_flag;
        r.user_info = user_info.copy();
        r.user_sensors_info = user_sensors_info.copy();
        r.version = version;
        r.trace_id = trace_id;
        return r;
    }

    public static class cell_info_t {
        public long mcc;
        public long mnc_sid;
        public long lac_nid;
        public long cellid_bsid;
        public double lon_cdma;
        public double lat_cdma;
        /** A CellTypeEnum ordinal. */
        public long type;
        public long rssi;
        public List<neigh_cell_t> neighcells = new ArrayList<>();

        cell_info_t copy() {
            cell_info_t c = (cell_info_t) shallowCopy(this);
            // shallowCopy copied the list reference too; a new list here keeps additions and
            // removals apart, though both lists hold the same neighbour entries.
            c.neighcells = new ArrayList<>(neighcells);
            return c;
        }
    }

    public static class user_info_t {
        public long timestamp;
        public String imei;
        public String modellevel;
        public String app_id;
        public String phone;
        public String user_id;

        user_info_t copy() {
            return (user_info_t) shallowCopy(this);
        }
    }

    public static class user_sensors_info_t {
        public long timestamp;
        public long wifi_open_not;
        public long gps_open_not;
        public long wifi_connect_not;
        public double air_press;
        public double light_value;
        public long gps_inter;

        user_sensors_info_t copy() {
            return (user_sensors_info_t) shallowCopy(this);
        }
    }

    /** A new part of the same class with the same field values. */
    private static Object shallowCopy(Object part) {
        try {
            // Needs a no-argument constructor that can be called here; these nested classes get
            // one by default.
            Object copy = part.getClass().getDeclaredConstructor().newInstance();
            // getFields lists public fields only, which is every field of these parts; a
            // non-public field would stay at its default.
            for (java.lang.reflect.Field f : part.getClass().getFields()) {
                f.set(copy, f.get(part));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an unchecked exception, so the copy methods declare
            // nothing.
            throw new IllegalStateException(e);
        }
    }
}
