/*
 * Throttles a periodic check so that only one call in every mask+1 calls gets through. The mask is
 * a run of low one-bits that adapts to how far apart the calls are. Sampled calls that come sooner
 * than minGap after the previous window widen the mask. Any call later than maxGap narrows it. The
 * rolling policies treat a true result as "skip the size check", so frequent calls lead to fewer
 * checks.
 */
package com.didi.sdk.logging.file;

/**
 * A sampler that becomes increasingly more likely to return a 'true' result
 * the closer that successive calls to shouldSample(long) are
 * no more than X milliseconds apart,
 * or less likely to return true if the calls occur more than X milliseconds apart.
 */

public class AdaptiveSampler implements Sampler {

    private static final int MAX_MASK = 0xFFFF;
    private static final long DEFAULT_MIN_GAP = 100;
    private static final long DEFAULT_MAX_GAP = 800;
    /**
     * Shift applied when narrowing the mask
     */
    static final int STEP_SHIFT = 2;
    /**
     * Initial sampling mask
     */
    static final int INITIAL_MASK_BITS = 15;
    /**
     * A bitmask to use to throttle the rate of sampling
     */
    private volatile long sampleMask = INITIAL_MASK_BITS;
    long lowerBound;
    long upperBound;

    private long counter = 0L;

    private long minGap;
    private long maxGap;

    public AdaptiveSampler(long min, long max, long now) {
        minGap = min;
        maxGap = max;
        lowerBound = min + now;
        upperBound = max + now;
    }

    public AdaptiveSampler() {
        this(DEFAULT_MIN_GAP, DEFAULT_MAX_GAP, System.currentTimeMillis());
    }

    /**
     * Call whenever an event occurs that may warrant reducing the likelihood of future events.
     * Returns true or false depending on whether the event's occurrence should be allowed.
     * If called successively within configured time thresholds, the probability of returning
     * a true value is increased; if called consistently after a particular configurable time interval,
     * the probability of returning a false value increases.
     *
     * @param now the current time (in millis since January 1, 1970)
     * @return true or false, depending on whether the event's occurrence should be allowed
     */
    @Override
    public final boolean shouldSample(long now) {
        // The counter is read before it is incremented. With the initial mask 15 (binary 1111),
        // counter values 15, 31, 47 … match, so one call in 16 is sampled. A sampled call returns
        // false, which tells the caller to run its check.
        boolean sample = (counter++ & sampleMask) == sampleMask;
        if (sample) {
            if (now < lowerBound) widenMask();
            updateBounds(now);
        } else if (now > upperBound) {
            // An unsampled call that arrives after upperBound also returns false, so a long pause
            // always forces one check.
            narrowMask();
            updateBounds(now);
            return false;
        }
        return !sample;
    }

    private void updateBounds(long now) {
        lowerBound = minGap + now;
        upperBound = now + maxGap;
    }

    long getMask() {
        return sampleMask;
    }

    /**
     * Widens the mask so that sampling happens less often
     */
    private void widenMask() {
        if (sampleMask >= MAX_MASK) return;   // mask is already at its maximum
        // Appends a one-bit: 15 becomes 31, then 63, halving the sample rate each time until the
        // mask reaches 0xFFFF.
        sampleMask = ((sampleMask << 1) | 0x1);
    }

    /**
     * Right-shifts the mask so that sampling happens more often
     */
    private void narrowMask() {
        // Drops two bits: 15 becomes 3 and then 0. With a mask of 0 every call matches, until
        // widening starts again from 1.
        sampleMask >>>= STEP_SHIFT;
    }

    public long getCount() {
        return counter;
    }

}
