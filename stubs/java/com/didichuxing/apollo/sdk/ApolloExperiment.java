// Stand-in for the Apollo toggle SDK's experiment: whether it is allowed, and its params (ApolloManager).
package com.didichuxing.apollo.sdk;

import org.json.JSONObject;

public class ApolloExperiment implements IToggle {
    private final boolean allow;
    private final JSONObject params;

    ApolloExperiment(boolean allow, JSONObject params) {
        this.allow = allow;
        this.params = params == null ? new JSONObject() : params;
    }

    @Override
    public boolean allow() {
        return allow;
    }

    @Override
    public boolean isAllow() {
        return allow();
    }

    @Override
    public boolean isEnabled() {
        return allow();
    }

    public boolean isAllowed() {
        return allow();
    }

    public ApolloParams getParams() {
        return new ApolloParams(params);
    }

    /** The params as JSON, for a_2.f. */
    JSONObject params() {
        return params;
    }
}
