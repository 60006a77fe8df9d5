package com.didi.sdk.pay;

/**
 * Marker interface for pay models.
 */
public interface PayModel {
}
