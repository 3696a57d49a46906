/*
 * Backs the map cache with an unordered HashMap, so only the operations that need no key order
 * work. The constructors hand a fresh HashMap and the optional comparator to AbstractMapCache,
 * newInstance supplies more empty HashMaps, and start reads the first entries in the map's
 * iteration order. Every lookup, fuzzy search, batched walk, iterator and paging method that takes
 * a start key or fuzzy key throws CacheException instead of returning data, so callers needing
 * those must use an ordered cache such as TreeMapCache.
 */
package com.ralvitia.core.cache.support;

import com.ralvitia.core.cache.Passage;
import com.ralvitia.core.exception.CacheException;
import com.ralvitia.core.util.Foreachor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * HashMap缓存
 *
 * @param <K>
 * @param <V>
 */
public class HashMapCache<K, V> extends AbstractMapCache<K, V> {
    /**
     * @param keyType   key类型
     * @param valueType value类型
     */
    public HashMapCache(Class<K> keyType, Class<V> valueType) {
        // A null comparator is passed on unchanged to the three-argument constructor.
        this(keyType, valueType, null);
    }

    /**
     * @param keyType       key类型
     * @param valueType     value类型
     * @param keyComparator key比较器
     */
    public HashMapCache(Class<K> keyType, Class<V> valueType, Comparator<K> keyComparator) {
        // The comparator goes to the parent, but the HashMap built here takes no comparator, so
        // its keys are never kept in sorted order.
        super(keyType, valueType, new HashMap<K, V>(), keyComparator);
    }

    @Override
    protected Map<K, V> newInstance() {
        // Returns a new empty HashMap of the same kind as the one handed to the parent
        // constructor.
        return new HashMap<K, V>();
    }

    /********************************************************* 数据读取 *********************************************************/
    @Override
    public List<Map.Entry<K, V>> start(int size) {
        // Collects up to size entries in HashMap iteration order, which follows hashing and not
        // key order. For example, size 3 on a map of 2 entries returns both, and size 0 or
        // negative returns an empty list without touching the map.
        List<Map.Entry<K, V>> result = new ArrayList<Map.Entry<K, V>>();
        if (size <= 0) {
            return result;
        }
        Iterator<Map.Entry<K, V>> iterator = getMap().entrySet().iterator();
        for (int i = 0; i < size && iterator.hasNext(); i++) {
            // Adds the map's own entry objects rather than copies, unlike TreeMapCache.start, so
            // setValue on a returned entry writes through to the map.
            result.add(iterator.next());
        }
        return result;
    }

    /********************************************************* 数据查询 *********************************************************/
    @Override
    public List<Map.Entry<K, V>> find(K startKey, int size) {
        // Range lookup from a start key needs ordered keys, which a HashMap lacks, so this throws
        // CacheException.
        throw new CacheException("Not support find(K key, int size).");
    }

    @Override
    public List<Map.Entry<K, V>> find(K startKey, boolean containAll, boolean containStart, int size) {
        throw new CacheException("Not support find(K key, boolean range, boolean inclusiveKey, int size).");
    }

    @Override
    public List<Map.Entry<K, V>> search(K fuzzyKey, int size) {
        // Fuzzy searches, with or without a start key, throw CacheException as well; TreeMapCache
        // implements the full form by prefix matching over String keys.
        throw new CacheException("Not support search(K fuzzy, int size).");
    }

    @Override
    public List<Map.Entry<K, V>> search(K fuzzyKey, K startKey, int size) {
        throw new CacheException("Not support search(K fuzzy, K offset, int size).");
    }

    @Override
    public List<Map.Entry<K, V>> search(K fuzzyKey, K startKey, boolean containAll, boolean containStart, boolean strictMatch, int size) {
        throw new CacheException("Not support search(K fuzzy, K offset, boolean range, boolean inclusiveOffset, boolean matchFuzzy, int size).");
    }

