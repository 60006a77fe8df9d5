/*
 * Holds the one process-wide LogPrinter used by LogForwarder; it stays null, and forwarding does
 * nothing, until setPrinter is called.
 */
package com.didi.sdk.log;

public class LogDelegate {

    private LogPrinter printer;

    private LogDelegate() {
    }

    public static final LogDelegate getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public LogPrinter getPrinter() {
        return printer;
    }

    public void setPrinter(LogPrinter printer) {
        this.printer = printer;
    }

    /**
     * The JVM creates INSTANCE once, on the first getInstance call, and class loading makes this
     * thread-safe.
     */
    private static class SingletonHolder {
        private static final LogDelegate INSTANCE = new LogDelegate();

        private SingletonHolder() {
        }
    }
}
