/*
 * Implemented by the host; EventDispatcher reads the uid and position from it for each report and
 * calls report with COMMAND_REPORT.
 */
package com.didi.security.wireless;

/**
 * What the host app tells the security SDK: the user's place and identity, and where reports go.
 */
public interface SecurityConfig {
    double getLatitude();

    double getLongitude();

    String getToken();

    String getPhone();

    String getUid();

    /** Sends one report; true when it was taken. */
    boolean report(int code, byte[] data);
}
