/*
 * Writes go both to the in-memory map and to an EncryptedDiskCache named like the store, which is
 * opened lazily on first use with the application context. Reads through load come only from disk
 * as raw bytes, and nothing read is copied into memory.
 */
package com.didi.sdk.cache2;

import android.content.Context;

import com.didi.sdk.cache.Cache;

/**
 * A named store whose saved values also go to an encrypted disk cache of the same name, so they
 * outlast the process.
 */
public class ConfigStore extends BaseStore {
    private EncryptedDiskCache diskCache;

    public ConfigStore(String name) {
        super(name);
    }

    /**
     * Synchronized so that two concurrent first calls create only one cache. Using the application
     * context keeps the cache from holding on to a passed Activity.
     */
    private synchronized EncryptedDiskCache diskCache(Context context) {
        if (diskCache == null) {
            diskCache = new EncryptedDiskCache(context.getApplicationContext(), getName());
        }
        return diskCache;
    }

    /** The saved entry for the key, or null. */
    public EncryptedDiskCache.DefaultEntry load(Context context, String key) {
        Cache.CacheValue value = diskCache(context).get(key);
        if (value == null) {
            return null;
        }
        // Only the data is carried over; the other fields of the stored value are left at their
        // defaults.
        EncryptedDiskCache.DefaultEntry entry = new EncryptedDiskCache.DefaultEntry();
        entry.data = value.data;
        return entry;
    }

    public void putAndSave(Context context, String key, String value) {
        // The in-memory map is updated before the disk write.
        put(key, value);
        EncryptedDiskCache.DefaultEntry entry = new EncryptedDiskCache.DefaultEntry();
        entry.data = value.getBytes();
        diskCache(context).put(key, entry);
    }
}
