/*
 * Builds dynamic proxies for RPC service interfaces. createService gives every public method of
 * the interface its own RpcInvocationHandler, all bound to the same URI and parameters. It puts
 * them behind one RpcProxyHandler, then tells the invoker registered for the URI's scheme that the
 * proxy exists. Every lookup goes through the process-wide RpcServiceRegistry.
 */
package com.didi.sdk.net.rpc;

import android.content.Context;
import android.net.Uri;

import com.didi.hotpatch.Hack;
import com.didi.sdk.net.KeyValueStore;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RpcClient {

    /**
     * 启用/禁用证书校验参数配置键。
     */
    public static final String CERTIFICATE_VERIFICATION_KEY = "rpc.certificate.verification";

    /**
     * 启用/禁用证书校验参数配置值。
     */
    public static final String DISABLE_VALUE = "disable";

    private final Context context;

    /**
     * 通用的RPC调用客户端
     *
     * @param context Context
     */
    public RpcClient(Context context) {
        // The application context is kept instead of the one passed in, and it is handed to the
        // registry on every lookup.
        this.context = context.getApplicationContext();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * 获取指定协议下面的存储实例。
     *
     * @param scheme 协议
     * @return 存储实例
     */
    public KeyValueStore getProvider(String scheme) {
        Uri uri = Uri.parse(scheme + "://");
        return RpcServiceRegistry.getInstance(context).getHandler(uri).getStore();
    }

    /**
     * 创建RPC服务端组件代理。
     *
     * @param roleClass 服务描述接口
     * @param url Base URL
     * @return 服务端实现
     */
    public <T extends RpcService> T createService(Class<T> roleClass, String url) {
        return createService(roleClass, url, Collections.<String, String> emptyMap());
    }

    /**
     * 创建RPC服务端组件代理。
     *
     * @param roleClass 服务描述接口
     * @param uri URI链接
     * @param params 参数键值对
     * @return 服务端实现
     */
    public <T extends RpcService> T createService(Class<T> roleClass, String uri, Map<String, String> params) {
        return createService(roleClass, Uri.parse(uri), params);
    }

    /**
     * 创建RPC服务端组件代理。
     *
     * @param roleClass 服务描述接口
     * @param uri Base URI
     * @return 服务端实现
     */
    public <T extends RpcService> T createService(Class<T> roleClass, Uri uri) {
        return createService(roleClass, uri, Collections.<String, String> emptyMap());
    }

    /**
     * 创建RPC服务端组件代理。
     *
     * @param roleClass 服务描述接口
     * @param uri Base URI
     * @param params 参数键值对
     * @return 服务端实现
     */
    @SuppressWarnings("unchecked")
    public <T extends RpcService> T createService(Class<T> roleClass, Uri uri, Map<String, String> params) {

        // 创建角色和方法的处理器映射。
        Map<Method, InvocationHandler> handlers = new HashMap<Method, InvocationHandler>();
        // For an interface, getMethods covers inherited interface methods such as onResult. It
        // does not cover Object's equals, hashCode and toString, which RpcProxyHandler answers
        // itself.
        for (Method method : roleClass.getMethods()) {
            handlers.put(method, new RpcInvocationHandler(this, roleClass, uri, params));
        }

        // 创建角色方法的处理器映射的代理的处理器。
        RpcProxyHandler handler = new RpcProxyHandler(roleClass, handlers);

        // 创建角色接口的代理实例。
        RpcService service = (RpcService) Proxy.newProxyInstance(roleClass.getClassLoader(), new Class[] {roleClass}, handler);

        // 通知角色接口代理实例创建。
        RpcServiceProxyEvent event = new RpcServiceProxyEvent(service, uri);

        // The lookup runs after the proxy is built, so an unregistered scheme throws
        // UnsupportedSchemeException here and no proxy is returned.
        RpcServiceRegistry registry = RpcServiceRegistry.getInstance(context);
        RpcEventListener onProxyListener = registry.getHandler(uri);
        onProxyListener.onProxyCreated(event);

        return (T) service;
    }

}
