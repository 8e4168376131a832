/*
 * Counts weighted accesses in a fixed throttle window whose total lives in a shared Redis counter,
 * batching credits locally in a shorter sub-window. Each increment adds credit to both the
 * sub-window count and the window total. The batch is pushed to Redis when the sub-window's time
 * ends or its count reaches countLimit, and the total Redis returns replaces the local total. The
 * Redis key expires at the window's end.
 */
package com.adventnet.iam.security;

import com.zoho.jedis.v320.exceptions.JedisException;
import com.zoho.security.cache.CacheConfiguration;
import com.zoho.security.cache.RedisCacheAPI;
import com.zoho.security.dos.TimeFrame;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FixedTimeFrame extends TimeFrame {

    public static final Logger LOGGER = Logger.getLogger(FixedTimeFrame.class.getName());
    private TimeFrame smallTimeFrame = null;
    private long countLimit = 1;
    private boolean countLimitNotHalved = true;
    
    private long threshold;
    private long duration;
    private long smallDuration;
    private String throttlesKey;
    private CacheConfiguration cacheConfiguration;

    public FixedTimeFrame(long intervalStartTime, long intervalEndTime, ThrottleRule throttleRule, long countFactor, int timeFactor, String throttlesKey, CacheConfiguration cacheConfiguration) {
        // Incrementing by zero reads the current shared total without changing it, so the window
        // starts from that total.
        super(intervalStartTime, intervalEndTime, (int) RedisCacheAPI.incrementAndGetValue(throttlesKey, 0L, cacheConfiguration));
        this.threshold = throttleRule.getThreshold();
        this.duration = throttleRule.getDuration();
        this.throttlesKey = throttlesKey;
        this.cacheConfiguration = cacheConfiguration;
        // With threshold 100 and countFactor 10, a flush happens every 10 credits; with duration
        // 60000 and timeFactor 6, each sub-window lasts 10000 ms. A zero factor throws
        // ArithmeticException.
        this.countLimit = threshold/countFactor;
        this.smallDuration = duration/timeFactor;
    }

    public void incrementAndGetValueFromCache(){
        try{
            // Adds the batched sub-window count to Redis and adopts the returned shared total.
            // smallTimeFrame must be non-null here.
            this.accessCount = (int) RedisCacheAPI.incrementAndGetValue(this.throttlesKey, smallTimeFrame.getAccessCount(), cacheConfiguration);
        }catch(JedisException e){
            // On failure the batched count is dropped, so those credits never reach Redis, and the
            // error is rethrown.
            smallTimeFrame.setAccessCount(0);
            LOGGER.log(Level.INFO,"JedisException occured while incrementing accesscount in Redis Cache. Error-msg: {0}", new Object[] {e.getMessage()});
            throw new IAMSecurityException(e.getMessage());
        }
        
    }

    /**
     * Sets the cache key to expire when this frame ends.
     *
     * @param currentAccessTimeInMillis
     */
    @Override
    protected void setExpireTime(long currentAccessTimeInMillis){
        // The expiry is the frame's end time; the access time argument is ignored.
        RedisCacheAPI.pexpireAt(this.throttlesKey, getEndTime(), cacheConfiguration);
    }

    @Override
    public void increment(long currentTimeInMillis, int throttleCreditScore){
        // in time interval exceeded case
        if(smallTimeFrame != null && !smallTimeFrame.isTimeInRange(currentTimeInMillis) ){
            incrementAndGetValueFromCache();
            LOGGER.log(Level.INFO,"Time interval for Redis cache update exceeded. Incremented value {0} in redis access count for key {1} at TimeStamp: {2}. Current window access count: {3}",
                    new Object[]{smallTimeFrame.getAccessCount(),this.throttlesKey,currentTimeInMillis, this.accessCount});
            // Cleared so the next step builds a sub-window aligned to the current time.
            this.smallTimeFrame = null;
            //updation as incrementAndGet only but not set
        }

        if(smallTimeFrame == null) {
            long timeDiff = currentTimeInMillis - getStartTime();
            // With start 0, smallDuration 10000 and current time 23500, the factor is 2, giving
            // the sub-window [20000, 30000).
            long smallTimeFrameFactor = timeDiff/this.smallDuration;
            long smallTimeFrameStartTime = getStartTime() + (smallTimeFrameFactor * this.smallDuration);
            this.smallTimeFrame = new TimeFrame(smallTimeFrameStartTime, smallTimeFrameStartTime + this.smallDuration, 0);
        }

        this.smallTimeFrame.incrementAndGetAccessCount(throttleCreditScore);
        // The local total includes unflushed credits, so the percentage below reacts before any
        // flush.
        this.accessCount += throttleCreditScore;
        
        // if threshold is 100 and 80% is accessed then countLimit is made to 1
        long percent = (this.accessCount * 100) / this.threshold;
        // With threshold 100, a total of 60 halves countLimit from 10 to 5, only once. Above 80
        // the limit becomes 1, so every increment flushes.
        if(percent > 80){
            countLimit = 1;
        }else if(countLimitNotHalved && percent > 50){
            countLimit = countLimit/2;
            countLimitNotHalved = false;
        }

        //countRangeExceeded case
        if(this.smallTimeFrame.getAccessCount() >= this.countLimit){
            incrementAndGetValueFromCache();
            LOGGER.log(Level.INFO,"Count limit for Redis cache update exceeded. Incremented value {0} in redis access count for key {1} at TimeStamp: {2}. Current window access count: {3}",
                    new Object[]{smallTimeFrame.getAccessCount(),this.throttlesKey,currentTimeInMillis, this.accessCount});
            // The count is reset but the sub-window keeps its time range.
            this.smallTimeFrame.setAccessCount(0);
        }
    }
}
