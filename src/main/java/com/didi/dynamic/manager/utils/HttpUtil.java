/*
 * Static HTTP helpers built on HttpURLConnection. Each verb wrapper (get, post, put, delete,
 * postForm) funnels into request, which applies timeouts and headers, writes an optional body and
 * reads the whole reply through readString. The query helpers build, parse and strip URL query
 * strings using UTF-8 percent-encoding. download streams a URL into a file and reports cumulative
 * byte counts to an optional ProgressListener, which may throw the unchecked CanceledException to
 * stop it. The class keeps no shared state.
 */
package com.didi.dynamic.manager.utils;

import com.didi.hotpatch.Hack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

    public HttpUtil() {
        // hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static String get(String httpUrl) throws Exception {
        // A null body means request never opens an output stream, so no body is sent.
        return get(httpUrl, null);
    }

    public static String get(String httpUrl, Map<String, String> headers) throws Exception {
        return request("GET", httpUrl, null, headers);
    }

    public static String post(String httpUrl, String body, Map<String, String> headers) throws Exception {
        return request("POST", httpUrl, body, headers);
    }

    public static String post(String httpUrl, String body) throws Exception {
        return post(httpUrl, body, null);
    }

    public static String postForm(String httpUrl, Map<String, String> params) throws Exception {
        return postForm(httpUrl, params, null);
    }

    /**
     * The Content-Type header is put into the caller's map itself, so that map keeps it
     * afterwards; a null map is replaced by a new HashMap. Pairs are joined with '&' in the map's
     * iteration order, for example {a:"x y", b:"1&2"} gives "a=x+y&b=1%262". A null or empty
     * params map yields the body "", which is still non-null, so request sets doOutput and writes
     * zero bytes.
     */
    public static String postForm(String httpUrl, Map<String, String> params, Map<String, String> headers) throws Exception {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        String body = "";
        boolean first = true;
        if (params != null) {
            for (String key : params.keySet()) {
                if (first) {
                    first = false;
                } else {
                    body += "&";
                }
                String value = params.get(key);
                body += URLEncoder.encode(key, "UTF-8") + "=";
                // Unlike appendQuery, a null value is not replaced by "" before encoding here.
                body += URLEncoder.encode(value, "UTF-8");
            }
        }
        return post(httpUrl, body, headers);
    }

    public static String put(String httpUrl, String body, Map<String, String> headers) throws Exception {
        return request("PUT", httpUrl, body, headers);
    }

    public static String put(String httpUrl, String body) throws Exception {
        return put(httpUrl, body, null);
    }

    public static String delete(String httpUrl, Map<String, String> headers) throws Exception {
        return request("DELETE", httpUrl, null, headers);
    }

    public static String delete(String httpUrl) throws Exception {
        return delete(httpUrl, null);
    }

    public static String appendQuery(String url, Map<String, String> params) throws Exception {
        if (params == null) return url;
        boolean first = url.indexOf('?') == -1;
        for (String key : params.keySet()) {
            if (first) {
                url += "?";
                first = false;
            } else {
                url += "&";
            }
            String value = params.get(key);
            if (value == null) value = "";
            url += URLEncoder.encode(key, "UTF-8") + "=";
            url += URLEncoder.encode(value, "UTF-8");
        }
        return url;
    }

    /**
     * Parsing starts at the first '?' and reads one pair per loop: the name runs up to the next
     * '=' and the value up to the next '&'. For "h?a=1&b=x%20y" the result is {a:"1", b:"x y"}. A
     * url without '?' gives an empty map. Because '=' is searched from the current offset, a
     * segment without '=' joins the next one, so "h?a&b=1" gives {"a&b":"1"}.
     */
    public static Map<String, String> parseQuery(String url) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        int offset = url.indexOf('?');
        while (offset != -1) {
            int equal = url.indexOf('=', offset);
            String name = "";
            if (equal != -1) {
                name = url.substring(offset + 1, equal);
            } else {
                name = url.substring(offset + 1);
            }
            String value = "";
            if (equal != -1) {
                offset = url.indexOf('&', equal);
                if (offset != -1) {
                    value = url.substring(equal + 1, offset);
                } else {
                    value = url.substring(equal + 1);
                }
            } else {
                // the name took the rest of the url
                offset = -1;
            }
            name = URLDecoder.decode(name, "UTF-8");
            value = URLDecoder.decode(value, "UTF-8");
            // A repeated name overwrites its earlier value, so the last occurrence wins.
            map.put(name, value);
        }
        return map;
    }

    public static String stripQuery(String url) throws Exception {
        int index = url.indexOf('?');
        return index != -1 ? url.substring(0, index) : url;
    }

    /**
     * Method and headers must be set before getOutputStream or getInputStream, because those calls
     * open the connection and HttpURLConnection then refuses further setup. getInputStream throws
     * an IOException for error status codes, so such replies reach the caller as exceptions rather
     * than as strings.
     */
    public static String request(String method, String httpUrl,
                                        String requestBody, Map<String, String> headers) throws Exception {
        URL url = new URL(httpUrl);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        // Both timeouts are in milliseconds, so connecting and each read may each take up to 10
        // seconds.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (method != null) {
            connection.setRequestMethod(method);
        }
        if (headers != null) {
            for (String header : headers.keySet()) {
                connection.addRequestProperty(header, headers.get(header));
            }
        }
        if (requestBody != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            // String.getBytes() encodes the body with the platform default charset.
            out.write(requestBody.getBytes());
            out.flush();
            out.close();
        }
        InputStream in = connection.getInputStream();
        String response = readString(in);
        in.close();
        // On a 301 the body just read is discarded and the same method, body and headers are sent
        // to the Location header's URL. Each further 301 recurses again.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) {
            String location = connection.getHeaderField("Location");
            response =
                request(method, location, requestBody, headers);
        }
        return response;
    }

    /**
     * Reads until end of stream and leaves closing in to the caller. The whole body is read in
     * chunks of up to 4096 bytes and decoded once with the platform default charset.
     */
    public static String readString(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1;) {
            out.write(b, 0, n);
        }
        return out.toString();
    }

    /**
     * download calls this once with 0 before the first read and again after every chunk with the
     * running total. Throwing CanceledException stops the download; the finally block still closes
     * both streams, and the bytes written so far stay in the file.
     */
    public interface ProgressListener {
        void onProgress(String url, File file, long progress) throws CanceledException;
    }

    /**
     * 下载文件
     */
    public static void download(String httpUrl, File destinationFile,
                                ProgressListener listener) throws Exception {
        // Unlike request, this sets no timeouts and does not check the status code, so the
        // connection's defaults apply.
        URL url = new URL(httpUrl);
        InputStream in = null;
        OutputStream out = null;
        try {
            URLConnection urlConnection = url.openConnection();
            in = urlConnection.getInputStream();
            // A read may return fewer than 1024 bytes. For example, a 2500-byte body read as 1024,
            // 1024 and 452 bytes reports progress 0, 1024, 2048 and 2500.
            byte[] b = new byte[1024];
            long progress = 0;
            // The file is opened only after the input stream is obtained, so a failure to connect
            // leaves an existing file as it was; once opened, FileOutputStream truncates it.
            out = new FileOutputStream(destinationFile);
            if (listener != null) {
                listener.onProgress(httpUrl, destinationFile, progress);
            }
            for (int n; (n = in.read(b)) != -1;) {
                progress += n;
                out.write(b, 0, n);
                if (listener != null) {
                    listener.onProgress(httpUrl, destinationFile, progress);
                }
            }
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Because it is a RuntimeException, onProgress can throw it without wrapping, and it passes
     * unchanged through download's finally block to the caller.
     */
    public static class CanceledException extends RuntimeException {
        public CanceledException(String msg) {
            super(msg);
            // hotpatch class reference, never executed
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        public CanceledException(Throwable e) {
            super(e);
        }

        public CanceledException(String msg, Throwable e) {
            super(msg, e);
        }
    }
}
