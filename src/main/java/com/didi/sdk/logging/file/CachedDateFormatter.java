/*
 * Formats millisecond timestamps through one SimpleDateFormat and remembers the last result, so
 * repeated calls for the same millisecond return the same String.
 */
package com.didi.sdk.logging.file;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CachedDateFormatter
{
    private long lastTime = -1;
    private String cachedText = null;
    private final SimpleDateFormat format;

    public CachedDateFormatter(String pattern, Locale locale) {
        format = new SimpleDateFormat(pattern, locale);
    }

    public CachedDateFormatter(String pattern) {
        this(pattern, Locale.getDefault());
    }

    public final String formatTime(long ts) {
        // Reuses the last formatted text while the timestamp is unchanged
        synchronized (this) {
            // Only one timestamp is cached: alternating 1000 and 1001 reformats on every call. The
            // lock also serializes use of SimpleDateFormat, which is not thread-safe.
            if (ts != lastTime) {
                lastTime = ts;
                cachedText = format.format(new Date(ts));
            }
            return cachedText;
        }
    }

    public void setTimeZone(TimeZone tz) {
        format.setTimeZone(tz);
    }
}
