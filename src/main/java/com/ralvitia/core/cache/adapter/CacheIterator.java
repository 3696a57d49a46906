/*
 * Base for iterators that walk a Cache in batches and expose keys, values or whole entries; each
 * subclass maps the entry returned by nextEntry.
 */
package com.ralvitia.core.cache.adapter;

import com.ralvitia.core.cache.Cache;

import java.util.Iterator;
import java.util.Map;

public abstract class CacheIterator<K, V, E> implements Iterator<E> {

    private Iterator<Map.Entry<K, V>> iterator;

    public CacheIterator(Cache<K, V> cache) {
        this(cache, 0);
    }

    public CacheIterator(Cache<K, V> cache, int batchSize) {
        // A batch size of zero or less falls back to 50, so the one-argument constructor, which
        // passes 0, always reads 50 entries per batch.
        this.iterator = cache.iterator(batchSize > 0 ? batchSize : 50);
    }

    @Override
    public boolean hasNext() {
        return this.iterator.hasNext();
    }

    protected Map.Entry<K, V> nextEntry() {
        return this.iterator.next();
    }

    @Override
    public void remove() {
        // Removal through the iterator is silently ignored.
    }
}
