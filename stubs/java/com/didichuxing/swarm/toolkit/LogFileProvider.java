/*
 * Stand-in for the Swarm toolkit's host-service interface of this name (plug-ins look it up in the
 * launcher's registry; the host app implements it).
 */
package com.didichuxing.swarm.toolkit;

public interface LogFileProvider {
    java.io.File getLogDir();

    java.io.File[] listLogFiles();
}
