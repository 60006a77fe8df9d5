/*
 * Decides whether a prompt may show again given its count; the default allows it only while the
 * count is below one, so just once.
 */
package com.didi.echo.bussiness.diversion;

public interface FrequencyPolicy {
    boolean isAllowed(String pd, final int times);

    class DefaultFrequencyPolicy implements FrequencyPolicy {
        @Override
        public boolean isAllowed(String pd, final int times) {
            final int MAX_ALLOWED_TIMES = 1;
            return times < MAX_ALLOWED_TIMES;
        }
    }
}
