/*
 * Adds the headers supplied by NetworkManager's current HeaderProvider to each outgoing OkHttp
 * request. When no provider is set, or it returns null, the original request is sent unchanged.
 */
package app.net;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request requestOriginal = chain.request();
        // The provider is looked up on every request, so a later setHeaderProvider call affects
        // the next request without rebuilding the client.
        NetworkManager.HeaderProvider provider = NetworkManager.getInstance().getHeaderProvider();
        if (provider == null) {
            return chain.proceed(requestOriginal);
        }

        Map<String, String> headers = provider.getHeaders();
        if (headers == null) {
            return chain.proceed(requestOriginal);
        }

        Request.Builder requestBuilder = requestOriginal.newBuilder();
        // Drop any existing value before applying the provided header
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            requestBuilder.removeHeader(entry.getKey());
            requestBuilder.header(entry.getKey(), entry.getValue());
        }

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
