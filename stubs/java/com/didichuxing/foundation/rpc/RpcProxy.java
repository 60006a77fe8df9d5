// Stand-in for the maker's RPC SDK: the handler behind every service the factories build. It reads both
// annotation dialects (readable, and the obfuscated one in brackets):
//   path           @Path [e], on the interface and the method, joined to the base URL
//   verb           @Get [a.b], @Post(contentType) [a.e(a)], else POST when there are body parameters, else GET
//   parameters     @QueryParameter [g] to the query, @BodyParameter @Form [a_2] to the body, @Param @Parameter
//                  @RequestParameter @Name to the body of a POST or the query of a GET; a name of "" spreads a
//                  map (or an object's fields) into single parameters
//   body           @Serialization @Serializer @Adapter [i] name an AbstractSerializer, else the content type
//                  decides (JSON, multipart, else form)
//   result         @Deserialization @Deserializer @Converter [b] name an AbstractDeserializer for the
//                  callback's type argument, else a String is kept and anything else is read by Gson
//   interceptors   @Interception @Mixer, on the interface and the method
//   thread         @TargetThread @RunOn @Executor @Dispatch [j] on the callback: MAIN (the default) or WORKER
// The call runs on a worker thread; the callback gets the result, or an IOException for a transport failure,
// an HTTP status outside 2xx or a body that can't be read.
package com.didichuxing.foundation.rpc;

import android.os.Handler;
import android.os.Looper;

import com.didichuxing.foundation.codec.AbstractDeserializer;
import com.didichuxing.foundation.codec.AbstractSerializer;
import com.didichuxing.foundation.codec.FormSerializer;
import com.didichuxing.foundation.codec.StringDeserializer;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.rpc.http.HttpRpc;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.net.rpc.http.annotation.ContentType;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.annotation.*;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;

