/*
 * A lazily created, process-wide holder for three listener callbacks, so code that registers a
 * listener and code that later fetches it share one object. Each getter returns null until its
 * matching setter runs, and each setter replaces the previous value.
 */
package com.didi.sdk.pay.util;

import com.didi.hotpatch.Hack;
import com.didi.sdk.pay.callback.PayWayClickListener;
import com.didi.sdk.pay.callback.PayWaySelectListener;
import com.didi.sdk.pay.callback.ViewStateListener;

public class PayDependencies {

    private static PayDependencies instance;

    /**
     * Double-checked locking: the lock is only taken while no instance exists yet.
     */
    public static PayDependencies getInstance(){
        if (instance == null) {
            synchronized (PayDependencies.class) {
                if (instance == null) {
                    instance = new PayDependencies();
                }
            }
        }
        return instance;
    }

    private PayDependencies() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private PayWayClickListener payWayClickListener;

    /**
     * Despite the accessor names, getParams/setParams, getModel/setModel and getConfig/setConfig
     * hold the click, view-state and select listeners respectively.
     */
    public PayWayClickListener getParams() {
        return payWayClickListener;
    }

    public void setParams(PayWayClickListener params) {
        payWayClickListener = params;
    }

    private ViewStateListener viewStateListener;

    public ViewStateListener getModel() {
        return viewStateListener;
    }

    public void setModel(ViewStateListener model) {
        viewStateListener = model;
    }

    private PayWaySelectListener payWaySelectListener;

    public PayWaySelectListener getConfig() {
        return payWaySelectListener;
    }

    public void setConfig(PayWaySelectListener config) {
        this.payWaySelectListener = config;
    }
}
