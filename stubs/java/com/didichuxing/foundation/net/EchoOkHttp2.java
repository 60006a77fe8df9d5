// Part of the network stand-in: okhttp 2 (the location SDK's client) follows the echo.server setting as okhttp3 does.
// okhttp 2 takes no hook for the clients it builds, but every call asks okhttp's one Internal instance for a pooled
// connection before it looks the host up. This wrapper answers that for a *.example host with a new plain connection
// to the server the setting names (an https URL goes there in plain http, as with okhttp3) and hands everything else
// to okhttp's own instance.
package com.didichuxing.foundation.net;

import com.squareup.okhttp.Address;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Route;
import com.squareup.okhttp.internal.Internal;
import com.squareup.okhttp.internal.InternalCache;
import com.squareup.okhttp.internal.RouteDatabase;
import com.squareup.okhttp.internal.http.RouteException;
import com.squareup.okhttp.internal.http.StreamAllocation;
import com.squareup.okhttp.internal.io.RealConnection;

import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.HttpUrl;

final class EchoOkHttp2 extends Internal {
    private static final int TIMEOUT_MS = 10000;
    private static final List<ConnectionSpec> PLAIN = Collections.singletonList(ConnectionSpec.CLEARTEXT);

    private final Internal okhttp;

    private EchoOkHttp2(Internal okhttp) {
        this.okhttp = okhttp;
    }

    static void install() {
        new OkHttpClient(); // okhttp sets its instance when the client class loads
        if (!(Internal.instance instanceof EchoOkHttp2)) {
            Internal.instance = new EchoOkHttp2(Internal.instance);
        }
    }

    @Override
    public RealConnection get(ConnectionPool pool, Address address, StreamAllocation allocation) {
        HttpUrl base = EchoServer.base();
        if (base == null || !address.getUriHost().endsWith(".example")) {
            return okhttp.get(pool, address, allocation);
        }
        Address echo = new Address(base.host(), base.port(), address.getDns(), address.getSocketFactory(), null, null,
                null, address.getAuthenticator(), Proxy.NO_PROXY, address.getProtocols(), PLAIN, address.getProxySelector());
        RealConnection connection = new RealConnection(new Route(echo, Proxy.NO_PROXY,
                new InetSocketAddress(base.host(), base.port())));
        try {
            connection.connect(TIMEOUT_MS, TIMEOUT_MS, TIMEOUT_MS, PLAIN, false);
        } catch (RouteException e) {
            return null; // okhttp then goes to the host itself, which it cannot find
        }
        // okhttp uses a connection returned from this lookup the way its own pool lookup leaves
        // one: already in the pool and already acquired by the allocation. The new connection
        // therefore gets both steps here before it is returned.
        okhttp.put(pool, connection);
        allocation.acquire(connection);
        return connection;
    }

    @Override
    public void addLenient(Headers.Builder builder, String line) {
        okhttp.addLenient(builder, line);
    }

    @Override
    public void addLenient(Headers.Builder builder, String name, String value) {
        okhttp.addLenient(builder, name, value);
    }

    @Override
    public void setCache(OkHttpClient client, InternalCache cache) {
        okhttp.setCache(client, cache);
    }

    @Override
    public InternalCache internalCache(OkHttpClient client) {
        return okhttp.internalCache(client);
    }

    @Override
    public void put(ConnectionPool pool, RealConnection connection) {
        okhttp.put(pool, connection);
    }

    @Override
    public boolean connectionBecameIdle(ConnectionPool pool, RealConnection connection) {
        return okhttp.connectionBecameIdle(pool, connection);
    }

    @Override
    public RouteDatabase routeDatabase(ConnectionPool pool) {
        return okhttp.routeDatabase(pool);
    }

    @Override
    public void apply(ConnectionSpec spec, SSLSocket socket, boolean fallback) {
        okhttp.apply(spec, socket, fallback);
    }

    @Override
    public com.squareup.okhttp.HttpUrl getHttpUrlChecked(String url) throws MalformedURLException, UnknownHostException {
        return okhttp.getHttpUrlChecked(url);
    }

    @Override
    public void callEnqueue(Call call, Callback callback, boolean forWebSocket) {
        okhttp.callEnqueue(call, callback, forWebSocket);
    }

    @Override
    public StreamAllocation callEngineGetStreamAllocation(Call call) {
        return okhttp.callEngineGetStreamAllocation(call);
    }
}
