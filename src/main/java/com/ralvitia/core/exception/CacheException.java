package com.ralvitia.core.exception;

/**
 * Thrown for a cache that cannot do what was asked.
 */
public class CacheException extends RalvitiaException {

    private static final long serialVersionUID = 1L;

    public CacheException(String message) {
        super(message);
    }

    public CacheException(Throwable cause) {
        super(cause);
    }
}
