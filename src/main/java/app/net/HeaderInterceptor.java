package app.net;

import didihttp.ad;
import didihttp.af;
import didihttp.x;

import java.io.IOException;
import java.util.Map;

/**
 * Adds headers from NetworkManager's HeaderProvider to each request. With no provider or a null
 * map, the request passes through unchanged.
 */
public class HeaderInterceptor implements x {

    @Override
    public af a(a_2 chain) throws IOException {
        ad requestOriginal = chain.a();
        // Read on every request, so a new setHeaderProvider() call applies to the next request.
        NetworkManager.HeaderProvider provider = NetworkManager.getInstance().getHeaderProvider();
        if (provider == null) {
            return chain.a(requestOriginal);
        }

        Map<String, String> headers = provider.getHeaders();
        if (headers == null) {
            return chain.a(requestOriginal);
        }

        ad.a_2 requestBuilder = requestOriginal.f();
        // Drop any existing value before applying the provided header
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            requestBuilder.b(entry.getKey());
            requestBuilder.b(entry.getKey(), entry.getValue());
        }

        ad request = requestBuilder.d();
        return chain.a(request);
    }
}
