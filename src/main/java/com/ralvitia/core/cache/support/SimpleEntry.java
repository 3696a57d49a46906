package com.ralvitia.core.cache.support;

import com.ralvitia.core.util.DefaultEntry;

/**
 * The entry that caches hand out and store; serializable, so it may also be a stored value.
 */
public class SimpleEntry<K, V> extends DefaultEntry<K, V> {

    private static final long serialVersionUID = 1L;

    public SimpleEntry(K key, V value) {
        super(key, value);
    }
}
