/*
 * Static entry point that returns a Log2 for a class or a name by delegating to the core factory's
 * singleton; a class is looked up by its fully qualified name.
 */
package com.didi.sdk.logging;

/**
 * logger factory
 */
public abstract class LoggerFactory {

    private static Level defaultLevel = Level.INFO;

    private LoggerFactory() {
    }

    public static final Log2 getLogger(Class<?> clazz) {
        return getLogger(clazz.getName());
    }

    public static final Log2 getLogger(String name) {
        return com.didi.sdk.logging.core.LoggerFactory.getInstance()
                .createLogger(name);
    }

}
