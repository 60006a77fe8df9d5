/*
 * Defines a string-to-string store with put, lookup and key-presence checks.
 */
package com.didi.sdk.net;

public interface KeyValueStore {

    void put(String key, String value);

    String get(String key);

    boolean containsKey(String key);
}
