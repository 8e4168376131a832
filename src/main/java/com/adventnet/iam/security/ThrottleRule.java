/*
 * Read-only pair of a window length and the number of accesses allowed in it; the example and test
 * give the length in milliseconds.
 */
package com.adventnet.iam.security;

public class ThrottleRule {

    private long duration;
    private long threshold;

    public ThrottleRule(long duration, long threshold) {
        this.duration = duration;
        this.threshold = threshold;
    }

    public long getDuration() {
        return this.duration;
    }

    public long getThreshold() {
        return this.threshold;
    }
}
