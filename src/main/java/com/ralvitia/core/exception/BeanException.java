package com.ralvitia.core.exception;

/**
 * Thrown for a bean or proxy property that cannot be read or written.
 */
public class BeanException extends RalvitiaException {

    private static final long serialVersionUID = 1L;

    public BeanException(String message) {
        super(message);
    }

    public BeanException(Throwable cause) {
        super(cause);
    }
}
