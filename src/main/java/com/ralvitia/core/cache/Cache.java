/*
 * Declares the contract for a key-value store whose key and value classes are exposed as Class
 * objects. Values can be read, written and removed one key at a time or in bulk through arrays,
 * maps and entry lists. Many entries can be read in several ways: callback traversal through
 * Foreachor.Eachor with a limit, lists from search, start, select and find, batched iterators, and
 * Passage results. Bulk writes and removals report int counts, while size, clear and the copy
 * operations report long counts.
 */
package com.ralvitia.core.cache;

import com.ralvitia.core.util.Foreachor;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public interface Cache<K, V> {
    void close();

    Class<K> getKeyType();
    Class<V> getValueType();
    /**
     * Unlike the key type, the value type has a setter, so getValueType may return a different
     * class over a cache's lifetime.
     */
    void setValueType(Class<V> valueType);

    long size();
    void each(int limit, Foreachor.Eachor<Map.Entry<K, V>> eachor);
    void each(int limit, K start, Foreachor.Eachor<Map.Entry<K, V>> eachor);
    void each(int limit, K start, boolean includeStart, boolean includeEnd, Foreachor.Eachor<Map.Entry<K, V>> eachor);
    void eachFuzzy(int limit, K start, Foreachor.Eachor<Map.Entry<K, V>> eachor);
    void eachFuzzy(int limit, K start, K end, Foreachor.Eachor<Map.Entry<K, V>> eachor);
    void eachFuzzy(int limit, K start, K end, boolean includeStart, boolean includeEnd, boolean reverse, Foreachor.Eachor<Map.Entry<K, V>> eachor);
    List<Map.Entry<K, V>> search(K start, int num);
    List<Map.Entry<K, V>> search(K start, K endExcludes, int num);
    List<Map.Entry<K, V>> search(K start, K endExcludes, boolean includeStart, boolean includeEnd, boolean reverse, int num);
    Iterator<Map.Entry<K, V>> iterator(int batchSize);
    Iterator<Map.Entry<K, V>> iterator(int batchSize, K lastKey);
    Iterator<Map.Entry<K, V>> iterator(int batchSize, K lastKey, boolean includeLastKey, boolean includeStart);
    Iterator<Map.Entry<K, V>> iteratorFuzzy(int batchSize, K fuzzyKey);
    Iterator<Map.Entry<K, V>> iteratorFuzzy(int batchSize, K startFuzzyKey, K endFuzzyKey);
    Iterator<Map.Entry<K, V>> iteratorFuzzy(int batchSize, K startFuzzyKey, K endFuzzyKey, boolean reverse, boolean includeStartFuzzyKey, boolean includeEnd);
    List<Map.Entry<K, V>> start(int num);
    /**
     * Up to size entries from startKey on, or from the first key with the prefix fuzzy, or from the
     * head when both are empty; strictMatch keeps to keys with the prefix.
     */
    List<Map.Entry<K, V>> select(K startKey, K fuzzy, int size);
    List<Map.Entry<K, V>> select(K startKey, K fuzzy, int size, boolean strictMatch);
    Passage<Map.Entry<K, V>> passage(K startExcludes, K endIncludes, int exepctNum, boolean randomMode);
    Passage<Map.Entry<K, V>> passage(K start, K end, int exepctNum, boolean randomMode, boolean includeStart);
    boolean contains(K key);
    V get(K key);
    <T> T get(K key, Class<T> valueType);
    Map<K, V> get(K[]keys);
    V getOne(K[]keys);
    <T> T getOne(K[]keys, Class<T> valueType);
    Map.Entry<K, V> getEntry(K key);
    List<Map.Entry<K, V>> getEntry(K[]keys);
    Map.Entry<K, V> getEntryOne(K[]keys);
    List<Map.Entry<K, V>> find(K keyPart, int nums);
    List<Map.Entry<K, V>> find(K keyPart, boolean searchTail, boolean searchAll, int nums);
    boolean set(K key, V value);
    int set(Map<K, V> keyValues);
    int set(List<Map.Entry<K, V>> keyValues);
    boolean remove(K key);
    int remove(K[]keys);
    int removeFuzzy(K fuzzyKey);
    void flush();
    long clear();
    /**
     * Copying works in both directions between two caches of the same key and value types, and
     * each direction returns the number of entries as a long.
     */
    long copyTo(Cache<K, V> dest);
    long copyFrom(Cache<K, V> src);
}
