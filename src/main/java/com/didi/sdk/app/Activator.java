/*
 * OSGi activator of the host bundle. start first initialises the foreground tracker with the
 * application, then registers one implementation for each host toolkit interface in the bundle
 * context, and last starts the catchlog activator with the same context. stop only stops catchlog.
 * Every service is registered before catchlog.start, so all of them are already in the registry
 * when that plug-in starts.
 */
package com.didi.sdk.app;

import android.app.Application;

import com.didi.sdk.logging.file.catchlog.CatchlogActivator;
import com.didichuxing.swarm.toolkit.AuthenticationService;
import com.didichuxing.swarm.toolkit.EchoIdProvider;
import com.didichuxing.swarm.toolkit.LanguageProvider;
import com.didichuxing.swarm.toolkit.LocationProvider;
import com.didichuxing.swarm.toolkit.LogFileProvider;
import com.didichuxing.swarm.toolkit.LogProvider;
import com.didichuxing.swarm.toolkit.SecurityKeyProvider;

import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The host bundle's activator: starts the foreground tracker, registers the host services that
 * plug-ins look up, and starts the built-in log pick-up plug-in.
 */
public class Activator implements BundleActivator {
    /** Framework properties handed to the launcher. */
    public static final Map<String, String> CONFIG = new HashMap<String, String>();

    private final Application application;
    /**
     * Created together with the activator, so the instance that start starts is the same one that
     * stop later stops.
     */
    private final CatchlogActivator catchlog = new CatchlogActivator();

    public Activator(Application application) {
        this.application = application;
    }

    @Override
    public void start(BundleContext context) throws Exception {
        ForegroundTracker.init(application);
        context.registerService(AuthenticationService.class, new AuthenticationServiceImpl(application), null);
        context.registerService(LocationProvider.class, new LocationService(), null);
        context.registerService(LogProvider.class, new LogService(), null);
        context.registerService(LogFileProvider.class, new LogFileService(), null);
        context.registerService(LanguageProvider.class, new LocaleService(application), null);
        context.registerService(EchoIdProvider.class, new EchoService(), null);
        context.registerService(SecurityKeyProvider.class, new SecurityKeyService(), null);
        catchlog.start(context);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // The OSGi framework unregisters the services a bundle registered when that bundle stops,
        // so only catchlog needs an explicit stop here.
        catchlog.stop(context);
    }
}
