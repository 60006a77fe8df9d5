/*
 * Filled in by LocStrategy's cache helper and read by LocationInfo.fromCache.
 */
package com.didichuxing.bigdata.dp.locsdk;

/**
 * A position result kept for reuse: where it lies, where it came from and how sure it is.
 */
public class LocCache {
    public LonLat lonlat;
    /** 1.0 for a satellite fix; network results below 1.0 are traced as cell-based. */
    public double confidence;
    /**
     * A LocationInfo coordinate type; LocStrategy always sets WGS84.
     */
    public int coordinateType;
    /**
     * Milliseconds: the satellite fix's own time, or when the server's answer arrived.
     */
    public long timestamp;

    public static class LonLat {
        public double lon;
        public double lat;
        public float accuracy;
        public String source;
    }
}
