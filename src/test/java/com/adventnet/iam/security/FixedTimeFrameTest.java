/*
 * Checks against Redis on localhost:6379 that a fixed frame starts from its key's count, sends
 * accesses in batches that shrink near the threshold, expires the key at frame end and raises
 * IAMSecurityException when Redis fails.
 */
package com.adventnet.iam.security;

import static org.junit.Assert.*;

import com.zoho.security.cache.CacheConfiguration;
import org.junit.Test;
import redis.clients.jedis.Jedis;

public class FixedTimeFrameTest {

    private static final Jedis JEDIS = new Jedis("localhost", 6379);

    // window [start, start + 1000), threshold 100, small frames of 100 ms
    private FixedTimeFrame frame(String key, int count, long countFactor, long start) {
        JEDIS.set(key, String.valueOf(count));
        return new FixedTimeFrame(start, start + 1000, new ThrottleRule(1000, 100), countFactor, 10, key, new CacheConfiguration("localhost", 6379));
    }

    private void increment(FixedTimeFrame frame, int times, long time) {
        for (int i = 0; i < times; i++) {
            frame.increment(time, 1);
        }
    }

    @Test
    public void sharesCountInBatches() {
        FixedTimeFrame frame = frame("test:batch", 5, 10, 0);
        assertEquals(5, frame.getAccessCount());
        // Nine accesses stay local; the tenth sends a batch, taking Redis from 5 to 15.
        increment(frame, 9, 0);
        assertEquals("5", JEDIS.get("test:batch"));
        increment(frame, 1, 0);
        assertEquals("15", JEDIS.get("test:batch"));
        JEDIS.incrBy("test:batch", 20);
        // After others add 20, the access at 0 stays local and the one at 150 ms, in the next 100
        // ms slice, takes Redis from 35 to 36; the frame then counts 37.
        increment(frame, 1, 0);
        increment(frame, 1, 150);
        assertEquals("36", JEDIS.get("test:batch"));
        assertEquals(37, frame.getAccessCount());
    }

    @Test
    public void batchesShrinkNearThreshold() {
        FixedTimeFrame half = frame("test:half", 50, 10, 0);
        // At 50 of 100 a batch is five accesses; at 80 one access goes straight through.
        increment(half, 4, 0);
        assertEquals("50", JEDIS.get("test:half"));
        increment(half, 1, 0);
        assertEquals("55", JEDIS.get("test:half"));
        increment(frame("test:last", 80, 10, 0), 1, 0);
        assertEquals("81", JEDIS.get("test:last"));
    }

    @Test
    public void keyExpiresWhenFrameEnds() {
        long now = System.currentTimeMillis();
        // The frame ends at now + 600, so just under 600 ms should remain.
        frame("test:expire", 0, 10, now - 400).setExpireTime(now);
        long pttl = JEDIS.pttl("test:expire");
        assertTrue(pttl > 500 && pttl <= 600);
    }

    @Test(expected = IAMSecurityException.class)
    public void redisFailureThrows() {
        FixedTimeFrame frame = frame("test:fail", 0, 100, 0);
        JEDIS.set("test:fail", "x");
        frame.increment(0, 1);
    }
}
