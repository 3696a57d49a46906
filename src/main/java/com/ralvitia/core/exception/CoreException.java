/*
 * Offers the message, cause and message-with-cause constructors; RalvitiaUtils.transException uses
 * the last of these when it is given a message.
 */
package com.ralvitia.core.exception;

/**
 * Thrown for core library misuse or failure.
 */
public class CoreException extends RalvitiaException {

    private static final long serialVersionUID = 1L;

    public CoreException(String message) {
        super(message);
    }

    public CoreException(Throwable cause) {
        super(cause);
    }

    public CoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
