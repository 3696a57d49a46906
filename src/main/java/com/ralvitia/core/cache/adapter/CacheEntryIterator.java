/*
 * Iterates a cache's entries, handing each Map.Entry from the base class's batched cache iterator
 * back unchanged.
 */
package com.ralvitia.core.cache.adapter;

import com.ralvitia.core.cache.Cache;

import java.util.Map;

public class CacheEntryIterator<K, V> extends CacheIterator<K, V, Map.Entry<K, V>> {

    public CacheEntryIterator(Cache<K, V> cache){
        super(cache);
    }

    @Override
    public Map.Entry<K, V> next() {
        return super.nextEntry();
    }
}