final class RpcProxy implements InvocationHandler {
    private static final List<Class<?>> PATH = Arrays.<Class<?>>asList(Path.class, e.class);
    private static final List<Class<?>> GET = Arrays.<Class<?>>asList(Get.class,
            com.didichuxing.foundation.net.rpc.http.a.b.class);
    private static final List<Class<?>> POST = Arrays.<Class<?>>asList(Post.class,
            com.didichuxing.foundation.net.rpc.http.a.e.class);
    private static final List<Class<?>> QUERY = Arrays.<Class<?>>asList(QueryParameter.class, g.class);
    private static final List<Class<?>> BODY = Arrays.<Class<?>>asList(BodyParameter.class, Form.class, a_2.class);
    private static final List<Class<?>> PARAM = Arrays.<Class<?>>asList(Param.class, Parameter.class,
            RequestParameter.class, Name.class);
    private static final List<Class<?>> SERIALIZER = Arrays.<Class<?>>asList(Serialization.class,
            Serializer.class, Adapter.class, i.class);
    private static final List<Class<?>> DESERIALIZER = Arrays.<Class<?>>asList(Deserialization.class,
            Deserializer.class, Converter.class, b.class);
    private static final List<Class<?>> INTERCEPTORS = Arrays.<Class<?>>asList(Interception.class, Mixer.class);
    private static final List<Class<?>> THREAD = Arrays.<Class<?>>asList(TargetThread.class, RunOn.class,
            Executor.class, Dispatch.class, j.class);

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "rpc-worker");
        thread.setDaemon(true);
        return thread;
    });

    private final Class<?> service;
    private final String baseUrl;
    private final HttpRpcClient client;

    RpcProxy(Class<?> service, String baseUrl, HttpRpcClient client) {
        this.service = service;
        this.baseUrl = baseUrl;
        this.client = client;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        Map<String, Object> query = new LinkedHashMap<>();
        Map<String, Object> body = new LinkedHashMap<>();
        Map<String, Object> either = new LinkedHashMap<>();
        m.a_2<Object> callback = null;
        Type resultType = Object.class;
        ThreadType thread = ThreadType.MAIN;
        Annotation[][] annotations = method.getParameterAnnotations();
        Type[] types = method.getGenericParameterTypes();
        for (int k = 0; k < types.length; k++) {
            Object arg = args[k];
            if (m.a_2.class.isAssignableFrom(method.getParameterTypes()[k])) {
                callback = (m.a_2<Object>) arg;
                resultType = types[k] instanceof ParameterizedType
                        ? ((ParameterizedType) types[k]).getActualTypeArguments()[0] : Object.class;
                Annotation threadType = find(annotations[k], THREAD);
                thread = threadType == null ? ThreadType.MAIN : (ThreadType) attr(threadType);
                continue;
            }
            put(query, annotations[k], QUERY, arg);
            put(body, annotations[k], BODY, arg);
            put(either, annotations[k], PARAM, arg);
        }
        Annotation verb = find(method.getAnnotations(), POST);
        boolean post = verb != null || find(method.getAnnotations(), GET) == null
                && !(body.isEmpty() && either.isEmpty());
        (post ? body : query).putAll(either);
        if (!post) {
            query.putAll(body);
        }
        String url = join(join(baseUrl, path(service.getAnnotations())), path(method.getAnnotations()));
        HttpRpcRequest.Builder request = new HttpRpcRequest.Builder();
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed != null) {
            HttpUrl.Builder withQuery = parsed.newBuilder();
            for (Map.Entry<String, Object> entry : query.entrySet()) {
                if (entry.getValue() != null) {
                    withQuery.addQueryParameter(entry.getKey(), AbstractSerializer.text(entry.getValue()));
                }
            }
            url = withQuery.build().toString();
        }
        request.setUrl(url);
        final List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors = new ArrayList<>();
        addInterceptors(interceptors, service.getAnnotations());
        addInterceptors(interceptors, method.getAnnotations());
        final boolean validUrl = parsed != null;
        final Method called = method;
        final m.a_2<Object> target = callback;
        final Type type = resultType;
        final ThreadType on = thread;
        final boolean isPost = post;
        final Map<String, Object> fields = body;
        final String contentType = contentType(method);
        WORKERS.execute(() -> {
            Object result;
            try {
                if (!validUrl) {
                    throw new IOException("not a URL: " + request.build().getUrl());
                }
                if (isPost) {
                    request.setMethod("POST", serializer(called, contentType).serialize(fields));
                }
                HttpRpcResponse response = new HttpRpc(client, request.build(), interceptors).execute();
                HttpEntity entity = response.getEntity();
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.getStatus());
                    }
                    result = deserializer(called, type).readResponse(entity.getContent());
                } finally {
                    entity.close();
                }
            } catch (IOException e) {
                deliver(on, target, null, e);
                return;
            } catch (RuntimeException | ReflectiveOperationException e) {
                deliver(on, target, null, new IOException(e));
                return;
            }
            deliver(on, target, result, null);
        });
        return null;
    }

    private static void deliver(ThreadType thread, final m.a_2<Object> callback, final Object result,
                                final IOException failure) {
        if (callback == null) {
            return;
        }
        Runnable run = () -> {
            if (failure != null) {
                callback.onFailure(failure);
            } else {
                callback.onSuccess(result);
            }
        };
        if (thread == ThreadType.WORKER) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }

    private static Annotation find(Annotation[] annotations, List<Class<?>> kinds) {
        for (Annotation annotation : annotations) {
            if (kinds.contains(annotation.annotationType())) {
                return annotation;
            }
        }
        return null;
    }

    /**
     * The annotation's value() or a(), whichever was written (the other keeps its default).
     */
    private static Object attr(Annotation annotation) {
        Object found = null;
        for (Method member : annotation.annotationType().getDeclaredMethods()) {
            if (!member.getName().equals("value") && !member.getName().equals("a")) {
                continue;
            }
            try {
                Object value = member.invoke(annotation);
                if (found == null || !equalsDefault(member, value)) {
                    found = value;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return found;
    }

    private static boolean equalsDefault(Method member, Object value) {
        Object def = member.getDefaultValue();
        return def instanceof Object[] ? Arrays.equals((Object[]) def, (Object[]) value) : value.equals(def);
    }

    private static String path(Annotation[] annotations) {
        Annotation path = find(annotations, PATH);
        return path == null ? "" : (String) attr(path);
    }

    private static String join(String base, String path) {
        if (path.isEmpty()) {
            return base;
        }
        String head = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        return head + "/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    private static void put(Map<String, Object> into, Annotation[] annotations, List<Class<?>> kinds, Object arg) {
        Annotation annotation = find(annotations, kinds);
        if (annotation == null || arg == null) {
            return;
        }
        String name = (String) attr(annotation);
        if (!name.isEmpty()) {
            into.put(name, arg);
        } else if (arg instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) arg).entrySet()) {
                into.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            Gson gson = new Gson();
            Map<String, Object> fields = gson.fromJson(gson.toJson(arg), new TypeToken<Map<String, Object>>() {
            }.getType());
            into.putAll(fields);
        }
    }

    private static String contentType(Method method) {
        Post post = method.getAnnotation(Post.class);
        com.didichuxing.foundation.net.rpc.http.a.e e = method.getAnnotation(
                com.didichuxing.foundation.net.rpc.http.a.e.class);
        ContentType type = method.getAnnotation(ContentType.class);
        return post != null ? post.contentType() : e != null ? e.a() : type != null ? type.value() : "";
    }

    private static AbstractSerializer serializer(Method method, String contentType)
            throws ReflectiveOperationException {
        Annotation named = find(method.getAnnotations(), SERIALIZER);
        if (named != null) {
            return (AbstractSerializer) newInstance((Class<?>) attr(named));
        }
        if (contentType.startsWith("application/json")) {
            return new GsonSerializer();
        }
        if (contentType.startsWith("multipart/")) {
            return new com.didichuxing.foundation.net.http.m();
        }
        return new FormSerializer();
    }

    private static AbstractDeserializer deserializer(Method method, Type type) throws ReflectiveOperationException {
        Annotation named = find(method.getAnnotations(), DESERIALIZER);
        if (named == null) {
            return type == String.class || type == Object.class ? new StringDeserializer(type)
                    : new GsonDeserializer(type);
        }
        return (AbstractDeserializer) ((Class<?>) attr(named)).getConstructor(Type.class).newInstance(type);
    }

    private static void addInterceptors(List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> into,
                                        Annotation[] annotations) throws ReflectiveOperationException {
        for (Annotation annotation : annotations) {
            if (INTERCEPTORS.contains(annotation.annotationType())) {
                for (Class<?> kind : (Class<?>[]) attr(annotation)) {
                    into.add((RpcInterceptor<HttpRpcRequest, HttpRpcResponse>) newInstance(kind));
                }
            }
        }
    }

    private static Object newInstance(Class<?> kind) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<?> constructor = kind.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
