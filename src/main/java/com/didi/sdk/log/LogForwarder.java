/*
 * Passes tagged messages to the delegate's printer, or drops them when none is set.
 */
package com.didi.sdk.log;

public class LogForwarder {
    public static void print(String tag, String... messages) {
        LogPrinter printer = LogDelegate.getInstance().getPrinter();
        if (printer != null) {
            printer.print(tag, messages);
        }
    }
}
