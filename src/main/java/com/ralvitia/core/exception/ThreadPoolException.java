package com.ralvitia.core.exception;

/**
 * Thrown for a thread pool that cannot take a task.
 */
public class ThreadPoolException extends RalvitiaException {

    private static final long serialVersionUID = 1L;

    public ThreadPoolException(String message) {
        super(message);
    }
}
