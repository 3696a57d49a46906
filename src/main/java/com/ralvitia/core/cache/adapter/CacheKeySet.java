package com.ralvitia.core.cache.adapter;

import com.ralvitia.core.cache.Cache;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * View of a cache's keys, read through the cache on each use (see CacheMap).
 */
public class CacheKeySet<K, V> extends AbstractSet<K> {

    private final Cache<K, V> cache;

    public CacheKeySet(Cache<K, V> cache) {
        this.cache = cache;
    }

    @Override
    public Iterator<K> iterator() {
        return new CacheKeyIterator<K, V>(cache);
    }

    @Override
    public int size() {
        return (int) cache.size();
    }
}
