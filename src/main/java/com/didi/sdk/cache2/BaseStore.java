/*
 * A named map from keys to objects. Each access is synchronized on the store, so threads can share
 * one instance. A missing key and a stored null both read as null.
 */
package com.didi.sdk.cache2;

import java.util.HashMap;
import java.util.Map;

/**
 * A named store that keeps its values in memory.
 */
public class BaseStore {
    private final String name;
    private final Map<String, Object> values = new HashMap<String, Object>();

    public BaseStore(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }
}
