/*
 * Bounded in-memory DnsCache built on Android's LruCache; every method is synchronized on the
 * instance, so each call, including a whole putAll, is atomic with respect to the others.
 */
package selvolor.cache;

import android.util.LruCache;

import com.didi.hotpatch.Hack;

import selvolor.model.DnsRecord;

import java.util.List;

/**
 * 基于内存的LRU缓存
 */
public class MemoryDnsCache implements DnsCache {

    /**
     * Holds at most 500 entries, since each entry counts as one; adding beyond that evicts the
     * least recently used host.
     */
    private LruCache<String, DnsRecord> cache = new LruCache<>(500);

    public MemoryDnsCache() {
        // never runs; keeps a reference to the hot-patch class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public synchronized void put(String host, DnsRecord dns) {
        cache.put(host, dns);
    }

    @Override
    public synchronized void putAll(List<DnsRecord> records, boolean append) {
        // A null or empty list returns early, so append=false does not clear the cache in that
        // case.
        if (records == null || records.isEmpty()) {
            return;
        }

        if (!append) {
            clear();
        }

        for (DnsRecord record : records) {
            put(record.getHost(), record);
        }
    }

    @Override
    public synchronized DnsRecord get(String host) {
        return cache.get(host);
    }

    @Override
    public synchronized void clear() {
        cache.evictAll();
    }

    @Override
    public synchronized void remove(String host) {
        cache.remove(host);
    }
}
