// Stand-in for the Apollo toggle SDK's obfuscated toggle: c() is allow(), d() the params.
package com.didichuxing.apollo.sdk;

public class k {

    private final ApolloExperiment experiment;

    k(ApolloExperiment experiment) {
        this.experiment = experiment;
    }

    public boolean c() {
        return experiment.allow();
    }

    public ExperimentParams d() {
        return experiment.getParams();
    }
}
