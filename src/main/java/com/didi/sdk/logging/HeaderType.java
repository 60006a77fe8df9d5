/*
 * The choice of header layout at the start of each log line.
 */
package com.didi.sdk.logging;

/**
 * SHORT heads a line with level and time; LONG adds the caller's file, line, class and method.
 */
public enum HeaderType {
    SHORT, LONG
}
