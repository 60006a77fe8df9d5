/*
 * Base logger that keeps a name, a header style and a level, and maps the varargs logging calls
 * onto Map-based ones. Each varargs method pairs its extras into a map with toMap and calls the
 * matching Map overload, which subclasses supply. format builds the text of one line: the level, a
 * timestamp, an optional caller location for LONG headers, and the extras as key=value pairs.
 * Every is...Enabled check here returns true.
 */
package com.didi.sdk.logging;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractLogger implements Log2 {

    /**
     * SimpleDateFormat is not thread-safe, so format locks this shared instance while using it.
     */
    protected static final DateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    private final String name;

    private HeaderType headerType = HeaderType.SHORT;

    protected Level level = Level.INFO;

    public AbstractLogger(Class<?> clazz) {
        this.name = clazz.getName();
    }

    public AbstractLogger(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public HeaderType getHeaderType() {
        return this.headerType;
    }

    @Override
    public void setHeaderType(HeaderType type) {
        this.headerType = type;
    }

    @Override
    public void verbose(String message, Object... extras) {
        verbose(message, toMap(extras));
    }

    @Override
    public void debug(String message, Object... extras) {
        debug(message, toMap(extras));
    }

    @Override
    public void info(String message, Object... extras) {
        info(message, toMap(extras));
    }

    @Override
    public void warn(String message, Object... extras) {
        warn(message, toMap(extras));
    }

    @Override
    public void error(String message, Object... extras) {
        error(message, toMap(extras));
    }

    protected static Map<?, ?> toMap(Object... extras) {
        // A null array gives a null map, which format renders as _msg=null.
        if (extras == null) {
            return null;
        }
        Map<Object, Object> map = new HashMap<Object, Object>();
        // Extras are paired as key and value; an odd last element is dropped, e.g. (a, 1, b) gives
        // {a=1}, and a repeated key keeps its last value.
        for (int i = 0; i < extras.length - 1; i += 2) {
            map.put(extras[i], extras[i + 1]);
        }
        return map;
    }

    protected String format(Level level, String message, Map<?, ?> extras) {
        HeaderType headerType = getHeaderType();
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(level.toString()).append("]");
        synchronized (dateFormat) {
            sb.append("[").append(dateFormat.format(new Date())).append("]");
        }
        if (headerType == HeaderType.LONG) {
            // Frame 0 is format and frame 1 is its caller, so index 2 is the caller's caller; each
            // extra wrapper layer changes which frame is reported.
            StackTraceElement stack = new Throwable().getStackTrace()[2];
            sb.append("[").append(stack.getFileName())
                    .append(":").append(stack.getLineNumber())
                    .append(":").append(stack.getClassName())
                    .append(":").append(stack.getMethodName()).append("]");
        }
        // A null message prints as _undef.
        sb.append(" ").append(message != null ? message : "_undef");
        if (extras != null && !extras.isEmpty()) {
            // HashMap order, so pairs may print in a different order than they were passed.
            for (Map.Entry<?, ?> entry : extras.entrySet()) {
                sb.append("||").append(entry.getKey()).append("=").append(entry.getValue());
            }
        } else {
            // Null or empty extras still add a marker, e.g. info("hi") ends with "hi||_msg=null".
            sb.append("||_msg=null");
        }
        return sb.toString();
    }

    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    @Override
    public boolean isInfoEnabled() {
        return true;
    }

    @Override
    public boolean isWarnEnabled() {
        return true;
    }

    @Override
    public boolean isErrorEnabled() {
        return true;
    }

    @Override
    public boolean isFatalEnabled() {
        return true;
    }
}
