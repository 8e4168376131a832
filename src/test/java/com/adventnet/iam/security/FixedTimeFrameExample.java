/*
 * Opens a one-minute window aligned to the wall clock with a threshold of 100, sets its Redis
 * key's expiry, records 30 accesses and prints the count; Redis must run on localhost:6379.
 */
package com.adventnet.iam.security;

import com.zoho.security.cache.CacheConfiguration;

public class FixedTimeFrameExample {

    public static void main(String[] args) {
        CacheConfiguration cacheConfiguration = new CacheConfiguration("localhost", 6379);
        ThrottleRule throttleRule = new ThrottleRule(60000, 100);
        long now = System.currentTimeMillis();
        // Rounds down to the minute: now 125000 gives start 120000 and end 180000.
        long start = now - now % throttleRule.getDuration();
        FixedTimeFrame frame = new FixedTimeFrame(start, start + throttleRule.getDuration(), throttleRule, 10, 6, "throttle:" + start, cacheConfiguration);
        frame.setExpireTime(now);
        for (int i = 0; i < 30; i++) {
            frame.increment(System.currentTimeMillis(), 1);
        }
        System.out.println("Access count: " + frame.getAccessCount());
    }
}
