/*
 * Handles each call on a service proxy method, looking up the invoker for the URI's scheme every
 * time. Result callbacks are forwarded to the invoker, and StoreProvider methods return its store.
 * Any other call becomes an RpcRequest: the method's interceptors run in declared order, then the
 * request goes to the invoker through an RpcCall.
 */
package com.didi.sdk.net.rpc;

import android.content.Context;
import android.net.Uri;

import com.didi.hotpatch.Hack;
import com.didi.sdk.net.StoreProvider;
import com.didi.sdk.net.rpc.annotation.MethodInterceptors;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class RpcInvocationHandler implements InvocationHandler {

    /**
     * Method equality compares declaring class, name and signature, so proxy calls of onResult and
     * of StoreProvider's methods match these sets.
     */
    private static final Set<Method> CALLBACK_METHODS = Collections.unmodifiableSet(new HashSet<Method>(Arrays.asList(RpcResultListener.class.getMethods())));
    private static final Set<Method> BASE_METHODS = Collections.unmodifiableSet(new HashSet<Method>(Arrays.asList(StoreProvider.class.getMethods())));

    private final RpcClient client;

    private final Class<? extends RpcService> serviceClass;
    private final Uri uri;
    private final Map<String, String> params;

    public RpcInvocationHandler(RpcClient client, Class<? extends RpcService> serviceClass, Uri uri) {
        this(client, serviceClass, uri, Collections.<String, String> emptyMap());
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public RpcInvocationHandler(RpcClient client, Class<? extends RpcService> serviceClass, Uri uri, Map<String, String> params) {
        this.client = client;
        this.serviceClass = serviceClass;
        this.uri = uri;
        // A null map becomes an empty one, because RpcRequest copies the map into a HashMap.
        this.params = params == null ? Collections.<String, String> emptyMap() : params;
    }

    @Override
    public Object invoke(Object proxy, final Method method, Object[] args) throws Throwable {

        Context context = client.getContext();
        // The invoker is resolved on each call, not cached; a scheme with no registered invoker
        // throws UnsupportedSchemeException before anything else runs.
        RpcInvoker proxyService = RpcServiceRegistry.getInstance(context).getHandler(uri);

        if (CALLBACK_METHODS.contains(method)) {
            // The single argument of onResult is passed to the invoker, and the proxy call returns
            // null.
            proxyService.onResult(args[0]);
            return null;
        }

        if (BASE_METHODS.contains(method)) {
            // Any StoreProvider method returns the invoker's store, whatever its name or
            // arguments.
            return proxyService.getStore();
        }

        final RpcRequest request = new RpcRequest(context, uri, params, serviceClass, method, args);
        final RpcCall call = new RpcCall(request, proxyService);

        if (method.isAnnotationPresent(MethodInterceptors.class)) {
            MethodInterceptors mis = method.getAnnotation(MethodInterceptors.class);
            Class<? extends RpcInterceptor>[] interceptorClses = mis.interceptors();
            if (interceptorClses != null && interceptorClses.length > 0) {
                for (Class<? extends RpcInterceptor> cls : interceptorClses) {
                    RpcInterceptor interceptor;
                    try {
                        // An Object[] constructor declared on the interceptor class itself, as in
                        // an RpcArguments subclass, receives the positional arguments as one
                        // argument. A new interceptor is made for every call.
                        Constructor<? extends RpcInterceptor> argsConstructor = cls.getDeclaredConstructor(Object[].class);
                        argsConstructor.setAccessible(true);
                        interceptor = argsConstructor.newInstance(new Object[] {request.getPositionalArgs()});
                    } catch (NoSuchMethodException e) {
                        // Without that constructor the no-argument one is used; if that is missing
                        // too, NoSuchMethodException propagates out of the proxy call.
                        Constructor<? extends RpcInterceptor> defaultConstructor = cls.getDeclaredConstructor();
                        defaultConstructor.setAccessible(true);
                        interceptor = defaultConstructor.newInstance();
                    }
                    // A false result stops the call: neither the interceptors after this one nor
                    // the request run, and the call returns null.
                    if (!interceptor.shouldProceed(request)) {
                        return null;
                    }
                }
            }
        }

        return call.proceed();
    }

}
