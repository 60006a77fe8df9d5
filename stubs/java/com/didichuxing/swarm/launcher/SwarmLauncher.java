/*
 * Stand-in for the Swarm plug-in launcher (an OSGi host that the maker ships as a library). It keeps
 * one in-process framework: a service registry on org.osgi's interfaces, the host application
 * registered as a service, the host's BundleActivator started against it, and FrameworkEvent.STARTED
 * (or ERROR) handed to the listener that launch is given. It loads no plug-in bundles.
 */
package com.didichuxing.swarm.launcher;

import android.app.Application;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.launch.Framework;

public class SwarmLauncher {
    private static final SwarmLauncher INSTANCE = new SwarmLauncher();

    private final Map<String, Object> services = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<FrameworkListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, String> properties = new HashMap<>();
    private int state = Bundle.INSTALLED;
    private final Framework framework = proxy(Framework.class, null);
    private final BundleContext context = proxy(BundleContext.class, null);

    public static SwarmLauncher getInstance() {
        return INSTANCE;
    }

    public synchronized void launch(Application application, BundleActivator activator,
            Map<String, String> config, FrameworkListener listener) {
        if (config != null) {
            properties.putAll(config);
        }
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
        services.put(Application.class.getName(), application);
        state = Bundle.STARTING;
        FrameworkEvent event;
        try {
            activator.start(context);
            state = Bundle.ACTIVE;
            event = new FrameworkEvent(FrameworkEvent.STARTED, framework, null);
        } catch (Exception e) {
            state = Bundle.RESOLVED;
            event = new FrameworkEvent(FrameworkEvent.ERROR, framework, e);
        }
        for (FrameworkListener l : listeners) {
            l.frameworkEvent(event);
        }
    }

    public Framework getFramework() {
        return framework;
    }

    public Bundle getBundle() {
        return framework;
    }

    /** The service registered under the class's name, or null. */
    public <T> T getService(Class<T> clazz) {
        return clazz.cast(services.get(clazz.getName()));
    }

    @SuppressWarnings("unchecked")
    private <T> T proxy(Class<T> type, final String serviceName) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new Handle(serviceName));
    }

    /** Answers the framework, its context, and (with a service name) references and registrations. */
    private final class Handle implements InvocationHandler {
        final String serviceName;

        Handle(String serviceName) {
            this.serviceName = serviceName;
        }

        @Override
        public Object invoke(Object self, Method method, Object[] args) {
            return handle(self, serviceName, method.getName(), args, method.getReturnType());
        }
    }

    private Object handle(Object self, String serviceName, String name, Object[] args, Class<?> returnType) {
        switch (name) {
            case "getBundleContext":
                return context;
            case "getBundle":
                return framework;
            case "getState":
                return state;
            case "getSymbolicName":
                return serviceName == null ? "swarm" : serviceName;
            case "getProperty":
                return serviceName != null ? ("objectClass".equals(args[0]) ? new String[]{serviceName} : null)
                        : properties.get(args[0]);
            // Registration here stores the object with no type check and drops the properties. An
            // OSGi framework throws IllegalArgumentException when the object is not an instance of
            // every named class.
            case "registerService":
                String[] names = args[0] instanceof Class ? new String[]{((Class<?>) args[0]).getName()}
                        : args[0] instanceof String ? new String[]{(String) args[0]} : (String[]) args[0];
                for (String n : names) {
                    services.put(n, args[1]);
                }
                return proxy(ServiceRegistration.class, names[0]);
            // A repeated unregister passes silently here, where an OSGi ServiceRegistration throws
            // IllegalStateException.
            case "unregister":
                services.remove(serviceName);
                return null;
            case "getReference":
                return proxy(ServiceReference.class, serviceName);
            case "getServiceReference":
                String key = args[0] instanceof Class ? ((Class<?>) args[0]).getName() : (String) args[0];
                return services.containsKey(key) ? proxy(ServiceReference.class, key) : null;
            case "getService":
                return args[0] == null ? null : services.get(((Handle) Proxy.getInvocationHandler(args[0])).serviceName);
            // This is true on every call here, where an OSGi framework gives false once the use
            // count is already zero or the service is unregistered.
            case "ungetService":
                return Boolean.TRUE;
            case "addFrameworkListener":
                listeners.addIfAbsent((FrameworkListener) args[0]);
                return null;
            case "removeFrameworkListener":
                listeners.remove(args[0]);
                return null;
            case "hashCode":
                return System.identityHashCode(self);
            case "equals":
                return self == args[0];
            case "toString":
                return "swarm:" + (serviceName == null ? "framework" : serviceName);
            // Unhandled calls answer false, zero or null, so waitForStop returns null at once
            // instead of waiting for the framework to stop as OSGi specifies.
            default:
                if (returnType == boolean.class) {
                    return Boolean.FALSE;
                }
                if (returnType == int.class || returnType == long.class) {
                    return returnType == int.class ? (Object) 0 : (Object) 0L;
                }
                return null;
        }
    }
}
