/*
 * invoke does its preparation on the caller's thread: it picks the callback and the delivery
 * thread, builds the HTTP request and the response converter, and looks up the client for the
 * URI's scheme. A failure in any of these steps is therefore thrown from invoke. Only the network
 * call, the status check and the parsing run on EXECUTOR, and their outcome always reaches deliver
 * as either data or an error. The per-handler store is the only state kept across calls.
 */
package com.didi.sdk.net.rpc.http;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.didi.sdk.io.AbstractRequestBody;
import com.didi.sdk.io.IoUtils;
import com.didi.sdk.io.JsonRequestBody;
import com.didi.sdk.io.JsonResponseConverter;
import com.didi.sdk.io.RequestBodyConverter;
import com.didi.sdk.io.ResponseConverter;
import com.didi.sdk.io.UrlEncodedRequestBody;
import com.didi.sdk.net.KeyValueStore;
import com.didi.sdk.net.rpc.BaseRpcService;
import com.didi.sdk.net.rpc.RpcRequest;
import com.didi.sdk.net.rpc.SimpleRpcCallback;
import com.didi.sdk.net.rpc.annotation.MethodAdapter;
import com.didi.sdk.net.rpc.annotation.MethodProcessor;
import com.didi.sdk.net.rpc.annotation.RpcName;
import com.didi.sdk.net.rpc.annotation.ThreadMode;
import com.didi.sdk.net.rpc.annotation.ThreadType;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The HTTP transport of the reflective RPC, for http and https. A call goes to the service URI plus
 * the @RpcName of the service and of the method, with {name} parts filled from the path params; the
 * query holds the client's params and the query params, the headers the header params. Field params
 * are sent as a form, body params through the method's @MethodAdapter converter (JSON by default);
 * either makes the call a POST. The reply is read by the @MethodProcessor converter (JSON by default)
 * into the callback's type and handed to the SimpleRpcCallback on the thread its @ThreadMode names.
 * The call runs on the shared pool and returns its request id, which the callback gets as its tag.
 */
class HttpInvocationHandler extends BaseRpcService {
    /**
     * A thread-safe map behind getStore. ConcurrentHashMap rejects null keys and values with a
     * NullPointerException.
     */
    private final KeyValueStore store = new KeyValueStore() {
        private final Map<String, String> values = new ConcurrentHashMap<>();

        @Override
        public void put(String key, String value) {
            values.put(key, value);
        }

        @Override
        public String get(String key) {
            return values.get(key);
        }

        @Override
        public boolean containsKey(String key) {
            return values.containsKey(key);
        }
    };

    HttpInvocationHandler(Context context) {
        // Registers this handler for both the http and https schemes.
        super(context, InvocationHandlerFactory.SCHEME_HTTP, InvocationHandlerFactory.SCHEME_HTTPS);
    }

    @Override
    public KeyValueStore getStore() {
        return store;
    }

    /**
     * Nothing is held for a call once its callback has run, so there is nothing to release.
     */
    @Override
    public void onResult(Object callTag) {
    }

