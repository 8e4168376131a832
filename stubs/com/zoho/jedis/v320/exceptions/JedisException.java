// Stand-in for the exception of com.zoho.jedis.v320, Jedis 3.2.0 repackaged by its maker and served by no registry.
package com.zoho.jedis.v320.exceptions;

/**
 * Only the message constructor exists here; Jedis also accepts a cause.
 */
public class JedisException extends RuntimeException {

    public JedisException(String message) {
        super(message);
    }
}
