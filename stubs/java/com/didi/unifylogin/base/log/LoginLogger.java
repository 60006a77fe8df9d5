package com.didi.unifylogin.base.log;

/**
 * Stand-in for the sign-in SDK's log sink, set by the app in LoginInitParam.
 */
public interface LoginLogger {
    void log(String message);
}
