/*
 * Contract for a key-to-bytes cache. Each CacheValue carries its data along with HTTP freshness
 * fields, and tells from the wall clock whether it is expired or due for a refresh.
 */
package com.didi.sdk.cache;

import java.util.Map;

/**
 * A keyed store of byte entries with their freshness data.
 */
public interface Cache {

    CacheValue get(String key);

    void put(String key, CacheValue entry);

    void initialize();

    /** Marks an entry stale; fullExpire also makes it need a refresh. */
    void invalidate(String key, boolean fullExpire);

    void remove(String key);

    void clear();

    /**
     * A cached value: its bytes, the server's ETag and date, and the times (ms since the epoch)
     * after which it is expired (ttl) or should be refreshed (softTtl).
     */
    class CacheValue {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long ttl;
        public long softTtl;
        public long lastUsed;
        public Map<String, String> responseHeaders;

        public boolean isExpired() {
            // Compares against the current wall clock: a ttl of 0 or any past time counts as
            // expired, while a ttl equal to now does not yet.
            return ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            // Makes the same test against softTtl, so when softTtl is below ttl an entry can need
            // a refresh while it is still unexpired.
            return softTtl < System.currentTimeMillis();
        }
    }
}
