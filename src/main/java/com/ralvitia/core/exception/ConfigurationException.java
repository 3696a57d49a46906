package com.ralvitia.core.exception;

/**
 * Thrown for a configuration that cannot be loaded.
 */
public class ConfigurationException extends RalvitiaException {

    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(Throwable cause) {
        super(cause);
    }
}
