/*
 * Keeps values in an LruCache by string key, each wrapped with its time-to-live and the time it
 * was put. get hands back the value whether or not it has expired, so callers check isExpired
 * separately. The two calls are separate locked lookups, so another thread's put can replace the
 * entry between them. Every access to the LruCache is synchronized on the LruCache object itself.
 */
package com.didi.sdk.cache2;

import android.support.v4.util.LruCache;

import com.didi.hotpatch.Hack;

/**
 * Note: this class is thread-safe, however when getting and putting at the sametime, racing condition may happen.
 */
class MemoryCache<T> {

    /**
     * LruCache counts each entry as size 1 by default, so this caps the number of entries: a 33rd
     * distinct key evicts the least recently used one.
     */
    private static final int MAX_ENTRIES = 32;

    /**
     * These are sentinel ttl values; any other ttl is a lifetime in milliseconds.
     */
    public static final int NEVER_EXPIRE = -1;
    public static final int ALWAYS_EXPIRED = -2;

    private LruCache<String, Entry> cache;

    public MemoryCache() {
        cache = new LruCache<>(MAX_ENTRIES);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Replacing a key restarts its clock, since the new Entry takes the current time. A null key
     * makes LruCache throw NullPointerException.
     */
    public void put(String key, T value, long ttlMillis) {
        Entry newEntry = new Entry(value, ttlMillis);
        synchronized (cache) {
            cache.put(key, newEntry);
        }
    }

    public void remove(String key) {
        synchronized (cache) {
            cache.remove(key);
        }
    }

    /**
     * Returns null when the key is absent or evicted; a value that is stored but expired is still
     * returned.
     */
    public T get(String key) {
        Entry entry = getEntry(key);
        return entry != null ? entry.getValue() : null;
    }

    /**
     * A missing key reports as expired, the same as a stale entry.
     */
    public boolean isExpired(String key) {
        Entry entry = getEntry(key);
        return entry == null || entry.isExpired();
    }

    /**
     * Each lookup, including the one from isExpired, moves the entry to most recently used in the
     * LRU order.
     */
    private Entry getEntry(String key) {
        synchronized (cache) {
            return cache.get(key);
        }
    }

    private class Entry {

        private T value;
        private long ttlMillis;
        private long timestampMillis;

        public Entry(T value, long ttlMillis) {
            this.value = value;
            this.ttlMillis = ttlMillis;
            this.timestampMillis = System.currentTimeMillis();
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        public T getValue() {
            return value;
        }

        public boolean isExpired() {
            if (ttlMillis == NEVER_EXPIRE) {
                return false;
            } else if (ttlMillis == ALWAYS_EXPIRED) {
                return true;
            } else {
                // For example, with a ttl of 5000 and a put at time 1000, the entry is still fresh
                // at 6000 (5000 is not > 5000) and expired at 6001; a ttl of -5 is always expired.
                return System.currentTimeMillis() - timestampMillis > ttlMillis;
            }
        }
    }
}
