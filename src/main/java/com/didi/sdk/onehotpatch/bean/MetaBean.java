/*
 * Holds a patch slot's parsed meta JSON: the app version the patch targets and the patch's own
 * version.
 */
package com.didi.sdk.onehotpatch.bean;

public class MetaBean {

    public String target_version = "";

    public String version = "";
}
