/*
 * Wraps another Cache and passes each caller-supplied key through the abstract replaceKey before
 * forwarding the call, so a subclass decides how outward keys map to the keys that are stored.
 * Single keys, range bounds and select/passage arguments are replaced one at a time. Key arrays,
 * maps and entry lists are rebuilt into new containers by the three helpers, and values pass
 * through unchanged. Calls that take no key, such as size, clear, start and the unbounded each and
 * iterator, forward directly. Results come back from the wrapped cache as they are, and no reverse
 * mapping is applied to returned entries or maps.
 */
package com.ralvitia.core.cache.pipe;

import com.ralvitia.core.cache.Cache;
import com.ralvitia.core.cache.Passage;
import com.ralvitia.core.lang.ArrayUtils;
import com.ralvitia.core.lang.CacheUtils;
import com.ralvitia.core.lang.Conver;
import com.ralvitia.core.util.DefaultEntry;
import com.ralvitia.core.util.Foreachor.Eachor;
import com.ralvitia.core.util.RalvitiaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Key转换类型的PipeCache
 *
 */
public abstract class ReplaceKeyPipeCache<K, V> implements Cache<K, V> {

    /**
     * Wrapped cache that every operation forwards to. It is assigned by the constructor and
     * visible to subclasses.
     */
    protected Cache<K, V> cache;

    protected ReplaceKeyPipeCache(Cache<K, V> cache) {
        this.cache = cache;
    }

    /**
     * Writes replaceKey(keys[i]) into slot i of a new array of the same length and only reads the
     * caller's array. For example, {a, null} becomes {replaceKey(a), replaceKey(null)}. Null
     * elements are not skipped, and a null array stays null.
     */
    @SuppressWarnings("unchecked")
    protected K[] replaceKeys(K[] keys) {
        if (keys == null) return null;

        Object[] nkeys = ArrayUtils.newArrayInstance(ArrayUtils.getComponentType(keys), keys.length);
        for (int i = 0; i < keys.length; i++) {
            nkeys[i] = replaceKey(keys[i]);
        }

        return (K[]) nkeys;
    }

    /**
     * Copies into a fresh HashMap keyed by the replaced keys, so the source map's ordering is
     * lost. If two source keys map to the same replaced key, HashMap.put keeps the value met last
     * in the source's iteration order. Two inputs can therefore yield a one-entry map.
     */
    protected Map<K, V> replaceKeyMap(Map<K, V> map) {
        if (map == null) return null;

        Map<K, V> nmap = new HashMap<K, V>();
        for (Entry<K, V> entry : map.entrySet()) {
            K key = replaceKey(entry.getKey());
            V value = entry.getValue();
            nmap.put(key, value);
        }

        return nmap;
    }

    /**
     * Unlike the map form, keeps order and duplicates. Each entry becomes a new DefaultEntry with
     * the replaced key and the same value, so a three-entry list yields three entries even when
     * replaced keys collide.
     */
    protected List<Entry<K, V>> replaceKeyList(List<Entry<K, V>> list) {
        if (list == null) return null;

        List<Entry<K, V>> nlist = new ArrayList<Entry<K, V>>();
        for (Entry<K, V> entry : list) {
            K key = replaceKey(entry.getKey());
            V value = entry.getValue();
            nlist.add(new DefaultEntry<K, V>(key, value));
        }

        return nlist;
    }

    /**
     * Maps an outward key to the key used in the wrapped cache. Only get, getEntry, getOne and
     * getEntryOne screen out null first. contains, set, remove, removeFuzzy, the range bounds and
     * array or map elements pass whatever they receive, so implementations can be called with
     * null.
     */
    protected abstract K replaceKey(K key);

    @Override
    public Class<K> getKeyType() {
        return cache.getKeyType();
    }

    @Override
    public Class<V> getValueType() {
        return cache.getValueType();
    }

    @Override
    public void setValueType(Class<V> valueType) {
        cache.setValueType(valueType);
    }

    @Override
    public long size() {
        return cache.size();
    }

    @Override
    public boolean contains(K key) {
        key = replaceKey(key);
        return cache.contains(key);
    }

    @Override
    public V get(K key) {
        // A null key returns null before replaceKey or the wrapped cache is touched.
        if (key == null) return null;

        key = replaceKey(key);
        return cache.get(key);
    }

