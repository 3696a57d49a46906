package com.ralvitia.core.cache;

import java.io.Serializable;
import java.util.List;

/**
 * One page of results from Cache.passage, and whether more follow it.
 */
public class Passage<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<T> data;
    private boolean hasNext;

    public Passage(List<T> data, boolean hasNext) {
        this.data = data;
        this.hasNext = hasNext;
    }

    public List<T> getData() {
        return data;
    }

    public boolean isHasNext() {
        return hasNext;
    }
}
