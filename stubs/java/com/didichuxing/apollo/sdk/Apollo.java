// Stand-in for the Apollo toggle SDK's short facade (see ApolloManager).
package com.didichuxing.apollo.sdk;

public class Apollo {

    private Apollo() {
    }

    public static IToggle getToggle(String name) {
        return ApolloManager.getToggle(name);
    }
}
