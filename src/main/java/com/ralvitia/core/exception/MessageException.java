package com.ralvitia.core.exception;

/**
 * An error whose message is meant for the user (LanguageUtils builds it from translated text).
 * rs tells whether it comes back from the service layer; code and result travel with it.
 */
public class MessageException extends RalvitiaException {

    private static final long serialVersionUID = 1L;

    private boolean rs;
    private int code;
    private Object result;

    public MessageException(Throwable cause) {
        super(cause);
    }

    public MessageException(String message) {
        super(message);
    }

    public MessageException(String message, Throwable cause) {
        super(message, cause);
    }

    public MessageException(int code, String message) {
        this(false, code, message, null, null);
    }

    public MessageException(boolean rs, int code, String message) {
        this(rs, code, message, null, null);
    }

    public MessageException(int code, String message, Throwable cause) {
        this(false, code, message, null, cause);
    }

    public MessageException(boolean rs, int code, String message, Object result, Throwable cause) {
        super(message, cause);
        this.rs = rs;
        this.code = code;
        this.result = result;
    }

    public boolean isRs() {
        return rs;
    }

    public int getCode() {
        return code;
    }

    public Object getResult() {
        return result;
    }
}
