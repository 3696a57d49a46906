package com.ralvitia.core.exception;

/**
 * Thrown for a write attempted through a read-only (Security*) view.
 */
public class SecurityException extends RalvitiaException {

    private static final long serialVersionUID = 1L;

    public SecurityException(String message) {
        super(message);
    }
}
