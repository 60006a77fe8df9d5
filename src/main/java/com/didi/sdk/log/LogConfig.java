/*
 * Mutable logger settings whose setters return this, so calls can be chained. A new instance
 * prints two methods and thread info, has no stack offset and uses the FULL level.
 */
package com.didi.sdk.log;

public final class LogConfig {
    private int methodCount = 2;
    private boolean showThreadInfo = true;
    private int stackOffset = 0;
    private LogLevel logLevel = LogLevel.FULL;

    public LogConfig hideThreadInfo() {
        showThreadInfo = false;
        return this;
    }

    public LogConfig setMethodCount(int methodCount) {
        // Negative counts are clamped, e.g. -3 is stored as 0.
        if (methodCount < 0) {
            methodCount = 0;
        }
        this.methodCount = methodCount;
        return this;
    }

    public LogConfig setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public LogConfig setStackOffset(int stackOffset) {
        this.stackOffset = stackOffset;
        return this;
    }

    public int getMethodCount() {
        return methodCount;
    }

    public boolean isShowThreadInfo() {
        return showThreadInfo;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public int getStackOffset() {
        return stackOffset;
    }
}
