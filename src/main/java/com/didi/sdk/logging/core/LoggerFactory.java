/*
 * Hands out one shared factory through a lazily initialized holder class. It reports a fixed INFO
 * threshold and builds a new FileLogger on every createLogger call.
 */
package com.didi.sdk.logging.core;

import com.didi.sdk.logging.Level;
import com.didi.sdk.logging.Log2;
import com.didi.sdk.logging.file.FileLogger;

public class LoggerFactory {

    public static LoggerFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Level getLevel() {
        return Level.INFO;
    }

    public Log2 createLogger(String className) {
        return new FileLogger(className);
    }

    private static final class SingletonHolder {
        private static final LoggerFactory INSTANCE = new LoggerFactory();
    }

}
