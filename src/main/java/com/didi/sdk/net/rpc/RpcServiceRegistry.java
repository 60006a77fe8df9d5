/*
 * Process-wide table from URI scheme to RpcInvoker, filled once from the
 * RpcServiceInvocationHandlerFactory providers that ServiceLoader finds. The first getInstance
 * call builds it with that call's context, and later contexts are ignored. Lookups by Uri or by
 * string throw UnsupportedSchemeException for a scheme that no invoker claimed.
 */
package com.didi.sdk.net.rpc;

import android.content.Context;
import android.net.Uri;

import com.didi.hotpatch.Hack;
import com.didi.sdk.logging.Log2;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.net.UnsupportedSchemeException;
import com.didi.sdk.net.rpc.spi.RpcServiceInvocationHandlerFactory;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

class RpcServiceRegistry {

    private static final Log2 LOG = LoggerFactory.getLogger("TheOneNetRPC");

    private static final Map<String, RpcInvoker> handlersByScheme = Collections.synchronizedMap(new HashMap<String, RpcInvoker>());
    private static RpcServiceRegistry INSTANCE = null;

    private final ServiceLoader<RpcServiceInvocationHandlerFactory> serviceLoader;

    /**
     * Synchronized so that two first calls cannot build two instances and load the providers
     * twice.
     */
    public static synchronized RpcServiceRegistry getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new RpcServiceRegistry(context);
        }

        return INSTANCE;
    }

    private RpcServiceRegistry(Context context) {
        ClassLoader classLoader = context.getClassLoader();
        LOG.notice("Loading service %s", RpcServiceInvocationHandlerFactory.class.getName());
        try {
            // Only logs where service descriptors were found; the loading below does not use this
            // list, and an IOException is just logged.
            Enumeration<URL> resources = classLoader.getResources("META-INF/services/" + RpcServiceInvocationHandlerFactory.class.getName());
            ArrayList<URL> list = Collections.list(resources);
            LOG.notice(String.valueOf(list));
        } catch (IOException e) {
            LOG.emergency("Service %s not found", RpcServiceInvocationHandlerFactory.class.getName());
        }

        serviceLoader = ServiceLoader.load(RpcServiceInvocationHandlerFactory.class, classLoader);
        // Each factory makes one invoker, registered under each of its schemes. A later invoker
        // that claims the same scheme replaces the earlier one, and an invoker that returns null
        // schemes cannot be reached.
        for (RpcServiceInvocationHandlerFactory factory : serviceLoader) {
            RpcInvoker invoker = factory.createInvocationHandler(context);
            String[] schemes = invoker.getSchemes();
            if (schemes != null) {
                for (String scheme : schemes) {
                    handlersByScheme.put(scheme, invoker);
                }
            }
        }
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public synchronized RpcInvoker getHandler(Uri uri) throws UnsupportedSchemeException {
        String scheme = uri.getScheme();
        // A URI without a scheme gives null, which matches only if some invoker listed a null
        // scheme.
        if (!handlersByScheme.containsKey(scheme)) {
            throw new UnsupportedSchemeException(scheme);
        }
        return handlersByScheme.get(scheme);
    }

    public synchronized RpcInvoker getHandler(String uri) throws UnsupportedSchemeException {
        return getHandler(Uri.parse(uri));
    }

}
