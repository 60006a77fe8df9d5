/*
 * Adds nothing to BaseStore beyond a constructor; it is the same named store under another type.
 */
package com.didi.sdk.cache2;

/**
 * A named in-memory store for data fetched from the server.
 */
public class BaseCacheStore extends BaseStore {
    public BaseCacheStore(String name) {
        super(name);
    }
}
