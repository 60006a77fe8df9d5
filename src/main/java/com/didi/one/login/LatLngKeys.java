/*
 * Defines the two string constants "key_lat" and "key_lng", the keys for a latitude and a
 * longitude value.
 */
package com.didi.one.login;

import com.didi.hotpatch.Hack;

/**
 * Keys for latitude and longitude values.
 */
public class LatLngKeys {
    public static final String latKey = "key_lat";

    public static final String lngKey = "key_lng";

    public LatLngKeys() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
