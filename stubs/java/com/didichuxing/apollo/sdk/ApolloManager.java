// Stand-in for the Apollo toggle SDK (remote feature toggles and experiments). The toggle set comes from
// the server that the echo.server setting points at (path apollo/toggles: {"toggles": {name: {"allow",
// "params"}}}), asked at each lookup so that a toggle switched on the server holds from the next one. A
// toggle the server does not name is off, or the caller's fallback where one is given.
package com.didichuxing.apollo.sdk;

import android.content.Context;

import com.didichuxing.apollo.sdk.log.ApolloLogger;
import com.didichuxing.foundation.net.EchoServer;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ApolloManager {
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();

    private ApolloManager() {
    }

    public static void init(Context context) {
    }

    public static IToggle getToggle(String name) {
        return getToggle(name, false);
    }

    /**
     * The fallback is for a toggle the server does not name.
     */
    public static IToggle getToggle(String name, boolean fallback) {
        JSONObject toggle = fetch().optJSONObject(name);
        return toggle == null ? new ApolloExperiment(fallback, null)
                : new ApolloExperiment(toggle.optBoolean("allow"), toggle.optJSONObject("params"));
    }

    public static ApolloExperiment getExperiment(String name) {
        return (ApolloExperiment) getToggle(name, false);
    }

    /** The server's toggles by name; none when there is no server or it cannot be asked. */
    private static JSONObject fetch() {
        HttpUrl base = EchoServer.base();
        if (base == null) {
            return new JSONObject();
        }
        // each lookup on a new connection: a kept-alive one to the server sometimes never got its answer's body
        Request request = new Request.Builder().url(base.newBuilder().addPathSegments("apollo/toggles").build())
                .header("Connection", "close").build();
        try (Response response = HTTP.newCall(request).execute()) {
            JSONObject toggles = new JSONObject(response.body().string()).optJSONObject("toggles");
            return toggles == null ? new JSONObject() : toggles;
        } catch (Exception e) {
            ApolloLogger.logError("toggles not fetched: " + e);
            return new JSONObject();
        }
    }
}
