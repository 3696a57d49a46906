/*
 * Declares a keyed queue: entries are pushed with a key and popped as Map.Entry, singly or by
 * count. Entries can also be read by key, singly or in bulk through arrays. Unlike Cache, it
 * offers no removal by key and no ordered traversal.
 */
package com.ralvitia.core.cache;

import java.util.List;
import java.util.Map;

public interface QueueCache<K, V> {
    void close();

    Class<K> getKeyType();
    Class<V> getValueType();

    long size();
    List<Map.Entry<K, V>> pop(int num);
    Map.Entry<K, V> pop();
    boolean contains(K key);
    V get(K key);
    <T> T get(K key, Class<T> valueType);
    Map<K, V> get(K[]keys);
    V getOne(K[]keys);
    <T> T getOne(K[]keys, Class<T> valueType);
    Map.Entry<K, V> getEntry(K key);
    List<Map.Entry<K, V>> getEntry(K[]keys);
    Map.Entry<K, V> getEntryOne(K[]keys);
    boolean push(K key, V value);
    int push(Map<K, V> keyValues);
    int push(List<Map.Entry<K, V>> keyValues);
    void flush();
    long clear();
}
