/*
 * Values are stored as ordinals, so reordering these constants changes what stored numbers mean.
 */
package com.didichuxing.bigdata.dp.locsdk;

/**
 * Radio type of the serving cell's signal reading (stored as the ordinal).
 */
public enum CellTypeEnum {
    gsm, cdma, lte, _3g
}
