/*
 * Supplies a KeyValueStore through getStore for callers that need one.
 */
package com.didi.sdk.net;

public interface StoreProvider {

    KeyValueStore getStore();

}
