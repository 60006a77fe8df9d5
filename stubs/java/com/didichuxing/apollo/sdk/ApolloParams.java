// Stand-in for the Apollo toggle SDK's experiment params with typed getters.
package com.didichuxing.apollo.sdk;

import org.json.JSONObject;

public class ApolloParams extends ExperimentParams {

    ApolloParams(JSONObject params) {
        super(params);
    }

    public String getString(String key, String defaultValue) {
        return getParam(key, defaultValue);
    }
}
