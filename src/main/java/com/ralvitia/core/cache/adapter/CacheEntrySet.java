package com.ralvitia.core.cache.adapter;

import com.ralvitia.core.cache.Cache;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/**
 * View of a cache's entries, read through the cache on each use (see CacheMap).
 */
public class CacheEntrySet<K, V> extends AbstractSet<Map.Entry<K, V>> {

    private final Cache<K, V> cache;

    public CacheEntrySet(Cache<K, V> cache) {
        this.cache = cache;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        return new CacheEntryIterator<K, V>(cache);
    }

    @Override
    public int size() {
        return (int) cache.size();
    }
}
