/*
 * Builds one Jedis connection pool from a host and port; every cache call given this object
 * borrows from that pool.
 */
package com.zoho.security.cache;

import redis.clients.jedis.JedisPool;

public class CacheConfiguration {

    private JedisPool jedisPool;

    public CacheConfiguration(String host, int port) {
        this.jedisPool = new JedisPool(host, port);
    }

    public JedisPool getJedisPool() {
        return this.jedisPool;
    }
}
