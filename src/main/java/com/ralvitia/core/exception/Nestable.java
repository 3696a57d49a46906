package com.ralvitia.core.exception;

/**
 * An exception that can describe itself together with the chain of causes it wraps.
 */
public interface Nestable {

    /**
     * The class name and message of this exception, followed by those of its cause, one per line.
     */
    String getFullMessage();
}
