/*
 * Iterates a cache's keys by taking the key of each entry from the base class's batched iterator.
 */
package com.ralvitia.core.cache.adapter;

import com.ralvitia.core.cache.Cache;

import java.util.Map;

public class CacheKeyIterator<K, V> extends CacheIterator<K, V, K> {

    public CacheKeyIterator(Cache<K, V> cache){
        super(cache);
    }

    @Override
    public K next() {
        Map.Entry<K, V> entry = super.nextEntry();
        // A null entry yields a null key instead of throwing.
        if (entry != null) {
            return entry.getKey();
        }
        return null;
    }
}
