/*
 * Unchecked exception carrying just a message, so callers need not declare it.
 */
package com.adventnet.iam.security;

public class IAMSecurityException extends RuntimeException {

    public IAMSecurityException(String message) {
        super(message);
    }
}
