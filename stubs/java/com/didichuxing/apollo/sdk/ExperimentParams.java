// Stand-in for the Apollo toggle SDK's experiment params: the server's params of a toggle; a lookup gives
// the value in the type of the caller's default, or the default where the param is absent or of another
// form. a(...) is the obfuscated form of getParam(...).
package com.didichuxing.apollo.sdk;

import org.json.JSONObject;

public class ExperimentParams {
    private final JSONObject params;

    ExperimentParams(JSONObject params) {
        this.params = params;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParam(String key, T defaultValue) {
        Object value = params.opt(key);
        if (value == null || defaultValue == null) {
            return value == null ? defaultValue : (T) value;
        }
        try {
            String text = String.valueOf(value);
            if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(new java.math.BigDecimal(text).intValue());
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(new java.math.BigDecimal(text).longValue());
            } else if (defaultValue instanceof Double) {
                return (T) Double.valueOf(text);
            } else if (defaultValue instanceof Boolean) {
                return (T) Boolean.valueOf(text);
            }
            return defaultValue instanceof String ? (T) text : (T) value;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public <T> T a(String key, T defaultValue) {
        return getParam(key, defaultValue);
    }
}
