/*
 * Read-only view of a map: lookups go to the wrapped map, and keySet, values and entrySet return
 * security wrappers around its live views. put, remove, putAll and clear throw the core
 * SecurityException. AbstractMap's methods built on entrySet, such as containsValue and toString,
 * therefore read the wrapped map too.
 */
package com.ralvitia.core.util;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Read-only view of a Map: every change, through the map or its views, throws the core
 * SecurityException.
 */
public class SecurityMap<K, V> extends AbstractMap<K, V> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<K, V> map;

    public SecurityMap(Map<K, V> map) {
        RalvitiaUtils.checkNull(map, "map");
        this.map = map;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean containsKey(Object key) {
        // Overridden so the lookup uses the wrapped map directly instead of AbstractMap's linear
        // scan over entrySet.
        return map.containsKey(key);
    }

    @Override
    public V get(Object key) {
        return map.get(key);
    }

    @Override
    public Set<K> keySet() {
        // A new wrapper on each call, around the live key set, so later changes to the wrapped map
        // show through it.
        return new SecuritySet<K>(map.keySet());
    }

    @Override
    public Collection<V> values() {
        return new SecurityCollection<V>(map.values());
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        // Entries from this set's iterator come out as SecurityEntry, so setValue cannot write
        // through to the map.
        return new SecuritySet<Map.Entry<K, V>>(map.entrySet());
    }

    @Override
    public V put(K key, V value) {
        throw SecurityCollection.denied();
    }

    @Override
    public V remove(Object key) {
        throw SecurityCollection.denied();
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        throw SecurityCollection.denied();
    }

    @Override
    public void clear() {
        throw SecurityCollection.denied();
    }
}
