/*
 * Sink that receives each tag and message batch from LogForwarder.
 */
package com.didi.sdk.log;

public interface LogPrinter {
    void print(String tag, String... messages);
}
