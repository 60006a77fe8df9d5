/*
 * A two-value switch checked by LoggerImpl, which writes only at FULL.
 */
package com.didi.sdk.log;

/**
 * FULL prints every message, NONE prints nothing.
 */
public enum LogLevel {
    FULL, NONE
}
