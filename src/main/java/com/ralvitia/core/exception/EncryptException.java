package com.ralvitia.core.exception;

/**
 * Thrown for a digest, cipher or key that failed.
 */
public class EncryptException extends RalvitiaException {

    private static final long serialVersionUID = 1L;

    public EncryptException(String message) {
        super(message);
    }

    public EncryptException(Throwable cause) {
        super(cause);
    }
}
