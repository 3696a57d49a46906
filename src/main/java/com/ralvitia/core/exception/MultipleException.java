package com.ralvitia.core.exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Several failures reported as one, for example from a batch where each item may fail on its own.
 */
public class MultipleException extends RalvitiaException {

    private static final long serialVersionUID = 1L;

    private final List<Throwable> causes;

    public MultipleException(List<Throwable> causes) {
        super((causes == null ? 0 : causes.size()) + " exceptions.");
        this.causes = causes == null ? new ArrayList<Throwable>() : new ArrayList<Throwable>(causes);
    }

    public List<Throwable> getCauses() {
        return Collections.unmodifiableList(causes);
    }
}
