/*
 * Plugin lifecycle hook that ties log uploading to the bundle's lifetime: starting the bundle
 * registers LogUploadManager's receiver for local broadcasts, and stopping it unregisters that
 * same receiver.
 */
package com.didi.sdk.logging.file.catchlog;

import com.didi.hotpatch.Hack;
import com.didichuxing.swarm.runtime.SwarmPlugin;

import org.osgi.framework.BundleContext;

public class CatchlogActivator extends SwarmPlugin {

    public CatchlogActivator() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {}
        }
    }

    @Override
    public void start(BundleContext context) throws Exception {
        LogUploadManager.INSTANCE.register();
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        LogUploadManager.INSTANCE.unregister();
    }
}
