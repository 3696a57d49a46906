package com.ralvitia.core.exception;

/**
 * Thrown for a resource that cannot be found or read.
 */
public class ResourceException extends RalvitiaException {

    private static final long serialVersionUID = 1L;

    public ResourceException(String message) {
        super(message);
    }

    public ResourceException(Throwable cause) {
        super(cause);
    }

    public ResourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
