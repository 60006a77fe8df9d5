package com.didi.sdk.cache;

import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache that uses the file system for caching.
 */
public class DiskCache implements Cache {

    /** Map of the entries in the disk cache. */
    private final Map<String, CacheEntry> entries = new LinkedHashMap<String, CacheEntry>(16, .75f, true);

    /** Total amount of space currently used by the disk cache in bytes. */
    private long totalSize = 0;

    /** The directory to cache to. */
    private final File directory;

    /** The maximum size of the cache in bytes. */
    private final int maxSize;

    /** Default maximum disk usage in bytes. */
    private static final int defaultMaxSize = 5 * 1024 * 1024;

    /** High water mark percentage for the cache. */
    private static final float trimFactor = 0.9f;

    /**
     * Constructs an instance of the DiskCache at the specified directory.
     * 
     * @param directory The directory to cache to
     * @param maxSize The maximum size of the cache in bytes
     */
    public DiskCache(File directory, int maxSize) {
        // maxSize is compared with the running byte total in trimToSize. Eviction starts once the
        // total plus the incoming data reaches it.
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /**
     * Constructs an instance of the DiskCache at the specified directory.
     * 
     * @param directory The directory to cache to
     */
    public DiskCache(File directory) {
        // 5 * 1024 * 1024 = 5242880 bytes, so trimming brings the total below 4718592 bytes (90%).
        this(directory, defaultMaxSize);
    }


    /**
     * Reads the contents of InputStream into a byte[].
     * */
    private static byte[] readFully(InputStream in, int size) throws IOException {
        // A negative size throws NegativeArraySizeException here, and get() handles that the same
        // way as a corrupt file.
        byte[] bytes = new byte[size];
        int count;
        int pos = 0;
        // read may return fewer bytes than asked for, so reading repeats until size bytes arrive
        // or the stream ends.
        while (pos < size && ((count = in.read(bytes, pos, size - pos)) != -1)) {
            pos += count;
        }
        // An early end of stream is reported as IOException instead of returning a short array.
        if (pos != size) {
            throw new IOException("Expected " + size + " bytes, read " + pos + " bytes");
        }
        return bytes;
    }


    /**
     * Reads the next byte from the input stream.
     * 
     * @throws EOFException if the end of the stream is reached.
     * @throws IOException if an IO exception occurs.
     * 
     * @return The next byte.
     * */
    private static int readUnsignedByte(InputStream in) throws IOException {
        // End of stream throws instead of passing -1 on, because -1 ORed into readInt or readLong
        // would set every higher bit.
        int result = in.read();
        if (result == -1) {
            throw new EOFException();
        }
        return result;
    }


    // - Methods to read/write the cache file format.

    /** Encode as int32 in little-endian order (least significant byte first). */
    static void writeInt(OutputStream out, int n) throws IOException {
        // Example: 0x01020304 is written as the bytes 04 03 02 01, and readInt must read them back
        // in the same order.
        out.write((n >> 0) & 0xff);
        out.write((n >> 8) & 0xff);
        out.write((n >> 16) & 0xff);
        out.write((n >> 24) & 0xff);
    }

    /** Read int32 in little-endian order (least significant byte first). */
    static int readInt(InputStream in) throws IOException {
        int n = 0;
        // readUnsignedByte yields 0..255, so no sign bits leak in. The fourth byte, shifted by 24,
        // restores the sign of negative values.
        n |= (readUnsignedByte(in) << 0);
        n |= (readUnsignedByte(in) << 8);
        n |= (readUnsignedByte(in) << 16);
        n |= (readUnsignedByte(in) << 24);
        return n;
    }

    /** Encode as int64 in little-endian order (least significant byte first). */
    static void writeLong(OutputStream out, long n) throws IOException {
        out.write((byte) (n >>> 0));
        out.write((byte) (n >>> 8));
        out.write((byte) (n >>> 16));
        out.write((byte) (n >>> 24));
        out.write((byte) (n >>> 32));
        out.write((byte) (n >>> 40));
        out.write((byte) (n >>> 48));
        out.write((byte) (n >>> 56));
    }

    /** Read int64 in little-endian order (least significant byte first). */
    static long readLong(InputStream in) throws IOException {
        long n = 0;
        // The & 0xFFL widens each byte to long before shifting. An int shift takes its count
        // modulo 32, so without it the upper four bytes would land in the wrong place.
        n |= ((readUnsignedByte(in) & 0xFFL) << 0);
        n |= ((readUnsignedByte(in) & 0xFFL) << 8);
        n |= ((readUnsignedByte(in) & 0xFFL) << 16);
        n |= ((readUnsignedByte(in) & 0xFFL) << 24);
        n |= ((readUnsignedByte(in) & 0xFFL) << 32);
        n |= ((readUnsignedByte(in) & 0xFFL) << 40);
        n |= ((readUnsignedByte(in) & 0xFFL) << 48);
        n |= ((readUnsignedByte(in) & 0xFFL) << 56);
        return n;
    }


    /**
     * Writes String to OutputStream.
     * 
     * @param out OutputStream to write to.
     * @param s String to write.
     * */
    static void writeString(OutputStream out, String s) throws IOException {
        // The length prefix is the UTF-8 byte count, not the char count, and takes 8 bytes. For
        // example, "é" writes length 2 followed by two bytes.
        byte[] b = s.getBytes("UTF-8");
        writeLong(out, b.length);
        out.write(b, 0, b.length);
    }

    /**
     * Reads the contents of an InputStream into a String.
     */
    static String readString(InputStream in) throws IOException {
        // The 8-byte length is narrowed to int. A negative result makes readFully throw
        // NegativeArraySizeException.
        int n = (int) readLong(in);
        byte[] b = readFully(in, n);
        return new String(b, "UTF-8");
    }

    /**
     * Writes {@code Map} of String to String to OutputStream.
     * 
     * @param map Map to write.
     * @param os OutputStream to write to.
     */
    static void writeStringMap(Map<String, String> map, OutputStream os) throws IOException {
        // A null map is stored as count 0, so it reads back as an empty map and never as null.
        if (map != null) {
            writeInt(os, map.size());
            for (Map.Entry<String, String> entry : map.entrySet()) {
                writeString(os, entry.getKey());
                writeString(os, entry.getValue());
            }
        } else {
            writeInt(os, 0);
        }
    }

    /**
     * Reads HashMap of String, String from an InputStream.
     * 
     * @param is InputStream to read from.
     * */
    static Map<String, String> readStringMap(InputStream is) throws IOException {
        int size = readInt(is);
        // Zero entries yield an immutable empty map, so callers must not add to it.
        Map<String, String> result = (size == 0) ? Collections.<String, String> emptyMap()
                : new HashMap<String, String>(size);
        for (int i = 0; i < size; i++) {
            // Keys and values are interned, so the same header name in many entries shares one
            // String instance.
            String key = readString(is).intern();
            String value = readString(is).intern();
            result.put(key, value);
          }
        return result;
    }

    /**
     * Removes all data from cache.
     * <p>
     * The directory is not removed, only the files and entries in the cache.
     */
    @Override
    public synchronized void clear() {
        // Every file in the directory is deleted, including files that no entry refers to.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        entries.clear();
        totalSize = 0;
    }

    /**
     * Gets the response data, headers, etag, TTL, and soft TTL from the cache.
     * 
     * @param key Cache key.
     * @return Response data, headers, etag, TTL, soft TTL, all contained in
     *         {@code Cache.CacheValue}.
     */
    @Override
    public synchronized CacheValue get(String key) {
        CountingInputStream cis = null;
        try {
            // Only keys in the in-memory index are served. A file on disk with no index entry is
            // never read here.
            CacheEntry entry = entries.get(key);
            if (entry == null) {
                return null;
            }

            File file = fileForKey(key);
            try {
                // The counter wraps the buffer, so bytesRead counts the bytes the header parser
                // consumed, not the bytes the buffer prefetched.
                cis = new CountingInputStream(new BufferedInputStream(new FileInputStream(file)));
                // The header is parsed only to step past it. The metadata returned comes from the
                // in-memory entry.
                CacheEntry.readFrom(cis);
                // The payload is everything after the header. For example, a 1200-byte file with a
                // 200-byte header gives 1000 bytes of data.
                byte[] data = readFully(cis, (int) (file.length() - cis.bytesRead));
                try {
                    cis.close();
                } catch (IOException e) {
                    return null;
                }
                return entry.toResponse(data);
            } catch (IOException e) {
                // IOException | NegativeArraySizeException
                remove(key);
                return null;
            } catch (NegativeArraySizeException e) {
                // An unreadable file, or one with a negative length, loses both its file and its
                // index entry, so the next lookup is a plain miss.
                remove(key);
                return null;
            }
        } finally {
            if (cis != null) {
                try {
                    cis.close();
                } catch (IOException e) {
                    return null;
                }
            }
        }
    }

    /**
     * Loads the entries of all files in the cache directory, creating the
     * directory if it does not exist. Files that cannot be read are deleted.
     */
    @Override
    public synchronized void initialize() {
        // A missing directory is created and the index stays empty, because there is nothing to
        // load.
        if (!directory.exists()) {
            //noinspection ResultOfMethodCallIgnored
            directory.mkdirs();
            return;
        }

        File[] files = directory.listFiles();
        // listFiles returns null when the directory cannot be listed, and the index is then left
        // unchanged.
        if (files == null) {
            return;
        }

        for (File file : files) {
            BufferedInputStream fis = null;
            try {
                fis = new BufferedInputStream(new FileInputStream(file));
                // The key is taken from the file header, not from the file name.
                CacheEntry entry = CacheEntry.readFrom(fis);
                // Here size is the whole file length, header included.
                entry.size = file.length();
                recordEntry(entry.key, entry);
            } catch (IOException e) {
                // Files whose header cannot be parsed are deleted, including those with a wrong
                // magic number.
                if (file != null) {
                    file.delete();
                }
            } catch (NegativeArraySizeException e) {
                file.delete();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Invalidates an entry in the cache.
     * 
     * @param key Cache key
     * @param fullExpire True to fully expire the entry, false to soft expire
     */
    @Override
    public synchronized void invalidate(String key, boolean fullExpire) {
        // Invalidation reads the whole entry and writes it back through put, so the entire file is
        // rewritten.
        CacheValue value = get(key);
        if (value != null) {
            value.lastUsed = 0;
            // fullExpire also zeroes softTtl, while ttl keeps its stored value.
            if (fullExpire) {
                value.softTtl = 0;
            }
            put(key, value);
        }
    }

    /**
     * Puts the entry with the specified key into the cache.
     * 
     * @param key The key to identify the entry by.
     * @param response The response data (contains the headers, etag, etc)
     */
    @Override
    public synchronized void put(String key, CacheValue response) {
        CacheEntry entry;

        // Space is made before writing and is based on the data length only. An existing entry for
        // the same key still counts toward the total during trimming.
        trimToSize(response.data.length);

        File file = fileForKey(key);
        try {
            BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(file));
            entry = new CacheEntry(key, response);
            // The header must be written before the data, because get() finds the data by counting
            // header bytes.
            boolean success = entry.writeTo(fos);
            if (!success) {
                fos.close();
                throw new IOException();
            }
            fos.write(response.data);
            fos.close();
            // The entry is recorded only after the file has been fully written and closed.
            recordEntry(key, entry);
            return;
        } catch (IOException e) {
            // On any write failure the partly written file is deleted and the index is not
            // updated.
            file.delete();
        }
    }

    /**
     * Removes the specified key from the cache if it exists.
     * 
     * @param key The cache key.
     */
    @Override
    public synchronized void remove(String key) {
        File file = fileForKey(key);
        file.delete();
        removeEntry(key);
    }

    /**
     * Creates a hash for the key and returns a more safe filename string.
     * @param key Cache key
     * @return hash for the key
     */
    private String hashKey(String key) {
        String keyhash;
        int keyLength = key.length();
        // The file name joins the decimal hashCode of each half of the key. For example, "abcd"
        // gives "3105" + "3169" = "31053169", and either half may add a minus sign.
        keyhash = String.valueOf(key.substring(0, keyLength / 2).hashCode());
        keyhash += String.valueOf(key.substring(keyLength / 2).hashCode());
        return keyhash;
    }

    /**
     * Returns a file object for the given cache key.
     * */
    public File fileForKey(String key) {
        return new File(directory, hashKey(key));
    }

    /**
     * Removes the oldest entries if needed so that the given amount of bytes
     * fits into the cache.
     *
     * @param neededSpace The amount of bytes we are trying to fit into the
     *        cache.
     */
    private void trimToSize(int neededSpace) {
        // Nothing is evicted below the limit, and eviction already starts at exactly maxSize.
        if ((totalSize + neededSpace) < maxSize) {
            return;
        }

        SystemClock.elapsedRealtime();

        // Because the index is in access order, iteration starts at the least recently used entry.
        Iterator<Map.Entry<String, CacheEntry>> iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CacheEntry> entry = iterator.next();
            CacheEntry e = entry.getValue();
            boolean deleted = fileForKey(e.key).delete();
            // The byte total drops only when the file was actually deleted, but the entry leaves
            // the index either way.
            if (deleted) {
                totalSize -= e.size;
            }
            iterator.remove();

            // Eviction continues until the total plus the new data falls below 90% of maxSize, for
            // example 4718592 of 5242880 bytes. If the new data alone exceeds that, every entry is
            // evicted.
            if ((totalSize + neededSpace) < maxSize * trimFactor) {
                break;
            }
        }
    }

    /**
     * Puts the entry with the specified key into the cache.
     *
     * @param key The key to identify the entry by.
     * @param entry The entry to cache.
     */
    private void recordEntry(String key, CacheEntry entry) {
        // Replacing a key adjusts the total by the size difference. For example, 300 bytes
        // replaced by 500 adds 200.
        if (!entries.containsKey(key)) {
            totalSize += entry.size;
        } else {
            CacheEntry oldEntry = entries.get(key);
            totalSize += (entry.size - oldEntry.size);
        }
        entries.put(key, entry);
    }

    private void removeEntry(String key) {
        CacheEntry entry = entries.get(key);
        if (entry != null) {
            totalSize -= entry.size;
            entries.remove(key);
        }
    }

    /**
     * Handles holding onto the cache headers for an entry.
     */
    static class CacheEntry {

        /** The size of the data identified by this CacheEntry. */
        public long size;

        /** The cache key. */
        public String key;

        /** ETag for cache coherence. */
        public String etag;

        /** Date of this response as reported by the server. */
        public long serverDate;

        /**
         * Used to determine whether this entry is hard related to the TTL
         * expired.
         */
        public long ttl;

        /**
         * Used to determine whether this entry is soft related to the TTL
         * expired.
         */
        public long softTtl;

        /** Last time this entry was used. */
        public long lastUsed;

        /** HTTP response headers. */
        public Map<String, String> responseHeaders;

        /** Magic number for current version of cache file format. */
        private static final int magicNumber = 0x20150306;

        private CacheEntry() {}

        /**
         * Instantiates a new DiskCache entry with the specified key and
         * response.
         * 
         * @param key The key that identifies the entry
         * @param response The response from the network
         */
        public CacheEntry(String key, CacheValue response) {
            this.key = key;
            // size counts the payload only and leaves out the header.
            size = response.data.length;
            etag = response.etag;
            serverDate = response.serverDate;
            ttl = response.ttl;
            softTtl = response.softTtl;
            lastUsed = response.lastUsed;
            responseHeaders = response.responseHeaders;
        }

        /**
         * Cache meta data from an input stream.
         * 
         * @param in the {@code InputStream} created based on cached file that is access for reading.
         * @return the cache entry
         * @throws IOException
         */
        public static CacheEntry readFrom(InputStream in) throws IOException {
            CacheEntry entry = new CacheEntry();
            // A wrong magic number rejects the file before any other field is read.
            int magic = readInt(in);
            if (magic != magicNumber) {
                // invalid magic number for cache file
                throw new IOException();
            }

            // Fields are read in exactly the order writeTo writes them. Changing one side means
            // changing the other and the magic number.
            entry.key        = readString(in);
            entry.etag       = readString(in);

            // writeTo stores a null etag as an empty string, so an empty string reads back as
            // null.
            if (entry.etag.equals("")) {
                entry.etag = null;
            }

            entry.serverDate = readLong(in);
            entry.ttl        = readLong(in);
            entry.softTtl    = readLong(in);
            entry.lastUsed   = readLong(in);
            entry.responseHeaders = readStringMap(in);
            return entry;
        }

        /**
         * Unpacks a cache response using this cache entry.
         * 
         * @param data The content of the cached file.
         * @return The cache response built from this entry
         */
        public CacheValue toResponse(byte[] data) {
            CacheValue response = new CacheValue();
            response.data = data;
            response.etag = etag;
            response.serverDate = serverDate;
            response.ttl = ttl;
            response.softTtl = softTtl;
            response.lastUsed = lastUsed;
            response.responseHeaders = responseHeaders;
            return response;
        }

        /**
         * Writes the entry's header to a cache file.
         * 
         * @param os The stream to write the header to.
         * @return True if the entry was successfully written, false otherwise.
         */
        public boolean writeTo(OutputStream os) {
            try {
                // Field order must match readFrom.
                writeInt(os, magicNumber);
                writeString(os, key);
                writeString(os, etag == null ? "" : etag);
                writeLong(os, serverDate);
                writeLong(os, ttl);
                writeLong(os, softTtl);
                writeLong(os, lastUsed);
                writeStringMap(responseHeaders, os);
                // Flushing here pushes the header bytes into the stream before the caller appends
                // the data.
                os.flush();
                return true;
            } catch (IOException e) {
                // Failure is reported by the return value, and put turns false into an
                // IOException.
                return false;
            }
        }

    }

    /**
     * Counts the bytes returned by read so that get() can tell where the header ends.
     */
    private static class CountingInputStream extends FilterInputStream {
        private int bytesRead = 0;
        private CountingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int result = super.read();
            if (result != -1) {
                bytesRead++;
            }
            return result;
        }

        @Override
        public int read(byte[] buffer, int offset, int count) throws IOException {
            int result = super.read(buffer, offset, count);
            if (result != -1) {
                bytesRead += result;
            }
            return result;
        }
    }
}
