/*
 * Backs the map cache with a TreeMap so keys stay sorted, by the given comparator or by natural
 * order, optionally reversed. The constructor builds the map and registers it through setMap;
 * start reads it through getMap, while find and search read it through the treeMap field. find
 * walks the tail of the map from a start key, and search does prefix matching for String keys and
 * exact matching for any other key type. Every returned entry is a new SimpleEntry pair, not the
 * map's own entry.
 */
package com.ralvitia.core.cache.support;

import com.ralvitia.core.util.DefaultComparator;
import com.ralvitia.core.util.ReverseComparator;
import com.ralvitia.core.util.RalvitiaUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * TreeMap缓存
 *
 * @param <K>
 * @param <V>
 */
public class TreeMapCache<K, V> extends AbstractMapCache<K, V> {
    private TreeMap<K, V> treeMap;

    /**
     * @param keyType   key类型
     * @param valueType value类型
     */
    public TreeMapCache(Class<K> keyType, Class<V> valueType) {
        this(keyType, valueType, null, true);
    }

    /**
     * @param keyType   key类型
     * @param valueType value类型
     * @param ascending 是否升序
     */
    public TreeMapCache(Class<K> keyType, Class<V> valueType, boolean ascending) {
        this(keyType, valueType, null, ascending);
    }

    /**
     * @param keyType       key类型
     * @param valueType     value类型
     * @param keyComparator key比较器
     */
    public TreeMapCache(Class<K> keyType, Class<V> valueType, Comparator<K> keyComparator) {
        this(keyType, valueType, keyComparator, true);
    }

    /**
     * @param keyType       key类型
     * @param valueType     value类型
     * @param keyComparator key比较器
     * @param ascending     是否升序
     */
    public TreeMapCache(Class<K> keyType, Class<V> valueType, Comparator<K> keyComparator, boolean ascending) {
        // The parent gets no map yet because the comparator must be settled first; the TreeMap is
        // created below and handed over by setMap.
        super(keyType, valueType, null, keyComparator);
        Comparator<K> comparator = getKeyComparator();
        if (!ascending) {
            // For descending order a missing comparator is replaced with DefaultComparator before
            // reversing. The reversed comparator is stored back so that getKeyComparator and
            // newInstance follow the same order as the map.
            comparator = comparator == null ? new DefaultComparator<K>() : comparator;
            comparator = new ReverseComparator<K>(comparator);
            setKeyComparator(comparator);
        }
        // When ascending with no comparator this is null, so the TreeMap uses the keys' natural
        // ordering.
        this.treeMap = new TreeMap<K, V>(comparator);
        setMap(treeMap);
    }

    @Override
    protected Map<K, V> newInstance() {
        return new TreeMap<K, V>(getKeyComparator());
    }

    @Override
    public List<Map.Entry<K, V>> start(int size) {
        List<Map.Entry<K, V>> result = new ArrayList<Map.Entry<K, V>>();
        if (size <= 0) {
            return result;
        }
        Iterator<Map.Entry<K, V>> iterator = getMap().entrySet().iterator();
        for (int i = 0; i < size && iterator.hasNext(); i++) {
            Map.Entry<K, V> each = iterator.next();
            result.add(new SimpleEntry<K, V>(each.getKey(), each.getValue()));
        }
        return result;
    }

    /********************************************************* 数据查询 *********************************************************/
    @Override
    public List<Map.Entry<K, V>> find(K startKey, boolean containAll, boolean containStart, int size) {
        List<Map.Entry<K, V>> result = new ArrayList<Map.Entry<K, V>>();
        // A null start key or a size of zero or less gives an empty list.
        if (startKey == null || size <= 0) {
            return result;
        }
        // With containAll false the start key itself must be present; with true the walk starts
        // wherever the key would fall.
        if (!containAll) {
            if (!treeMap.containsKey(startKey)) {
                return result;
            }
        }
        // tailMap follows the map's comparator, so a descending cache walks toward keys that sort
        // earlier under the unreversed comparator. For example, ascending keys 1, 2, 3 with start
        // 2, containStart false and size 5 yield only 3.
        Iterator<Map.Entry<K, V>> iterator = treeMap.tailMap(startKey, containStart).entrySet().iterator();
        for (int i = 0; i < size && iterator.hasNext(); i++) {
            Map.Entry<K, V> each = iterator.next();
            result.add(new SimpleEntry<K, V>(each.getKey(), each.getValue()));
        }
        return result;
    }

