/*
 * Gives Glide a loader that fetches https images through an HttpRpcClient instead of Glide's
 * default network stack. The constructor builds the client once, with a TLS socket factory whose
 * trust manager forwards to the platform's default X509 trust manager. getResourceFetcher then
 * hands that client and the requested GlideUrl to a new OkHttpStreamFetcher. Glide calls loadData
 * on the fetcher to run the request and get the body stream, and later calls cleanup to close the
 * stream and the response entity.
 */
package com.didi.next.psnger.utils;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class GlideModelLoader implements StreamModelLoader<GlideUrl> {
    private HttpRpcClient client;

    public GlideModelLoader(Context context) {
        initUnSafeHttpClient(context);
    }

    private void initUnSafeHttpClient(Context context) {
        // The client comes from the factory under the "https" scheme and is then rebuilt with the
        // custom socket factory, so every fetcher from this loader shares the rebuilt client.
        client = (HttpRpcClient) new RpcServiceFactory(context).getRpcClient("https");
        client=client.newBuilder().setSSLSocketFactory(getSSLSocketFactory()).build();
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {

        return new OkHttpStreamFetcher(client, model);
    }

    /**
     * If the TLS context or the trust manager cannot be created, the exception is printed and null
     * is returned instead of a factory.
     */
    private SSLSocketFactory getSSLSocketFactory() {
        final SSLContext sslContext;
        try {
            // The DefaultTrustManager constructor can throw NoSuchAlgorithmException or
            // KeyStoreException, which is why both are caught below.
            final TrustManager[] trustManagers = new TrustManager[] { new DefaultTrustManager() };
            sslContext = SSLContext.getInstance("TLS");
            // A null key manager array means no client certificate is offered.
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory factory = sslContext.getSocketFactory();
            return factory;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Checks certificate chains against the platform's default trust store.
    class DefaultTrustManager implements X509TrustManager {
        private final X509TrustManager mDelegate;

        DefaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing with a null KeyStore loads the platform's default trusted certificates.
            factory.init((KeyStore) null);
            X509TrustManager delegate = null;
            // The first X509TrustManager found is used, and if the factory offers none,
            // construction fails with KeyStoreException.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    delegate = (X509TrustManager) tm;
                    break;
                }
            }
            if (delegate == null) {
                throw new KeyStoreException("No X509TrustManager available");
            }
            mDelegate = delegate;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            mDelegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            mDelegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {

            return mDelegate.getAcceptedIssuers();
        }

    }

    /**
     * Fetches one GlideUrl and keeps the stream and entity from loadData so that cleanup can close
     * them.
     */
    static class OkHttpStreamFetcher implements DataFetcher<InputStream> {
        private final HttpRpcClient client;
        private final GlideUrl url;
        private InputStream stream;
        private HttpEntity responseBody;

        OkHttpStreamFetcher(HttpRpcClient client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            HttpRpcRequest.Builder requestBuilder = new HttpRpcRequest.Builder();
            requestBuilder.setUrl(url.toStringUrl());
            // Every header attached to the GlideUrl is copied onto the request.
            for (Map.Entry<String, String> headerEntry : url.getHeaders().entrySet()) {
                String key = headerEntry.getKey();
                requestBuilder.addHeader(key, headerEntry.getValue());
            }
            HttpRpcRequest request = requestBuilder.build();
            // execute runs the request synchronously and blocks the calling thread until the
            // response arrives.
            HttpRpcResponse response = client.newRpc(request).execute();
            // The entity is saved before the status check, so cleanup can still close it when a
            // non-success status throws.
            responseBody = response.getEntity();
            if (!response.isSuccessful()) {
                throw new IOException("Request failed with code: " + response.getStatus());
            }

            long contentLength = responseBody.getContentLength();
            // ContentLengthInputStream wraps the content so that a body shorter than the declared
            // length is reported as an error rather than handed on as a truncated image.
            stream = ContentLengthInputStream.obtain(responseBody.getContent(), contentLength);
            return stream;
        }

        @Override
        public void cleanup() {
            // Either field may still be null if loadData failed early, hence the checks, and close
            // errors are ignored because the data is no longer needed.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // Ignored
                }
            }
            if (responseBody != null) {
                try {
                    responseBody.close();
                } catch (IOException e) {
                    // Ignored
                }
            }
        }

        @Override
        public String getId() {
            // Glide keys cached results by this value, so repeated loads of the same URL can reuse
            // the cached image.
            return url.getCacheKey();
        }

        @Override
        public void cancel() {
        }
    }
}
