/*
 * Stand-in for the Swarm runtime's plug-in base class: a plug-in is an OSGi BundleActivator.
 */
package com.didichuxing.swarm.runtime;

import org.osgi.framework.BundleActivator;

public abstract class SwarmPlugin implements BundleActivator {
}
