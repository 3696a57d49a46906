/*
 * Its cause constructor lets RalvitiaUtils.transException wrap failures such as
 * URLResolver.encode's, and a message can be added through the message-with-cause constructor.
 */
package com.ralvitia.core.exception;

/**
 * Thrown for an HTTP request that failed.
 */
public class HttpException extends RalvitiaException {

    private static final long serialVersionUID = 1L;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
