/*
 * Provides one shared instance for experiment checks and event logging. The checks return false
 * for every input, and logEvent only tests that tag and value are non-empty.
 */
package com.didi.echo.lib.util;

import android.content.Context;

/**
 * 实验室管理器(单例)
 */
public class ExperimentManager {

    private static ExperimentManager instance;

    private ExperimentManager() {
    }

    public static ExperimentManager getInstance() {
        return InstanceHolder.getInstance();
    }


    public void init(Context context) {
    }

    public void recordEvent(String tag, String value) {
        logEvent(tag, value);
    }

    public void logEvent(String tag, String value) {
        if(!(StringUtil.isEmpty(value) || StringUtil.isEmpty(tag))){

        }
    }

    public boolean isExpired(Context onecarContext, long currentTime) {
        return false;
    }

    /**
     * 检测实验室状态
     */
    public boolean isEnabled(Context context, String experiment) {
        return false;
    }

    /**
     * Creates the instance on the first getInstance call and stores it in the outer class's static
     * field. Every later call returns that same object.
     */
    private static class InstanceHolder {
        public static ExperimentManager getInstance() {
            if (instance == null)
                instance = new ExperimentManager();
            return instance;
        }
    }
}