    /********************************************************* 数据遍历 *********************************************************/
    @Override
    public void each(int batchSize, K startKey, Foreachor.Eachor<Map.Entry<K, V>> eachor) {
        // Batched walks from a start key throw CacheException whatever containAll or containStart
        // say, and eachor is never called.
        throw new CacheException("Not support each(int batch, K startKey, Eachor<Entry<K, V>> eachor).");
    }

    @Override
    public void each(int batchSize, K startKey, boolean containAll, boolean containStart, Foreachor.Eachor<Map.Entry<K, V>> eachor) {
        throw new CacheException("Not support each(int batch, K startKey, boolean range, boolean inclusiveStartKey, Eachor<Entry<K, V>> eachor).");
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator(int batchSize, K startKey) {
        // The iterator forms mirror the each overloads and throw before any Iterator is returned.
        throw new CacheException("Not support iterator(int batch, K startKey).");
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator(int batchSize, K startKey, boolean containAll, boolean containStart) {
        throw new CacheException("Not support iterator(int batch, K startKey, boolean range, boolean inclusiveStartKey).");
    }

    @Override
    public void eachFuzzy(int batzhSize, K fuzzyKey, Foreachor.Eachor<Map.Entry<K, V>> eachor) {
        // Every fuzzy walk overload throws CacheException without calling eachor.
        throw new CacheException("Not support eachFuzzy(int batch, K fuzzy, Eachor<Entry<K, V>> eachor).");
    }

    @Override
    public void eachFuzzy(int batzhSize, K fuzzyKey, K startKey, Foreachor.Eachor<Map.Entry<K, V>> eachor) {
        throw new CacheException("Not support eachFuzzy(int batch, K fuzzy, K offset, Eachor<Entry<K, V>> eachor).");
    }

    @Override
    public void eachFuzzy(int batchSize, K fuzzyKey, K startKey, boolean containAll, boolean containStart, boolean strictMatch, Foreachor.Eachor<Map.Entry<K, V>> eachor) {
        throw new CacheException("Not support eachFuzzy(int batch, K fuzzy, K offset, boolean range, boolean inclusiveOffset, boolean matchFuzzy, Eachor<Entry<K, V>> eachor).");
    }

    @Override
    public Iterator<Map.Entry<K, V>> iteratorFuzzy(int batzhSize, K fuzzyKey) {
        // Fuzzy iterators throw CacheException too.
        throw new CacheException("Not support iteratorFuzzy(int batch, K fuzzy).");
    }

    @Override
    public Iterator<Map.Entry<K, V>> iteratorFuzzy(int batzhSize, K fuzzyKey, K startKey) {
        throw new CacheException("Not support iteratorFuzzy(int batch, K fuzzy, K offset).");
    }

    @Override
    public Iterator<Map.Entry<K, V>> iteratorFuzzy(int batchSize, K fuzzyKey, K startKey, boolean containAll, boolean containStart, boolean strictMatch) {
        throw new CacheException("Not support iteratorFuzzy(int batch, K fuzzy, K offset, boolean range, boolean inclusiveOffset, boolean matchFuzzy).");
    }

    /********************************************************* 数据分页 *********************************************************/
    @Override
    public List<Map.Entry<K, V>> select(K fuzzyKey, K startKey, int size) {
        // Paging by fuzzy key and start key throws CacheException in both select and both passage
        // overloads, so no Passage is ever built here.
        throw new CacheException("Not support select(K key, K fuzzy, int size).");
    }

    @Override
    public Passage<Map.Entry<K, V>> passage(K fuzzyKey, K startKey, int size, boolean forward) {
        throw new CacheException("Not support passage(K key, K fuzzy, int size, boolean containFirst).");
    }

    @Override
    public List<Map.Entry<K, V>> select(K fuzzyKey, K startKey, int size, boolean strictMatch) {
        throw new CacheException("Not support select(K key, K fuzzy, int size, boolean matchFuzzy).");
    }

    @Override
    public Passage<Map.Entry<K, V>> passage(K fuzzyKey, K startKey, int size, boolean forward, boolean strictMatch) {
        throw new CacheException("Not support passage(K key, K fuzzy, int size, boolean containFirst, boolean matchFuzzy).");
    }
}
