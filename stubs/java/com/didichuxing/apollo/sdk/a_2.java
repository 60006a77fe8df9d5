// Stand-in for the Apollo toggle SDK's obfuscated facade: a(name) is ApolloManager.getToggle(name).
package com.didichuxing.apollo.sdk;

public class a_2 {

    private a_2() {
    }

    public static k a(String name) {
        return new k(ApolloManager.getExperiment(name));
    }

    /**
     * The toggle's configuration as JSON ({"experiment": {"params": ...}}); null while the toggle is off.
     */
    public static org.json.JSONObject f(String name) {
        ApolloExperiment experiment = ApolloManager.getExperiment(name);
        try {
            return experiment.allow() ? new org.json.JSONObject().put("experiment",
                    new org.json.JSONObject().put("params", experiment.params())) : null;
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
