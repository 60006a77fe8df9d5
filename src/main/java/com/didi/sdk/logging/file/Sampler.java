/*
 * Decides from a timestamp whether a caller may skip its check.
 */
package com.didi.sdk.logging.file;

public interface Sampler {

    long UNSET = -1;

    boolean shouldSample(long timestamp);

}
