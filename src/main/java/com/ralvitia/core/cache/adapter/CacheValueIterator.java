/*
 * Iterates a cache's values by taking the value of each entry from the base class's batched
 * iterator.
 */
package com.ralvitia.core.cache.adapter;

import com.ralvitia.core.cache.Cache;

import java.util.Map;

public class CacheValueIterator<K, V> extends CacheIterator<K, V, V> {

    public CacheValueIterator(Cache<K, V> cache){
        super(cache);
    }

    @Override
    public V next() {
        Map.Entry<K, V> entry = super.nextEntry();
        // A null entry yields a null value instead of throwing.
        if (entry != null) {
            return entry.getValue();
        }
        return null;
    }
}
