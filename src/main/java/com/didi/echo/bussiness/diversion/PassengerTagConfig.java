/*
 * Parses a passenger_tag JSON config into a two-level map. The outer key is each pd name under
 * passenger_tag, and the inner key is each nested key, whose object gives an on/off flag and a
 * timeout. parseOrNull builds the whole config or returns null when any part is malformed. getRule
 * looks a rule up by pd and scene, and it accepts only the seven PD_* constants as the scene.
 */
package com.didi.echo.bussiness.diversion;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PassengerTagConfig {
    public static final String PD_HOME = "pd_home";
    public static final String PD_BUBBLE = "pd_bubble";
    public static final String PD_CONFIRM_DYNAMIC = "pd_confirm_dynamic";
    public static final String PD_WAIT_REPLY = "pd_wait_reply_x";
    public static final String PD_CANCEL_BEFORE_REPLY = "pd_cancel_before_reply";
    public static final String PD_CANCEL_AFTER_REPLY = "pd_cancel_after_reply";
    public static final String PD_BUBBLE_BEFORE_NEWORDER = "pd_bubble_before_neworder";

    public static final String PASSENGER_TAG_KEY = "passenger_tag";

    /**
     * Filled inside parseObject before the config is returned; getRule reads it under the map's
     * own lock, and LinkedHashMap keeps the JSON key order.
     */
    private final Map<String, Map<String, PassengerTagRule>> tagsByScene =
            new LinkedHashMap<String, Map<String, PassengerTagRule>>();

    /**
     * Returns null for an empty pd, for a scene outside the PD_* list, and for a pd or scene
     * absent from the config. Example: getRule("x", PD_HOME) returns the rule parsed from
     * passenger_tag.x.pd_home, if present.
     */
    public PassengerTagRule getRule(String pd, String scene) {
        if (TextUtils.isEmpty(pd)) {
            return null;
        }

        if (!isKnownScene(scene)) {
            return null;
        }

        PassengerTagRule result = null;
        synchronized (tagsByScene) {
            Map<String, PassengerTagRule> rulesForScene = tagsByScene.get(pd);
            if (rulesForScene != null) {
                result = rulesForScene.get(scene);
            }
        }

        return result;
    }

    /**
     * A null string and any JSONException, from bad syntax to a missing key or a non-object entry,
     * all yield null, so a partly valid config is rejected whole.
     */
    public static PassengerTagConfig parseOrNull(String str) {
        PassengerTagConfig result;
        try {
            if (str != null)
                result = parseJson(str);
            else
                result = null;
        } catch (JSONException e) {
            result = null;
        }

        return result;
    }

    private static PassengerTagConfig parseJson(String str) throws JSONException {
        JSONObject jsonObject = new JSONObject(str);
        return parseObject(jsonObject);
    }

    private static PassengerTagConfig parseObject(JSONObject jsonObject) throws JSONException {
        // getJSONObject throws when passenger_tag is missing or not an object, and parseOrNull
        // turns that into null.
        JSONObject object = jsonObject.getJSONObject(PASSENGER_TAG_KEY);

        Iterator<String> pdIterator = object.keys();

        PassengerTagConfig result = new PassengerTagConfig();

        while (pdIterator != null && pdIterator.hasNext()) {
            final String pd = pdIterator.next();
            JSONObject pdObject = object.getJSONObject(pd);

            Iterator<String> sceneIterator = pdObject.keys();

            Map<String, PassengerTagRule> rulesForScene = new LinkedHashMap<String, PassengerTagRule>();
            while (sceneIterator != null && sceneIterator.hasNext()) {
                final String scene = sceneIterator.next();
                // Each scene value must be an object with integer diversion and timeout keys;
                // otherwise getJSONObject or getInt throws and the whole parse fails.
                PassengerTagRule rule = PassengerTagRule.parse(scene, pdObject.getJSONObject(scene));
                if (rule != null) {
                    // The rule is keyed by its tag name, which is the scene key it was parsed
                    // from, so getRule finds it by scene.
                    rulesForScene.put(rule.getTagName(), rule);
                }
            }

            result.tagsByScene.put(pd, rulesForScene);
        }

        return result;
    }

    private static boolean isKnownScene(String scene) {
        return TextUtils.equals(scene, PD_HOME)
                || TextUtils.equals(scene, PD_BUBBLE)
                || TextUtils.equals(scene, PD_CONFIRM_DYNAMIC)
                || TextUtils.equals(scene, PD_WAIT_REPLY)
                || TextUtils.equals(scene, PD_CANCEL_BEFORE_REPLY)
                || TextUtils.equals(scene, PD_CANCEL_AFTER_REPLY)
                || TextUtils.equals(scene, PD_BUBBLE_BEFORE_NEWORDER);
    }

    /**
     * One scene's setting, fixed once parse returns: whether diversion is on, and its timeout.
     */
    public static class PassengerTagRule {
        private String tagName;
        private boolean enabled;
        private int timeout;

        public String getTagName() {
            return tagName;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public int getTimeout() {
            return timeout;
        }

        private static final String DIVERSION_KEY = "diversion";
        private static final String TIMEOUT_KEY = "timeout";

        private static final int DIVERSION_ON_VALUE = 1;

        static PassengerTagRule parse(String tagName, JSONObject dataObject) throws JSONException {
            PassengerTagRule result = new PassengerTagRule();

            result.tagName = tagName;
            // Only the value 1 enables the rule; 0, 2 or any other integer disables it.
            result.enabled = dataObject.getInt(DIVERSION_KEY) == DIVERSION_ON_VALUE;
            result.timeout = dataObject.getInt(TIMEOUT_KEY);

            return result;
        }
    }
}