    @Override
    public Object invoke(final RpcRequest request) throws Throwable {
        final Method method = request.getMethod();
        SimpleRpcCallback<Object> found = null;
        // The delivery thread is MAIN by default. @ThreadMode on the service interface overrides
        // it, and @ThreadMode on the callback parameter overrides that in turn.
        ThreadType thread = ThreadType.MAIN;
        ThreadMode serviceMode = request.getServiceClass().getAnnotation(ThreadMode.class);
        if (serviceMode != null) {
            thread = serviceMode.mode();
        }
        Annotation[][] annotations = method.getParameterAnnotations();
        // Every argument is scanned. If several are callbacks the last one wins, together with its
        // parameter's @ThreadMode.
        for (int i = 0; i < request.getArgs().length; i++) {
            if (request.getArgs()[i] instanceof SimpleRpcCallback) {
                found = (SimpleRpcCallback<Object>) request.getArgs()[i];
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof ThreadMode) {
                        thread = ((ThreadMode) annotation).mode();
                    }
                }
            }
        }
        final SimpleRpcCallback<Object> callback = found;
        final ThreadType on = thread;
        final Long tag = request.getId();
        final HttpRpcRequest httpRequest = buildRequest(request, method);
        // The callback's declared type drives parsing. Without a callback, the reply is parsed as
        // Object and then dropped in deliver.
        final ResponseConverter<?> converter = converter(method, callback == null ? Object.class : callback.getType());
        final HttpRpcClient client = (HttpRpcClient) new RpcServiceFactory(getContext())
                .getRpcClient(request.getUri().getScheme());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object data = null;
                Throwable error = null;
                try {
                    // Any throwable from execute, the status check or the parsing becomes the
                    // error passed to deliver.
                    HttpRpcResponse response = client.newRpc(httpRequest).execute();
                    HttpEntity entity = response.getEntity();
                    try {
                        if (!response.isSuccessful()) {
                            // A non-2xx status becomes an IOException with text such as HTTP 404,
                            // so the body is never parsed.
                            throw new IOException("HTTP " + response.getStatus());
                        }
                        data = converter.parse(entity.getContent());
                    } finally {
                        // Closed in finally so the response is released even when the status check
                        // or the parse throws.
                        entity.close();
                    }
                } catch (Throwable t) {
                    error = t;
                }
                deliver(on, callback, tag, data, error);
            }
        });
        // Returned at once, before the pool has necessarily started the request.
        return tag;
    }

    private HttpRpcRequest buildRequest(RpcRequest request, Method method) throws Exception {
        // The two @RpcName values are joined with nothing between them, so any slash must be part
        // of the names. Example: service /user and method /info/{id} with id "a b" give
        // /user/info/a%20b.
        String path = name(request.getServiceClass().getAnnotation(RpcName.class))
                + name(method.getAnnotation(RpcName.class));
        for (Map.Entry<String, Object> entry : request.getPathParams().entrySet()) {
            // Values are encoded here and appended with appendEncodedPath below, so they are not
            // encoded twice. replace fills every occurrence of a placeholder, and a placeholder
            // with no matching param stays as written.
            path = path.replace("{" + entry.getKey() + "}", Uri.encode(String.valueOf(entry.getValue())));
        }
        Uri.Builder uri = request.getUri().buildUpon().appendEncodedPath(path);
        // Client params are appended before query params. A key used in both appears twice in the
        // query, and a null query value is sent as the text null.
        for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
            uri.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, Object> entry : request.getQueryParams().entrySet()) {
            uri.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        HttpRpcRequest.Builder builder = new HttpRpcRequest.Builder().setUrl(uri.build().toString());
        for (Map.Entry<String, Object> entry : request.getHeaderParams().entrySet()) {
            builder.addHeader(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // Field params take precedence: when both kinds are present, the body params are not sent.
        // With neither, setMethod is never called and the builder's default method applies.
        if (!request.getFieldParams().isEmpty()) {
            builder.setMethod("POST", body(new UrlEncodedRequestBody(Map.class), request.getFieldParams()));
        } else if (!request.getBodyParams().isEmpty()) {
            MethodAdapter adapter = method.getAnnotation(MethodAdapter.class);
            // A custom adapter class must have a (Type, Object[]) constructor, which is called
            // with Map.class and no extra arguments. A missing constructor throws from invoke.
            RequestBodyConverter<Object> converter = adapter == null ? new JsonRequestBody(Map.class)
                    : (RequestBodyConverter<Object>) adapter.callback().getConstructor(Type.class, Object[].class)
                    .newInstance(Map.class, new Object[0]);
            builder.setMethod("POST", body(converter, request.getBodyParams()));
        }
        return builder.build();
    }

    private static String name(RpcName name) {
        return name == null ? "" : name.value();
    }

    private static RequestBody body(RequestBodyConverter<Object> converter, Map<String, Object> params)
            throws IOException {
        // A converter that is not an AbstractRequestBody is sent as generic bytes. The body is
        // read fully into memory and its stream closed before the request is built.
        String type = converter instanceof AbstractRequestBody ? ((AbstractRequestBody<?>) converter).getContentType()
                : "application/octet-stream";
        return RequestBody.create(MediaType.parse(type), IoUtils.readBytesAndClose(converter.toInputStream(params)));
    }

    private static ResponseConverter<?> converter(Method method, Type type) throws Exception {
        MethodProcessor processor = method.getAnnotation(MethodProcessor.class);
        if (processor == null) {
            return new JsonResponseConverter(type);
        }
        // Follows the same (Type, Object[]) constructor rule as request adapters, given the
        // callback's type.
        return processor.converter().getConstructor(Type.class, Object[].class).newInstance(type, new Object[0]);
    }

    private static void deliver(ThreadType thread, final SimpleRpcCallback<Object> callback, final Object tag,
                                final Object data, final Throwable error) {
        // With no callback, the result is discarded, whether it is data or an error.
        if (callback == null) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onErrorWithTag(tag, error);
                } else {
                    callback.onSuccessWithTag(tag, data);
                }
            }
        };
        // WORKER runs the callback on the pool thread itself, so it must not touch views there;
        // MAIN posts it to the main looper.
        if (thread == ThreadType.WORKER) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }
}
