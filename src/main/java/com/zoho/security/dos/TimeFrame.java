/*
 * Counts accesses in one window that includes its start time and excludes its end; each access
 * adds a credit score, so one request can weigh more than one. The count is held only in this
 * object.
 */
package com.zoho.security.dos;

public class TimeFrame {

    private long startTime;
    private long endTime;
    protected int accessCount;

    public TimeFrame(long intervalStartTime, long intervalEndTime, int accessCount) {
        this.startTime = intervalStartTime;
        this.endTime = intervalEndTime;
        this.accessCount = accessCount;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public int getAccessCount() {
        return this.accessCount;
    }

    public void setAccessCount(int accessCount) {
        this.accessCount = accessCount;
    }

    public boolean isTimeInRange(long timeInMillis) {
        return timeInMillis >= this.startTime && timeInMillis < this.endTime;
    }

    /**
     * Example: count 4 with credit 3 becomes 7, and 7 is returned.
     */
    public int incrementAndGetAccessCount(int throttleCreditScore) {
        this.accessCount += throttleCreditScore;
        return this.accessCount;
    }

    /**
     * The access time is ignored here; the count grows at once.
     */
    public void increment(long currentTimeInMillis, int throttleCreditScore) {
        incrementAndGetAccessCount(throttleCreditScore);
    }

    // a frame held only in memory has nothing to expire
    protected void setExpireTime(long currentAccessTimeInMillis) {
    }
}
