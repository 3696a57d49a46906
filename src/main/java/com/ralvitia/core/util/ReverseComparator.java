/*
 * Orders elements the opposite way to a wrapped comparator, which must not be null.
 */
package com.ralvitia.core.util;

import java.io.Serializable;
import java.util.Comparator;

/**
 * The reverse order of the comparator it wraps.
 */
public class ReverseComparator<T> implements Comparator<T>, Serializable {

    private static final long serialVersionUID = 1L;

    private final Comparator<T> comparator;

    public ReverseComparator(Comparator<T> comparator) {
        RalvitiaUtils.checkNull(comparator, "comparator");
        this.comparator = comparator;
    }

    @Override
    public int compare(T o1, T o2) {
        // Swapping the arguments, rather than negating the result, stays correct when compare
        // returns Integer.MIN_VALUE, whose negation is still negative.
        return comparator.compare(o2, o1);
    }
}
