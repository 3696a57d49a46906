package com.ralvitia.core.exception;

/**
 * Root of the library's unchecked exceptions. RalvitiaUtils.transException builds the subclasses
 * reflectively through their (Throwable) constructor, or (String, Throwable) when it is given a
 * message; each subclass has the constructors its callers and those calls need.
 */
public class RalvitiaException extends RuntimeException implements Nestable {

    private static final long serialVersionUID = 1L;

    public RalvitiaException(String message) {
        super(message);
    }

    public RalvitiaException(Throwable cause) {
        super(cause);
    }

    public RalvitiaException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The wrapped throwable, or this exception itself when it wraps none; never null.
     */
    public Throwable getOriginalThrowable() {
        Throwable cause = getCause();
        return cause != null ? cause : this;
    }

    @Override
    public String getFullMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName()).append(": ");
        if (getMessage() != null) {
            sb.append(getMessage());
        }
        Throwable cause = getCause();
        if (cause != null && cause != this) {
            sb.append("\n\tThrowable: ");
            if (cause instanceof Nestable) {
                sb.append(((Nestable) cause).getFullMessage());
            } else {
                sb.append(cause.getClass().getName()).append(": ").append(cause.getMessage());
            }
        }
        return sb.toString();
    }
}
