// Part of the stand-in for the maker's network SDK: the one setting that points the app's placeholder hosts
// (*.example) at this machine. With the system property echo.server (e.g. http://127.0.0.1:8765) set, a URL
// on a *.example host keeps its path and query and goes to that server instead; other URLs are left alone.
// install() has the JDK's URL connections (EchoUrlHandlers) and okhttp 2 (EchoOkHttp2) follow it too.
package com.didichuxing.foundation.net;

import okhttp3.HttpUrl;

public final class EchoServer {
    public static final String PROPERTY = "echo.server";

    private static boolean installed;

    private EchoServer() {
    }

    /**
     * Makes the JDK's URL connections and okhttp 2 follow the setting as well; later calls do nothing.
     */
    public static synchronized void install() {
        if (!installed) {
            installed = true;
            EchoUrlHandlers.install();
            EchoOkHttp2.install();
        }
    }

    /**
     * The server that *.example hosts go to, or null when the setting is absent.
     */
    public static HttpUrl base() {
        String server = System.getProperty(PROPERTY);
        return server == null || server.isEmpty() ? null : HttpUrl.parse(server);
    }

    public static HttpUrl rewrite(HttpUrl url) {
        HttpUrl base = base();
        if (base == null || !url.host().endsWith(".example")) {
            return url;
        }
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    public static String rewrite(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? url : rewrite(parsed).toString();
    }
}
