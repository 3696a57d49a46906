package com.ralvitia.core.cache.adapter;

import com.ralvitia.core.cache.Cache;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * View of a cache's values, read through the cache on each use (see CacheMap).
 */
public class CacheCollection<K, V> extends AbstractCollection<V> {

    private final Cache<K, V> cache;

    public CacheCollection(Cache<K, V> cache) {
        this.cache = cache;
    }

    @Override
    public Iterator<V> iterator() {
        return new CacheValueIterator<K, V>(cache);
    }

    @Override
    public int size() {
        return (int) cache.size();
    }
}
