/*
 * A lazily created singleton that reads upload thresholds from the Apollo experiment
 * collectsdk_upload_params. requestUploadParams returns a two-element array, with the interval at
 * index 0 and the record amount at index 1. It keeps the defaults 86400000 and 1000 when the
 * experiment is disabled or reading fails.
 */
package com.telvevan.common.tracesdk;

import com.didi.hotpatch.Hack;
import com.didichuxing.apollo.sdk.ApolloExperiment;
import com.didichuxing.apollo.sdk.ApolloManager;
import com.didichuxing.apollo.sdk.ExperimentParams;

public class ApolloProxy {
    private static ApolloProxy mInstances;
    private boolean mToggle = false;

    private ApolloProxy() {
    // Dead branch that only references Hack
    if (Boolean.FALSE.booleanValue()){
        try {
            System.out.println(Hack.class);
        } catch (Throwable t) {
        }
     }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static ApolloProxy getInstance() {
        if (mInstances == null) {
            mInstances = new ApolloProxy();
        }
        return mInstances;
    }

    public long[] requestUploadParams() {
        long[] params = {86400000L, 1000L};

        ApolloExperiment experiment = ApolloManager.getExperiment("collectsdk_upload_params");
        if (experiment.isEnabled()) {
            ExperimentParams _params = experiment.getParams();
            try {
                // Read through intValue(), so the value is cut to int range before it is stored as
                // a long.
                long interval = _params.getParam("upload_threshold_interval", 86400000).intValue();
                long records = _params.getParam("upload_threshold_record_amount", 1000L).longValue();
                // Both are assigned only after both reads succeed, so an exception keeps the two
                // defaults together.
                params[0] = interval;
                params[1] = records;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }
}
