package com.didi.sdk.logging;

import java.util.Map;

/**
 * log API
 */
public interface Log2 {

    /**
     * Name given when the logger was created; for the Class overload of LoggerFactory this is the
     * class name.
     */
    String getName();

    /**
     * In AbstractLogger, LONG adds the caller's file, line, class and method to each line, and
     * SHORT leaves them out.
     */
    void setHeaderType(HeaderType type);

    /**
     * Verbose
     *
     * @param message
     * @param extras  K-V pairs.
     */
    void verbose(String message, Object... extras);

    /**
     * Verbose
     *
     * @param message
     * @param extras  K-V pairs.
     */
    void verbose(String message, Map<?, ?> extras);

    /**
     * Verbose
     *
     * @param message
     * @param throwable
     */
    void verbose(String message, Throwable throwable);

    /**
     * Debug
     *
     * @param message
     * @param extras  K-V pairs.
     */
    void debug(String message, Object... extras);

    /**
     * Debug
     *
     * @param message
     * @param extras  K-V pairs.
     */
    void debug(String message, Map<?, ?> extras);

    /**
     * Debug
     *
     * @param message
     * @param throwable
     */
    void debug(String message, Throwable throwable);

    /**
     * Detect whether debug enabled
     *
     * @return
     */
    boolean isDebugEnabled();

    /**
     * Info
     *
     * @param message
     * @param extras  K-V pairs.
     */
    void info(String message, Object... extras);

    /**
     * Info
     *
     * @param message
     * @param extras  K-V pairs.
     */
    void info(String message, Map<?, ?> extras);

    /**
     * Info
     *
     * @param message
     * @param throwable
     */
    void info(String message, Throwable throwable);

    /**
     * Detect whether info enabled
     *
     * @return
     */
    boolean isInfoEnabled();

    /**
     * Warn
     *
     * @param message
     * @param extras  K-V pairs.
     */
    void warn(String message, Object... extras);

    /**
     * Warn
     *
     * @param message
     * @param extras  K-V pairs.
     */
    void warn(String message, Map<?, ?> extras);

    /**
     * Warn
     *
     * @param message
     * @param throwable
     */
    void warn(String message, Throwable throwable);

    /**
     * Detect whether warn enabled
     *
     * @return
     */
    boolean isWarnEnabled();

    /**
     * Error
     *
     * @param message
     * @param extras  K-V pairs.
     */
    void error(String message, Object... extras);

    /**
     * Error
     *
     * @param message
     * @param extras  K-V pairs.
     */
    void error(String message, Map<?, ?> extras);

    /**
     * Error
     *
     * @param message
     * @param throwable
     */
    void error(String message, Throwable throwable);

    /**
     * Detect whether error enabled
     *
     * @return
     */
    boolean isErrorEnabled();

    /**
     * Fatal
     *
     * @param message
     * @param extras  K-V pairs.
     */
    void fatal(String message, Object... extras);

    /**
     * Detect whether fatal enabled
     *
     * @return
     */
    boolean isFatalEnabled();

    /**
     * Get header type
     *
     * @return
     */
    HeaderType getHeaderType();

    /**
     * The notice, alert, critical and emergency levels take only varargs extras; they have no Map
     * or Throwable forms.
     */
    void notice(String message, Object... extras);

    void alert(String message, Object... extras);

    void critical(String message, Object... extras);

    void emergency(String message, Object... extras);

}
