/*
 * Wraps one OkHttp client with shared connect, read and write timeouts and sends blocking requests
 * on the calling thread. It supports a plain GET, a URL-encoded form POST, and a POST of a
 * ready-made byte array marked as gzip. Each method builds a Request, runs it synchronously and
 * returns the whole body as a string. The client is created once per instance, so every call on
 * that instance uses the same settings.
 */
package com.didichuxing.bigdata.dp.locsdk;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;

/**
 * Each request method turns a reply that fails the response.isSuccessful() check into an
 * IOException carrying response.code(), so callers get body text only for replies that pass it.
 */
public class NetUtils {
    /**
     * Content type for both POST methods; its charset parameter makes OkHttp encode the form
     * string in postForm as UTF-8.
     */
    static final MediaType FORM_MEDIA_TYPE
            = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    OkHttpClient httpClient;

    public NetUtils() {
        // Sets every timeout to 10,000 ms, which is 10 seconds.
        this(10*1000);
    }

    /**
     * The same value limits connecting, reading and writing separately, so one request can take
     * longer than timeoutMillis in total; in this OkHttp API a value of 0 turns the timeout off.
     */
    public NetUtils(long timeoutMillis){
        httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        httpClient.setReadTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        httpClient.setWriteTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    String get(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();

        // execute() blocks until the response arrives or a timeout fires, so callers must run this
        // off the Android main thread.
        Response response = httpClient.newCall(request).execute();

        if (!response.isSuccessful()) throw new IOException("Unexpected code " + response.code());

        // string() reads the whole body into memory before it returns.
        return response.body().string();
    }

    public String postForm(String url, String form) throws  IOException{
        // The form string is sent as given, so it must already be URL-encoded key=value pairs.
        RequestBody body = RequestBody.create(FORM_MEDIA_TYPE, form);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Response response = httpClient.newCall(request).execute();
        if (!response.isSuccessful()) throw new IOException("Unexpected code " + response.code());

        return response.body().string();
    }

    /**
     * The bytes are written unchanged while the header declares gzip, so data must already be
     * gzip-compressed; the content type stays the form type.
     */
    String postGzip(String url, final byte[] data) throws IOException {
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return FORM_MEDIA_TYPE;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(data);
            }
        };
        Request request;
        request = new Request.Builder()
                .url(url)
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Encode-Version", "1.0")
                .post(body)
                .build();

        // Logs every payload byte as a decimal list before sending, so large payloads make long
        // log lines.
        FileLog.log("-httplog-" + Arrays.toString(data));
        Response response = httpClient.newCall(request).execute();
        if (!response.isSuccessful()) throw new IOException("Unexpected code " + response.code());

        return response.body().string();
    }
}
