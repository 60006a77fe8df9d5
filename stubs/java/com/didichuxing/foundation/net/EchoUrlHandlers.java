// Part of the network stand-in: the JDK's URL connections (HttpURLConnection) follow the echo.server setting as the
// okhttp3 clients do. The JDK takes one URL handler factory a process; its http and https handlers open a *.example
// URL at the server the setting names, and every other URL as the JDK's own handlers would.
package com.didichuxing.foundation.net;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

import okhttp3.HttpUrl;

final class EchoUrlHandlers implements URLStreamHandlerFactory {
    // Made before the factory is set, so they hold the JDK's own handlers; a URL made against one keeps its handler.
    private final URL http;
    private final URL https;

    private EchoUrlHandlers() throws MalformedURLException {
        http = new URL("http://localhost/");
        https = new URL("https://localhost/");
    }

    static void install() {
        try {
            URL.setURLStreamHandlerFactory(new EchoUrlHandlers());
        } catch (Error | MalformedURLException e) {
            // An earlier start in this process set it already; it reads the same setting.
        }
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        final int port = "http".equals(protocol) ? 80 : "https".equals(protocol) ? 443 : -1;
        return port < 0 ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return target(url).openConnection();
            }

            @Override
            protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
                return target(url).openConnection(proxy);
            }

            @Override
            protected int getDefaultPort() {
                return port;
            }
        };
    }

    /** The URL to open, with the JDK's handler of its scheme. */
    private URL target(URL url) throws MalformedURLException {
        String spec = url.toString();
        HttpUrl parsed = HttpUrl.parse(spec);
        HttpUrl echo = parsed == null ? null : EchoServer.rewrite(parsed);
        if (echo != parsed) {
            spec = echo.toString();
        }
        return new URL(spec.startsWith("https:") ? https : http, spec);
    }
}
