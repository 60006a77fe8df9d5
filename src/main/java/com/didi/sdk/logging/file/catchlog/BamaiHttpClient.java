/*
 * Blocking HTTP client built on HttpURLConnection that CatchlogApi uses for the log-collection
 * endpoints. Each call opens its own connection, copies named header values out of a SignedParams,
 * sends the request and folds every outcome into an HttpResult. Status 200 carries the response
 * text, other statuses carry a null body, and any exception becomes HttpResult.NET_ERROR. The
 * connection is always disconnected in finally, so nothing carries over between calls and
 * instances can be created freely.
 */
package com.didi.sdk.logging.file.catchlog;

import com.didi.hotpatch.Hack;
import com.didi.sdk.net.http.entity.MultipartBody;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BamaiHttpClient {

    public static final String TAG = "BamaiHttpClient";

    public static final String METHOD_POST = "POST";

    public static final String METHOD_GET = "GET";

    /**
     * Applied to both the connect and the read phase, so a stalled server can block the calling
     * thread for up to 30 s in each phase.
     */
    public static final int TIMEOUT_MS = 30 * 1000;

    /**
     * Passed to setChunkedStreamingMode in postMultipart, so multipart bodies go out in 1024-byte
     * chunks instead of being buffered to work out a Content-Length.
     */
    public static final int CHUNK_SIZE = 1024;

    public BamaiHttpClient() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {}
        }
    }

    public HttpResult post(String urlStr, SignedParams queryParams, String body) {
        URL url = null;
        HttpResult result;
        HttpURLConnection conn = null;
        try {
            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(METHOD_POST);
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);

            // Only the token header is sent here; every SignedParams holds it from its
            // constructor.
            for(String header : CatchlogApi.PUBLIC_HEADERS){
                conn.addRequestProperty(header, queryParams.getParam(header));
            }

            // The request body is encoded with the platform default charset through getBytes(),
            // while the response below is decoded as UTF-8.
            conn.getOutputStream().write(body.getBytes());
            conn.getOutputStream().flush();

            // getResponseCode sends the request if it has not gone yet and blocks until the status
            // line arrives; a timeout throws and ends in the catch below.
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                StringBuilder sb = new StringBuilder();
                InputStream is = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
                String temp;
                while (null != (temp = br.readLine())) {
                    // Each line gets a trailing newline, so a one-line reply ok becomes "ok\n";
                    // the multipart and GET methods instead join lines with no separator.
                    sb.append(temp).append("\n");
                }
                String response = sb.toString();
                is.close();
                br.close();

                result = new HttpResult(responseCode, response);

            } else {
                result = new HttpResult(responseCode, null);
            }

        } catch (Exception e) {
            result = new HttpResult(HttpResult.NET_ERROR, null);
            e.printStackTrace();

        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
        return result;
    }

    public HttpResult postMultipart(String urlStr, SignedParams queryParams, MultipartBody body) {
        URL url = null;
        HttpResult result;
        HttpURLConnection conn = null;
        try {
            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Must be set before getOutputStream opens the connection; chunked mode lets
            // MultipartBody write to the stream without its total length being known.
            conn.setChunkedStreamingMode(CHUNK_SIZE);
            conn.setRequestMethod(METHOD_POST);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);

            // Sends token, taskid and Content-Type, so the caller must first put the task id and
            // the multipart Content-Type, with the body's boundary, into queryParams, as
            // CatchlogApi.uploadLog does.
            for(String header : CatchlogApi.TASK_HEADERS){
                conn.addRequestProperty(header, queryParams.getParam(header));
            }

            OutputStream os = conn.getOutputStream();
            // A null body still sends an empty chunked POST that carries the task headers.
            if (null != body) {
                body.writeTo(os);
                os.flush();
            }

            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String temp;
                while (null != (temp = br.readLine())) {
                    sb.append(temp);
                }
                String response = sb.toString();
                br.close();
                result = new HttpResult(responseCode, response);
            } else {
                result = new HttpResult(responseCode, null);
            }
        } catch (Exception e) {
            result = new HttpResult(HttpResult.NET_ERROR, null);
            e.printStackTrace();
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Plain GET with no extra headers; it maps results the same way as the POST methods and joins
     * response lines without separators.
     */
    public HttpResult get(String urlStr) {
        URL url;
        HttpURLConnection conn = null;
        HttpResult result;
        try {
            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(METHOD_GET);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setConnectTimeout(TIMEOUT_MS);
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String temp;
                while (null != (temp = br.readLine())) {
                    sb.append(temp);
                }
                String response = sb.toString();
                br.close();
                result = new HttpResult(responseCode, response);
            } else {
                result = new HttpResult(responseCode, null);
            }

        } catch (Exception e) {
            result = new HttpResult(HttpResult.NET_ERROR, null);
            e.printStackTrace();

        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
        return result;
    }
}
