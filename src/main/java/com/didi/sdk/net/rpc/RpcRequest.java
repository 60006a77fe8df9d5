/*
 * Captures one service proxy call: the context, the URI, a copy of the service parameters, the
 * method and its arguments. It also sorts the arguments by parameter annotation into header, path,
 * query, field and body maps. The constructor does all the sorting once, so the maps and the
 * positional list are fixed afterwards; only the URI can change, through the deprecated setters.
 * Each request gets an increasing id from one counter shared by every request in the process.
 */
package com.didi.sdk.net.rpc;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.net.rpc.annotation.ParamAlias;
import com.didi.sdk.net.rpc.annotation.ParamField;
import com.didi.sdk.net.rpc.annotation.ParamKey;
import com.didi.sdk.net.rpc.annotation.ParamLabel;
import com.didi.sdk.net.rpc.annotation.ParamTag;
import com.google.gson.Gson;
import com.google.gson.JsonNull;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public final class RpcRequest {

    /**
     * The counter is shared by all instances, so ids are unique within the process and the first
     * request gets 1.
     */
    private static final AtomicLong ID_GENERATOR = new AtomicLong();

    private final long requestId = ID_GENERATOR.incrementAndGet();

    /**
     * Used only by buildParams to turn a keyless object argument into JSON.
     */
    private final Gson gson = new Gson();
    private final Context context;
    private Uri uri;
    private final Map<String, String> params;
    private final Class<? extends RpcService> serviceClass;
    private final Method method;
    private final Object[] args;
    private final List<Object> positionalArgs;
    private final Map<String, Object> headerParams;
    private final Map<String, Object> pathParams;
    private final Map<String, Object> queryParams;
    private final Map<String, Object> fieldParams;
    private final Map<String, Object> bodyParams;

    public RpcRequest(Context context, Uri uri, Map<String, String> params, Class<? extends RpcService> serviceClass, Method method, Object[] args) {
        this.context = context;
        this.uri = uri;
        // Copied so later changes to the caller's map do not reach this request; a null map throws
        // NullPointerException.
        this.params = new HashMap<String, String>(params);
        this.serviceClass = serviceClass;
        this.method = method;
        this.args = args;

        // Holds the arguments of parameters that carry no annotations, in parameter order.
        this.positionalArgs = new ArrayList<Object>();

        // 处理请求方法参数。
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        List<Map.Entry<String, Object>> body = new ArrayList<Map.Entry<String, Object>>();
        List<Map.Entry<String, Object>> query = new ArrayList<Map.Entry<String, Object>>();
        List<Map.Entry<String, Object>> header = new ArrayList<Map.Entry<String, Object>>();
        List<Map.Entry<String, Object>> field = new ArrayList<Map.Entry<String, Object>>();
        List<Map.Entry<String, Object>> pathValues = new ArrayList<Map.Entry<String, Object>>();
        // A proxy passes null args for a method without parameters, but then the annotation array
        // is empty and args is never read.
        if (parameterAnnotations != null && parameterAnnotations.length > 0) {
            for (int index = 0; index < parameterAnnotations.length; index++) {
                Object arg = args[index];
                // 忽略空的请求参数。
                if (arg == null || JSONObject.NULL == arg || JsonNull.INSTANCE == arg) {
                    // A skipped argument goes into no map and not into the positional list, so
                    // JSON null values act like a Java null.
                    continue;
                }

                Annotation[] annotations = parameterAnnotations[index];
                if (annotations != null && annotations.length > 0) {
                    // A parameter is added once for each recognised annotation it carries. One
                    // whose annotations are all unrecognised is dropped, because it never reaches
                    // the positional list.
                    for (Annotation annotation : annotations) {
                        Class<? extends Annotation> aClass = annotation.annotationType();
                        // The mapping is ParamField to query, ParamLabel to header, ParamAlias to
                        // path, ParamKey to body and ParamTag to field.
                        if (ParamField.class.equals(aClass)) {
                            String key = ((ParamField) annotation).value();
                            query.add(new AbstractMap.SimpleEntry<String, Object>(key, arg));
                        } else if (ParamLabel.class.equals(aClass)) {
                            String key = ((ParamLabel) annotation).value();
                            header.add(new AbstractMap.SimpleEntry<String, Object>(key, arg));
                        } else if (ParamAlias.class.equals(aClass)) {
                            String key = ((ParamAlias) annotation).value();
                            pathValues.add(new AbstractMap.SimpleEntry<String, Object>(key, arg));
                        } else if (ParamKey.class.equals(aClass)) {
                            String key = ((ParamKey) annotation).value();
                            body.add(new AbstractMap.SimpleEntry<String, Object>(key, arg));
                        } else if (ParamTag.class.equals(aClass)) {
                            String key = ((ParamTag) annotation).value();
                            field.add(new AbstractMap.SimpleEntry<String, Object>(key, arg));
                        }
                    }
                } else {
                    // 回调类型跳过。
                    if (arg instanceof SimpleRpcCallback) {
                        continue;
                    }
                    // Example: for m(@ParamField("a") x, y, cb), where cb is a SimpleRpcCallback,
                    // only y becomes positional.
                    positionalArgs.add(arg);
                }

            }
        }
        // Each list holds its entries in parameter order, which sets the order of values for
        // repeated keys.
        this.headerParams = buildParams(header);
        this.pathParams = buildParams(pathValues);
        this.queryParams = buildParams(query);
        this.fieldParams = buildParams(field);
        this.bodyParams = buildParams(body);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public long getId() {
        return requestId;
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * 更新请求地址。
     *
     * @param uri 地址链接
     * @throws IllegalArgumentException 当地址为{@code null}时抛出异常
     */
    @Deprecated
    public void setUri(Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("uri wasn't supposed to be null");
        }

        this.uri = uri;
    }

    /**
     * 更新请求地址。
     *
     * @param uri 地址链接
     * @throws IllegalArgumentException 当地址为{@code null}时抛出异常
     */
    @Deprecated
    public void setUri(String uri) {
        if (uri == null) {
            throw new IllegalArgumentException("uri wasn't supposed to be null");
        }

        setUri(Uri.parse(uri));
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Class<? extends RpcService> getServiceClass() {
        return serviceClass;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }

    public Object[] getPositionalArgs() {
        // Returns a new array on each call, so callers can change it without affecting the
        // request.
        return positionalArgs.toArray();
    }

    public Map<String, Object> getQueryParams() {
        return queryParams;
    }

    public Map<String, Object> getBodyParams() {
        return bodyParams;
    }

    public Map<String, Object> getPathParams() {
        return pathParams;
    }

    public Map<String, Object> getFieldParams() {
        return fieldParams;
    }

    public Map<String, Object> getHeaderParams() {
        return headerParams;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // The format is the URI, the parameter map, the qualified class name and method name
        // joined by a dot, then Arrays.toString of the raw arguments in parentheses; arguments 1
        // and a end in get([1, a]).
        builder.append(uri.toString());
        builder.append(' ');
        builder.append(params.toString());
        builder.append(' ');
        builder.append(serviceClass.getName());
        builder.append('.');
        builder.append(method.getName());
        builder.append('(');
        builder.append(Arrays.toString(args));
        builder.append(')');

        return builder.toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Map<String, Object> buildParams(List<Map.Entry<String, Object>> values) {
        // Each call returns a new map; an empty group yields an empty TreeMap.
        if (values.isEmpty()) {
            return new TreeMap<String, Object>();
        }

        // 映射单个请求参数。
        if (1 == values.size()) {
            Map.Entry<String, Object> kvPair = values.get(0);
            // A lone entry with a null or empty key spreads its value's own keys into the map. A
            // Map is copied; anything else goes through Gson to JSON, and its top-level fields
            // become entries. For example, a value serialised as {"page":2,"city":"x"} yields
            // city=x, page=2, sorted by the TreeMap.
            if (TextUtils.isEmpty(kvPair.getKey())) {
                Object r = kvPair.getValue();
                if (r instanceof Map) {
                    // TreeMap sorts by key, so a copied map with a null key, or with keys that
                    // cannot be compared to each other, throws here.
                    return new TreeMap<String, Object>((Map) r);
                }

                Map<String, Object> result = new TreeMap<String, Object>();
                try {
                    // Nested objects and arrays stay as JSONObject and JSONArray values.
                    JSONObject object = new JSONObject(gson.toJson(r));
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String k = keys.next();
                        result.put(k, object.get(k));
                    }
                } catch (JSONException e) {
                    // ignore.
                }
                // When the JSON is not an object, such as a serialised string or number, parsing
                // fails, the exception is swallowed and the map comes back empty.
                return result;
            }
        }

        // 映射多个请求参数。
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        // All other cases, including a single entry with a key, keep parameter order in a
        // LinkedHashMap and gather repeated keys into a list: entries id=1, id=2, id=3 give id=[1,
        // 2, 3].
        for (Map.Entry<String, Object> kvp : values) {
            String k = kvp.getKey();
            if (result.containsKey(k)) {
                List s;
                Object t = result.get(k);
                if (t instanceof List) {
                    s = (List) t;
                } else {
                    // When the stored value is not yet a List, the first repeat replaces it with a
                    // new list holding the old and new values; later repeats append to that list.
                    s = new ArrayList();
                    s.add(t);
                }

                s.add(kvp.getValue());
                result.put(k, s);
            } else {
                result.put(kvp.getKey(), kvp.getValue());
            }

        }
        return result;
    }

}
