// Stand-in for the Apollo toggle SDK's experiment: disabled, with no params.
package com.didichuxing.apollo.sdk;

public class ApolloExperiment implements IToggle {

    @Override
    public boolean allow() {
        return false;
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
        return new ApolloParams();
    }
}
