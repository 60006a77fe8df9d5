/*
 * Holds three adjacent large negative int constants named as states.
 */
package com.didi.sdk.numsecurity.dialog;

public class BindCode {
    public static final int STATE_NONE = -99999999;
    public static final int STATE_PENDING = -99999998;
    public static final int STATE_DONE = -99999997;
}
