/*
 * Set version of SecurityCollection, adding Set equality and hashing so it equals any set holding
 * the same elements.
 */
package com.ralvitia.core.util;

import java.util.Set;

/**
 * Read-only view of a Set (see SecurityCollection).
 */
public class SecuritySet<E> extends SecurityCollection<E> implements Set<E> {

    private static final long serialVersionUID = 1L;

    /**
     * Kept here because the superclass field is private and equals and hashCode need the Set-typed
     * reference.
     */
    private final Set<E> set;

    public SecuritySet(Set<E> set) {
        super(set);
        this.set = set;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || set.equals(o);
    }

    @Override
    public int hashCode() {
        return set.hashCode();
    }
}