    @Override
    public <T> T get(K key, Class<T> valueType) {
        if (key == null) return null;

        key = replaceKey(key);
        return cache.get(key, valueType);
    }

    @Override
    public Entry<K, V> getEntry(K key) {
        if (key == null) return null;

        key = replaceKey(key);
        return cache.getEntry(key);
    }

    @Override
    public V getOne(K[] keys) {
        // A null or empty array yields null. Otherwise keys are tried in order through this.get,
        // so each key is replaced exactly once, null elements are skipped, and the first non-null
        // value wins. With {null, a, b}, where a is absent and b holds v, the loop skips null,
        // gets null for a, then stops at b and returns v.
        if (RalvitiaUtils.isEmpty(keys)) {
            return null;
        }

        V value = null;
        for (int i = 0; i < keys.length; i++) {
            K key = keys[i];
            if (key == null) {
                continue;
            }

            value = get(key);
            if (value != null) {
                break;
            }
        }

        return value;
    }

    @Override
    public <T> T getOne(K[] keys, Class<T> valueType) {
        V value = getOne(keys);
        // Conversion runs only after a hit. If every key misses, the method returns null without
        // calling Conver.mapping.
        if (value != null) {
            return Conver.mapping(valueType, value);
        }
        return null;
    }

    @Override
    public Entry<K, V> getEntryOne(K[] keys) {
        // Same first-hit scan as getOne, but through getEntry, so the entry returned is whatever
        // the wrapped cache produced for the replaced key.
        if (RalvitiaUtils.isEmpty(keys)) {
            return null;
        }

        Entry<K, V> value = null;
        for (int i = 0; i < keys.length; i++) {
            K key = keys[i];
            if (key == null) {
                continue;
            }

            value = getEntry(key);
            if (value != null) {
                break;
            }
        }

        return value;
    }

    @Override
    public Map<K, V> get(K[] keys) {
        // The whole array is replaced before a single bulk call. The returned map is keyed as the
        // wrapped cache keys it.
        keys = replaceKeys(keys);
        return cache.get(keys);
    }

    @Override
    public List<Entry<K, V>> getEntry(K[] keys) {
        keys = replaceKeys(keys);
        return cache.getEntry(keys);
    }

    @Override
    public boolean set(K key, V value) {
        key = replaceKey(key);
        return cache.set(key, value);
    }

    @Override
    public int set(Map<K, V> map) {
        // The wrapped cache receives the rebuilt map. Entries whose replaced keys collided arrive
        // as a single entry.
        map = replaceKeyMap(map);
        return cache.set(map);
    }

    @Override
    public int set(List<Entry<K, V>> list) {
        // The list form keeps colliding entries separate, so the wrapped cache sees every one in
        // the original order.
        list = replaceKeyList(list);
        return cache.set(list);
    }

    @Override
    public boolean remove(K key) {
        key = replaceKey(key);
        return cache.remove(key);
    }

    @Override
    public int remove(K[] keys) {
        keys = replaceKeys(keys);
        return cache.remove(keys);
    }

    @Override
    public int removeFuzzy(K key) {
        // The fuzzy key goes through replaceKey exactly like an exact key.
        key = replaceKey(key);
        return cache.removeFuzzy(key);
    }

    @Override
    public long clear() {
        return cache.clear();
    }

    @Override
    public List<Entry<K, V>> start(int limit) {
        return cache.start(limit);
    }

    @Override
    public List<Entry<K, V>> find(K start, int limit) {
        // Only the start bound is replaced; limit passes through.
        start = replaceKey(start);
        return cache.find(start, limit);
    }

    @Override
    public List<Entry<K, V>> find(K start, boolean includeStart, boolean desc,
            int limit) {
        return cache.find(replaceKey(start), includeStart, desc, limit);
    }

    @Override
    public List<Entry<K, V>> search(K start, int limit) {
        start = replaceKey(start);
        return cache.search(start, limit);
    }

    @Override
    public List<Entry<K, V>> search(K start, K end, int limit) {
        // Both bounds are replaced independently, so the wrapped cache scans from
        // replaceKey(start) to replaceKey(end). The range covers the same keys only if replaceKey
        // preserves key order.
        start = replaceKey(start);
        return cache.search(start, replaceKey(end), limit);
    }

