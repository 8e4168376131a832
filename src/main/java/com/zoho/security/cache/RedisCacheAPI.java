/*
 * Static helpers that each borrow a pooled connection, run one Redis command and return the
 * connection via try-with-resources, rethrowing client errors as the other JedisException type
 * with only the message kept.
 */
package com.zoho.security.cache;

import com.zoho.jedis.v320.exceptions.JedisException;
import redis.clients.jedis.Jedis;

public class RedisCacheAPI {

    /**
     * A missing key counts from zero; a value that is not an integer makes INCRBY fail.
     */
    public static long incrementAndGetValue(String key, long value, CacheConfiguration cacheConfiguration) {
        try (Jedis jedis = cacheConfiguration.getJedisPool().getResource()) {
            return jedis.incrBy(key, value);
        } catch (redis.clients.jedis.exceptions.JedisException e) {
            throw new JedisException(e.getMessage());
        }
    }

    /**
     * Takes an absolute Unix time in milliseconds.
     */
    public static void pexpireAt(String key, long expireTimeInMillis, CacheConfiguration cacheConfiguration) {
        try (Jedis jedis = cacheConfiguration.getJedisPool().getResource()) {
            jedis.pexpireAt(key, expireTimeInMillis);
        } catch (redis.clients.jedis.exceptions.JedisException e) {
            throw new JedisException(e.getMessage());
        }
    }
}
