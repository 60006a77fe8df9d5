/*
 * Stand-in for the Swarm toolkit's host-service interface of this name (plug-ins look it up in the
 * launcher's registry; the host app implements it).
 */
package com.didichuxing.swarm.toolkit;

public interface LogProvider {
    boolean isVerboseEnabled();

    boolean isDebugEnabled();

    boolean isInfoEnabled();

    boolean isWarnEnabled();

    boolean isErrorEnabled();

    void verbose(String tag, String msg);

    void verbose(String tag, String msg, Throwable e);

    void debug(String tag, String msg);

    void debug(String tag, String msg, Throwable e);

    void info(String tag, String msg);

    void info(String tag, String msg, Throwable e);

    void warn(String tag, String msg);

    void warn(String tag, String msg, Throwable e);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable e);
}
