/*
 * Four package-private strings that stay null until code in this package sets them.
 */
package com.didichuxing.bigdata.dp.locsdk.trace.data;

/**
 * Device part of a trace header.
 */
public class SysInfo {
    String osType;
    String osVersion;
    String brand;
    String model;
}
