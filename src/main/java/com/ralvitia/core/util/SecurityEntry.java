/*
 * Wraps a Map.Entry: key and value are read from it, setValue always throws, and equals, hashCode
 * and toString forward to the wrapped entry.
 */
package com.ralvitia.core.util;

import java.io.Serializable;
import java.util.Map;

/**
 * Read-only view of a Map.Entry: setValue throws the core SecurityException.
 */
public class SecurityEntry<K, V> implements Map.Entry<K, V>, Serializable {

    private static final long serialVersionUID = 1L;

    private final Map.Entry<K, V> entry;

    public SecurityEntry(Map.Entry<K, V> entry) {
        // A null entry is rejected here, so every later forward has an entry to call.
        RalvitiaUtils.checkNull(entry, "entry");
        this.entry = entry;
    }

    @Override
    public K getKey() {
        return entry.getKey();
    }

    @Override
    public V getValue() {
        return entry.getValue();
    }

    @Override
    public V setValue(V value) {
        throw new com.ralvitia.core.exception.SecurityException("No modifications are allowed to a security Entry!");
    }

    @Override
    public boolean equals(Object o) {
        // Forwarding keeps the Map.Entry rule that entries with equal key and value are equal,
        // which lookups such as contains on an entry set rely on.
        return entry.equals(o);
    }

    @Override
    public int hashCode() {
        return entry.hashCode();
    }

    @Override
    public String toString() {
        return entry.toString();
    }
}
