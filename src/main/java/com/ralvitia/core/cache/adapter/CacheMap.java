/*
 * Adapts a Cache to java.util.Map. Lookup keys of any object type are converted to the cache's key
 * type before they reach the cache. Writes and removals delegate to the cache's set and remove
 * after a separate get, so the value returned comes from that earlier read. The keySet, values and
 * entrySet views are new wrapper objects over the same cache on each call.
 */
package com.ralvitia.core.cache.adapter;

import com.ralvitia.core.cache.Cache;
import com.ralvitia.core.lang.Conver;
import com.ralvitia.core.util.RalvitiaUtils;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class CacheMap<K, V> implements Map<K, V> {

    private Cache<K, V> cache;

    public CacheMap(Cache<K, V> cache) {
        RalvitiaUtils.checkEmpty(cache, "cache");
        this.cache = cache;
    }

    @Override
    public int size() {
        return (int)this.cache.size();
    }

    @Override
    public boolean isEmpty() {
        return this.cache.size() <= 0;
    }

    /**
     * Any object is converted with Conver.to into the cache's key type, so a lookup like get(5)
     * can match a String key; null stays null and is never sent to the cache.
     */
    protected K getKey(Object key) {
        if (key == null) {
            return null;
        }
        return Conver.to(key, this.cache.getKeyType());
    }

    @Override
    public boolean containsKey(Object key) {
        K keyKey = this.getKey(key);
        if (keyKey != null) {
            return this.cache.contains(keyKey);
        }
        return false;
    }

    @Override
    public boolean containsValue(Object value) {
        return false;
    }

    @Override
    public V get(Object key) {
        K keyKey = this.getKey(key);
        if (keyKey != null) {
            return this.cache.get(keyKey);
        }
        return null;
    }

    @Override
    public V put(K key, V value) {
        // Null keys and values are never stored; on success the value the key held before (null
        // for a new key) is returned, otherwise null.
        if (key == null || value == null) {
            return null;
        }
        // The previous value is read by a separate call before set, so put costs two cache calls.
        V old = this.cache.get(key);
        if (!this.cache.set(key, value)) {
            return null;
        }
        return old;
    }

    @Override
    public V remove(Object key) {
        K keyKey = this.getKey(key);
        if (keyKey != null) {
            V res = this.cache.get(keyKey);
            // Removal is only attempted when a value was found, so an absent key costs one get and
            // returns null.
            if (res != null && this.cache.remove(keyKey)) {
                return res;
            }
        }
        return null;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        // An empty or null-checked map returns at once; otherwise each entry goes through put, so
        // null keys or values are skipped one by one.
        if (RalvitiaUtils.isEmpty(m)) {
            return;
        }
        for (Entry<? extends K, ? extends V> entry : m.entrySet()) {
            this.put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void clear() {
        this.cache.clear();
    }

    @Override
    public Set<K> keySet() {
        return new CacheKeySet<>(this.cache);
    }

    @Override
    public Collection<V> values() {
        return new CacheCollection<>(this.cache);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return new CacheEntrySet<>(this.cache);
    }
}
