package com.ralvitia.core.util;

import java.util.AbstractMap;

/**
 * Key-value pair: the JDK's serializable AbstractMap.SimpleEntry under the library's name.
 */
public class DefaultEntry<K, V> extends AbstractMap.SimpleEntry<K, V> {

    private static final long serialVersionUID = 1L;

    public DefaultEntry(K key, V value) {
        super(key, value);
    }
}
