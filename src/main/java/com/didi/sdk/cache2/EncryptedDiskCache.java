/*
 * Each public call runs ensureOpen first, which builds the folder and the DiskCache on first use
 * unless the constructor already found the folder. put encrypts an entry's bytes with Crypto
 * before storing them, and get decrypts them after loading, both under one fixed Entity. The keys
 * are held by a key chain kept in the app's SharedPreferences. A read that fails to decrypt, or
 * finds one byte or less, counts as a miss, and a put whose encryption throws writes nothing.
 */
package com.didi.sdk.cache2;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.sdk.cache.Cache;
import com.didi.sdk.cache.DiskCache;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.File;
import java.io.IOException;

/**
 * Encrypts each entry's data with Crypto before DiskCache stores it under the app files dir, or
 * stores it plain where Crypto's native library is missing. Every public method is synchronized on
 * the instance.
 */
public class EncryptedDiskCache implements Cache {

    /**
     * Passed to DiskCache as its size limit: 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    private static final int MAX_SIZE_BYTES = 2 * 1024 * 1024; // 2MB
    /**
     * ensureOpen tests this flag, so the folder and the DiskCache are built at most once per
     * instance.
     */
    private boolean initialized;
    private DiskCache diskCache;
    private File dir;
    private Crypto crypto;

    public EncryptedDiskCache(Context context, String name) {
        // isAvailable on this Crypto decides later, in both get and put, whether bytes are
        // encrypted or passed through unchanged.
        crypto = new Crypto(new SharedPrefsBackedKeyChain(context), new SystemNativeCryptoLibrary());
        dir = new File(context.getFilesDir().getAbsolutePath(), name);
        // An existing folder is opened right away; otherwise creation waits for the first public
        // call.
        if (dir.exists()) {
            initialized = true;
            diskCache = new DiskCache(dir, MAX_SIZE_BYTES);
            initialize();
        }
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    private void createDiskCache() {
        // The flag is set before the initialize() call below because that call goes through
        // ensureOpen, which with the flag still false would recurse back here without end.
        initialized = true;
        dir.mkdirs();
        diskCache = new DiskCache(dir, MAX_SIZE_BYTES);
        initialize();
    }

    /**
     * Every public method calls this first, so none of them reaches a null diskCache.
     */
    private void ensureOpen() {
        if (!initialized) {
            createDiskCache();
        }
    }

    @Override
    public synchronized CacheValue get(String key) {
        ensureOpen();
        // The null check comes after ensureOpen, so even a null-key call still creates the cache.
        if (key == null) {
            return null;
        }

        CacheValue entry = diskCache.get(key);

        // For example, a stored payload of exactly 1 byte returns null, just like an absent key.
        if (entry == null || entry.data == null || entry.data.length <= 1) {
            return null;
        }

        // Without the native crypto library the data was stored plain.
        if (!crypto.isAvailable()) {
            return entry;
        }

        try {
            // Entity("") has to match the one used in put; a different entity, altered bytes or a
            // changed key make decrypt throw, and the read becomes a miss.
            byte[] decryptValue = crypto.decrypt(entry.data, new Entity(""));
            // The plaintext replaces data on the entry object that is returned.
            entry.data = decryptValue;
        } catch (Exception e) {
            return null;
        }
        return entry;
    }

    @Override
    public synchronized void put(String key, CacheValue entry) {
        ensureOpen();
        if (key == null || entry == null) {
            return;
        }

        // The bytes are stored as they are, which matches the plain path in get.
        if (!crypto.isAvailable()) {
            diskCache.put(key, entry);
            return;
        }

        // On a key chain, initialization or IO failure, the empty catch blocks end the call and no
        // entry is written.
        try {
            byte[] encrptValue = crypto.encrypt(entry.data, new Entity(""));
            // The ciphertext overwrites the caller's entry.data, so after put the caller's object
            // holds encrypted bytes.
            entry.data = encrptValue;
            diskCache.put(key, entry);
        } catch (KeyChainException e) {
        } catch (CryptoInitializationException e) {
        } catch (IOException e) {
        }
    }

    /**
     * When ensureOpen has to create the DiskCache here, diskCache.initialize runs twice: once
     * inside createDiskCache and once on the line below.
     */
    @Override
    public synchronized void initialize() {
        ensureOpen();
        diskCache.initialize();
    }

    /**
     * Like remove and clear, this passes straight to DiskCache after ensureOpen, with no crypto
     * step and no null check on key.
     */
    @Override
    public synchronized void invalidate(String key, boolean removeBackup) {
        ensureOpen();
        diskCache.invalidate(key, removeBackup);
    }

    @Override
    public synchronized void remove(String key) {
        ensureOpen();
        diskCache.remove(key);
    }

    @Override
    public synchronized void clear() {
        ensureOpen();
        diskCache.clear();
    }

    /**
     * Entry type whose isExpired and refreshNeeded both return false, so it never reports itself
     * as stale.
     */
    public static class DefaultEntry extends CacheValue {

        public DefaultEntry() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public boolean isExpired() {
            return false;
        }

        @Override
        public boolean refreshNeeded() {
            return false;
        }
    }
}
