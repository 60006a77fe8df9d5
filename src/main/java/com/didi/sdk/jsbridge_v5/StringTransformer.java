/*
 * Single-method interface mapping one URL string to another.
 */
package com.didi.sdk.jsbridge_v5;

public interface StringTransformer {

    String transform(String url);
}
