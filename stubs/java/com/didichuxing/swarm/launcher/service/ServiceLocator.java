/*
 * Stand-in for the Swarm launcher's service locator: looks a service up in the launcher's registry.
 */
package com.didichuxing.swarm.launcher.service;

import com.didichuxing.swarm.launcher.SwarmLauncher;

public final class ServiceLocator {
    private ServiceLocator() {
    }

    public static <T> T getService(Class<T> clazz) {
        return SwarmLauncher.getInstance().getService(clazz);
    }
}
