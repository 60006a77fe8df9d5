// Stand-in for the Apollo toggle SDK's experiment params: none are set, so every lookup gives
// the caller's default. a(...) is the obfuscated form of getParam(...).
package com.didichuxing.apollo.sdk;

public class ExperimentParams {

    public <T> T getParam(String key, T defaultValue) {
        return defaultValue;
    }

    public <T> T a(String key, T defaultValue) {
        return getParam(key, defaultValue);
    }
}
