/*
 * Immutable name/value pair. Its toString gives the "Name: value" line that MultipartBody writes
 * for each part header.
 */
package com.didi.sdk.net.http.entity;

import com.didi.hotpatch.Hack;

class Header {

    private final String name;
    private final String value;

    public Header(String name, String value) {
        super();
        this.name = name;
        this.value = value;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.name + ": " + this.value;
    }
}