    @Override
    public List<Map.Entry<K, V>> search(K fuzzyKey, K startKey, boolean containAll, boolean containStart, boolean strictMatch, int size) {
        List<Map.Entry<K, V>> result = new ArrayList<Map.Entry<K, V>>();
        if (RalvitiaUtils.isEmpty(fuzzyKey, false) || size <= 0) {
            return result;
        }
        boolean offsetEmpty = RalvitiaUtils.isEmpty(startKey, false);
        // String keys use prefix matching; keys of any other type match only the fuzzy key
        // exactly.
        if (String.class.isAssignableFrom(getKeyType())) {
            // 字符串类型
            String fuzzyStr = (String) fuzzyKey;
            // With strictMatch, a start key outside the prefix cannot begin a run of matches, so
            // the result is empty at once.
            if (!offsetEmpty && strictMatch && ((String) startKey).startsWith(fuzzyStr) == false) {
                return result;
            }
            Iterator<Map.Entry<K, V>> iterator = null;
            if (offsetEmpty) {
                // Without a start key and with containAll false, the prefix must itself be a key.
                if (!containAll) {
                    if (!treeMap.containsKey(fuzzyKey)) {
                        return result;
                    }
                }
                // With no start key the walk begins at the first key of the prefix's run in map
                // order: the prefix itself when ascending, its last extension when descending.
                K first = fuzzyKey;
                for (K k : treeMap.headMap(fuzzyKey, true).descendingKeySet()) {
                    if (!((String) k).startsWith(fuzzyStr)) break;
                    first = k;
                }
                iterator = treeMap.tailMap(first, true).entrySet().iterator();
            } else {
                if (!containAll) {
                    if (!treeMap.containsKey(startKey)) {
                        return result;
                    }
                }
                iterator = treeMap.tailMap(startKey, containStart).entrySet().iterator();
            }
            for (int i = 0; i < size && iterator.hasNext(); i++) {
                Map.Entry<K, V> each = iterator.next();
                String key = (String) each.getKey();
                // Keys sharing a prefix sit together (after the prefix when ascending, before it
                // when descending), so the first key without it ends the run. Example: prefix "ab"
                // over "aa", "ab", "abc", "b" yields "ab", "abc" (descending: "abc", "ab").
                // Without strictMatch, later keys are added whatever their prefix.
                if (strictMatch && !key.startsWith(fuzzyStr)) {
                    break;
                }
                result.add(new SimpleEntry<K, V>(each.getKey(), each.getValue()));
            }
        } else {
            // 其他类型
            if (offsetEmpty) {
                if (treeMap.containsKey(fuzzyKey)) {
                    result.add(new SimpleEntry<K, V>(fuzzyKey, treeMap.get(fuzzyKey)));
                }
            } else {
                if (containAll) {
                    // 大于等于offset的第一个元素
                    Map.Entry<K, V> entry = treeMap.ceilingEntry(startKey);
                    // Keeps the ceiling entry only if compare says it equals fuzzyKey. If it also
                    // equals startKey, it is kept only when containStart is set. For example, keys
                    // 5 and 7 with fuzzy 7 and start 6 give 7, but start 7 with containStart false
                    // gives nothing.
                    if (entry != null) {
                        K key = entry.getKey();
                        if (compare(key, fuzzyKey) == 0) {
                            if (containStart || compare(key, startKey) != 0) {
                                result.add(new SimpleEntry<K, V>(key, entry.getValue()));
                            }
                        }
                    }
                } else {
                    // With containAll false, a match needs containStart and a start key equal to
                    // fuzzyKey, and that key must be present.
                    if (containStart && compare(startKey, fuzzyKey) == 0) {
                        // 完全匹配offset和fuzzy
                        if (treeMap.containsKey(fuzzyKey)) {
                            result.add(new SimpleEntry<K, V>(fuzzyKey, treeMap.get(fuzzyKey)));
                        }
                    }
                }
            }
        }
        // Non-string keys produce at most one entry, so size only matters in being positive.
        return result;
    }
}
