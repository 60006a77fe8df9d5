/*
 * Declares an asynchronous fetcher with two request kinds: a host request answered with address,
 * port, TTL, ratio and status fields, and a key request answered with one string value. The
 * default implementation answers at once, on the calling thread, with shared empty instances.
 */
package app.net;

public interface NetDispatcher {

    NetDispatcher DEFAULT = new NetDispatcher() {
        @Override
        public void fetch(NetRequest request, Callback<NetResponse> callback) {
            // The same shared INSTANCE is passed every time, with null strings and zero numbers,
            // so callers cannot tell a default answer from a real empty one by identity alone.
            callback.onResult(NetResponse.INSTANCE);
        }

        @Override
        public void fetch(KeyRequest request, Callback<SimpleResult> callback) {
            callback.onResult(SimpleResult.INSTANCE);
        }
    };

    interface Callback<T> {

        void onResult(T result);

    }

    class NetRequest {
        public String host;
        public int retries;
        public int timeout;
    }

    class NetResponse {

        public static final NetResponse INSTANCE = new NetResponse();

        public String host;
        public String ip;
        public int port;
        public int ttl;
        public float ratio;
        public int statusCode;
        public String protocol;
    }

    class KeyRequest {
        public String key;
    }

    class SimpleResult {

        public static final SimpleResult INSTANCE = new SimpleResult();

        public String value;
    }

    void fetch(NetRequest request, Callback<NetResponse> callback);

    void fetch(KeyRequest request, Callback<SimpleResult> callback);

}
