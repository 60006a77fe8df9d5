// Stand-in for the Apollo toggle SDK's experiment params with typed getters.
package com.didichuxing.apollo.sdk;

public class ApolloParams extends ExperimentParams {

    public String getString(String key, String defaultValue) {
        return getParam(key, defaultValue);
    }
}