    @Override
    public List<Entry<K, V>> search(K start, K end, boolean includeStart,
            boolean includeEnd, boolean desc, int limit) {
        start = replaceKey(start);
        return cache.search(start, replaceKey(end), includeStart, includeEnd, desc, limit);
    }

    @Override
    public void each(int batch, Eachor<Entry<K,V>> eachor) {
        cache.each(batch, eachor);
    }

    @Override
    public void each(int batch, K start, Eachor<Entry<K,V>> eachor) {
        // The starting key is replaced; batch and eachor pass through unchanged.
        cache.each(batch, replaceKey(start), eachor);
    }

    @Override
    public void each(int batch, K start, boolean desc, boolean all, Eachor<Entry<K,V>> eachor) {
        cache.each(batch, replaceKey(start), desc, all, eachor);
    }

    @Override
    public void eachFuzzy(int batch, K start, Eachor<Entry<K,V>> eachor) {
        // Start and, in the ranged forms, end are replaced the same way as in search.
        start = replaceKey(start);
        cache.eachFuzzy(batch, start, eachor);
    }

    @Override
    public void eachFuzzy(int batch, K start, K end, Eachor<Entry<K,V>> eachor) {
        start = replaceKey(start);
        cache.eachFuzzy(batch, start, replaceKey(end), eachor);
    }

    @Override
    public void eachFuzzy(int batch, K start, K end, boolean incStart, boolean incEnd, boolean desc, Eachor<Entry<K,V>> eachor) {
        start = replaceKey(start);
        cache.eachFuzzy(batch, start, replaceKey(end), incStart, incEnd, desc, eachor);
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator(int batch) {
        return cache.iterator(batch);
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator(int batch, K start) {
        // The iterator is positioned at the replaced start key.
        return cache.iterator(batch, replaceKey(start));
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator(int batch, K start, boolean desc, boolean all) {
        return cache.iterator(batch, replaceKey(start), desc, all);
    }

    @Override
    public Iterator<Map.Entry<K, V>> iteratorFuzzy(int batch, K start) {
        start = replaceKey(start);

        return cache.iteratorFuzzy(batch, start);
    }

    @Override
    public Iterator<Map.Entry<K, V>> iteratorFuzzy(int batch, K start, K end) {
        start = replaceKey(start);

        return cache.iteratorFuzzy(batch, start, replaceKey(end));
    }

    @Override
    public Iterator<Map.Entry<K, V>> iteratorFuzzy(int batch, K start, K end, boolean incStart, boolean incEnd, boolean desc) {
        start = replaceKey(start);

        return cache.iteratorFuzzy(batch, start, replaceKey(end), incStart, incEnd, desc);
    }

    @Override
    public List<Entry<K, V>> select(K key, K start, int limit) {
        // Both the select key and the start position are replaced before forwarding.
        start = replaceKey(start);
        return cache.select(replaceKey(key), start, limit);
    }

    @Override
    public Passage<Entry<K, V>> passage(K key, K start, int limit,
            boolean containsStart) {
        // Same replacement as select. containsStart and limit are forwarded untouched.
        start = replaceKey(start);
        return cache.passage(replaceKey(key), start, limit, containsStart);
    }

    @Override
    public List<Entry<K, V>> select(K key, K start, int limit,
            boolean descending) {
        start = replaceKey(start);
        return cache.select(replaceKey(key), start, limit, descending);
    }

    @Override
    public Passage<Entry<K, V>> passage(K key, K start, int limit,
            boolean containsStart, boolean descending) {
        start = replaceKey(start);
        return cache.passage(replaceKey(key), start, limit, containsStart, descending);
    }

    @Override
    public long copyFrom(Cache<K, V> source) {
        // A null or empty source returns 0. Otherwise this wrapper, not the wrapped cache, is
        // handed to source.copyTo, so writes the source makes come through this class's replacing
        // set methods.
        if (source == null || source.size() == 0) {
            return 0;
        }

        return source.copyTo(this);
    }

    @Override
    public long copyTo(Cache<K, V> drain) {
        // size() here is the wrapped cache's size. A null drain or an empty cache returns 0.
        // CacheUtils.copy is given the wrapper itself, not the wrapped cache.
        if (drain == null || this.size() == 0) {
            return 0;
        }

        return CacheUtils.copy(this, drain);
    }

    @Override
    public void flush() {
        cache.flush();
    }

    @Override
    public void close() {
        cache.close();
    }

}
