/*
 * Because the ordinal is what gets stored, reordering constants changes stored values.
 */
package com.didichuxing.bigdata.dp.locsdk;

/**
 * Which data a positioning request carries (stored as the ordinal).
 */
public enum ValidFlagEnum {
    invalid, cell, wifi, mixed
}
