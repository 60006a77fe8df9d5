/*
 * A mutable option holder that LocManager reads when it creates its LocCenter, so changing the
 * interval later does not alter a running center.
 */
package com.didichuxing.bigdata.dp.locsdk;

/**
 * How often LocManager locates, and for which module: a(mode) sets the interval, a(name) the
 * module.
 */
public class DIDILocationUpdateOption {
    public enum IntervalMode {
        /**
         * One second between fixes; this is also the default below.
         */
        HIGH_FREQUENCY(1000L);

        final long intervalMs;

        IntervalMode(long intervalMs) {
            this.intervalMs = intervalMs;
        }
    }

    private IntervalMode intervalMode = IntervalMode.HIGH_FREQUENCY;
    private String moduleKey;

    public void a(IntervalMode mode) {
        intervalMode = mode;
    }

    public void a(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    IntervalMode getIntervalMode() {
        return intervalMode;
    }

    String getModuleKey() {
        return moduleKey;
    }
}
