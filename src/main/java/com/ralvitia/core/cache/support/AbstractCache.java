/*
 * Holds the key and value types of a Cache and builds typed lookups, first-hit multi-key lookups,
 * fuzzy removal, batched traversal, iterators and paging from operations left to subclasses,
 * chiefly get, getEntry, remove, size, start, the four-argument find and the six-argument search.
 * Short overloads fill in defaults and call the longest form. Traversal fetches batchSize entries
 * at a time, remembering the last key of a full batch and querying again just past it. The
 * protected select picks start, each, eachFuzzy or a plain get depending on which keys are given
 * and the key type, and passage over-fetches through it to report whether more data follows.
 */
package com.ralvitia.core.cache.support;

import com.ralvitia.core.cache.Cache;
import com.ralvitia.core.cache.Passage;
import com.ralvitia.core.exception.CacheException;
import com.ralvitia.core.lang.CacheUtils;
import com.ralvitia.core.lang.Conver;
import com.ralvitia.core.util.Foreachor;
import com.ralvitia.core.util.RalvitiaUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * {@code Cache}基类
 *
 */
public abstract class AbstractCache<K, V> implements Cache<K, V> {

    /**key类型*/
    private Class<K> keyType;

    /**value类型*/
    private Class<V> valueType;

    /**
     * 构造方法
     *
     * @param keyType   key类型
     * @param valueType value类型
     */
    protected AbstractCache(Class<K> keyType, Class<V> valueType) {
        // Both types are validated before being kept; the key type later chooses between the
        // String-key fuzzy paths and the exact-key fallbacks.
        RalvitiaUtils.checkEmpty(keyType, "keyType");
        RalvitiaUtils.checkEmpty(valueType, "valueType");
        this.keyType = keyType;
        this.valueType = valueType;
    }

    @Override
    public Class<K> getKeyType() {
        return this.keyType;
    }

    @Override
    public Class<V> getValueType() {
        return this.valueType;
    }

    @Override
    public void setValueType(Class<V> type) {
        // The new type is validated first, then refused with CacheException whenever size() is
        // above zero, so the value type only changes on an empty cache.
        RalvitiaUtils.checkEmpty(type, "valueType");
        if (this.size() > 0) {
            throw new CacheException("The presence of data in the cache does not allow resetting 'valueType'.");
        }
        this.valueType = type;
    }

    @Override
    public <T> T get(K key, Class<T> type) {
        // type must be non-null even when the key is absent; a missing value returns null without
        // calling Conver.mapping.
        RalvitiaUtils.checkNull(type, "type");
        V value = this.get(key);
        if (value != null) {
            return Conver.mapping(type, value);
        }
        return null;
    }

    /**
     * Keys are tried in array order and null elements are skipped; the first non-null value wins.
     * For keys {null, "a", "b"} where only "b" is stored, get("a") gives null, get("b") hits and
     * the loop breaks. A null or empty array, or no hit at all, gives null.
     */
    @Override
    public V getOne(K keys[]) {
        if (RalvitiaUtils.isEmpty(keys)) {
            return null;
        }
        V rs = null;
        for (int i = 0; i < keys.length; i++) {
            K key = keys[i];
            if (key != null) {
                rs = this.get(key);
                if (rs != null) {
                    break;
                }
            }
        }
        return rs;
    }

    @Override
    public <T> T getOne(K keys[], Class<T> type) {
        // Unlike get(key, type), type is not checked here, and a null from getOne skips the
        // conversion.
        V value = this.getOne(keys);
        if (value != null) {
            return Conver.mapping(type, value);
        }
        return null;
    }

    /**
     * Same first-hit scan as getOne, except each key is tested with getEntry and the first
     * non-null entry is returned.
     */
    @Override
    public Map.Entry<K, V> getEntryOne(K keys[]) {
        if (RalvitiaUtils.isEmpty(keys)) {
            return null;
        }
        Map.Entry<K, V> entry = null;
        for (int i = 0; i < keys.length; i++) {
            K key = keys[i];
            if (key != null) {
                entry = this.getEntry(key);
                if (entry != null) {
                    break;
                }
            }
        }
        return entry;
    }

    @Override
    public int removeFuzzy(K fuzzy) {
        int r = 0;
        // An empty fuzzy value removes nothing and returns 0.
        if (RalvitiaUtils.isEmpty(fuzzy, false)) {
            return r;
        }
        // With String keys, matches are taken in batches of up to 100 through select with no start
        // key, and each batch is removed before the next select, which therefore begins again from
        // the first remaining match; the loop ends when select comes back empty. r counts only
        // removals that returned true.
        if (String.class.isAssignableFrom(this.getKeyType())) {
            List<Map.Entry<K, V>> rs = null;
            while (true) {
                rs = this.select(null, fuzzy, 100, true);
                if (RalvitiaUtils.isEmpty(rs)) {
                    break;
                }
                for (Map.Entry<K, V> entry : rs) {
                    if (this.remove(entry.getKey())) {
                        r++;
                    }
                }
            }
        } else {
            // For other key types fuzzy is used as an exact key, so at most one entry is removed.
            if (this.remove(fuzzy)) {
                r++;
            }
        }
        return r;
    }


    @Override
    public List<Map.Entry<K, V>> find(K key, int size) {
        return this.find(key, false, true, size);
    }

    @Override
    public List<Map.Entry<K, V>> search(K fuzzy, int size) {
        // Fills in a null start key with range false, contain true and desc true.
        return this.search(fuzzy, null, false, true, true, size);
    }

    @Override
    public List<Map.Entry<K, V>> search(K fuzzy, K endKey, int size) {
        // The second key goes in the startKey position of the six-argument search, with the same
        // defaults.
        return this.search(fuzzy, endKey, false, true, true, size);
    }

    @Override
    public void each(int size, Foreachor.Eachor<Map.Entry<K, V>> eachor) {
        this.each(size, null, false, true, eachor);
    }

    @Override
    public void each(int size, K startKey, Foreachor.Eachor<Map.Entry<K, V>> eachor) {
        this.each(size, startKey, false, true, eachor);
    }

    @Override
    public void each(int size, K startKey, final boolean range, final boolean contain, Foreachor.Eachor<Map.Entry<K, V>> eachor) {
        RalvitiaUtils.checkNull(eachor, "eachor");
        // A size below 1 falls back to batches of 50.
        if (size < 1) {
            size = 50;
        }
        final int batchSize = size;
        // A one-element array lets the anonymous loader update the remembered key, since captured
        // locals cannot be reassigned.
        final Object[] lastKeyAware = RalvitiaUtils.newArrayInstance(this.getKeyType(), 1);
        Foreachor.each(new Foreachor.LoaderEachor<Map.Entry<K, V>>() {
            @Override
            public Collection<Map.Entry<K, V>> load(int turn) {
                List<Map.Entry<K, V>> es = null;
                // The first load starts at the head through start, or at startKey through find
                // with the caller's range and contain; later loads call find from the remembered
                // key with range and contain both false.
                if (turn == 0) {
                    if (startKey == null) {
                        es = AbstractCache.this.start(batchSize);
                    } else {
                        es = AbstractCache.this.find(startKey, range, contain, batchSize);
                    }
                } else {
                    if (lastKeyAware[0] != null) {
                        es = AbstractCache.this.find((K) lastKeyAware[0], false, false, batchSize);
                    }
                }
                // Only a full batch records its last key for the next turn; a short or null batch
                // clears it, so the next load fetches nothing. With batchSize 50, batches of 50,
                // 50 and 12 give keys for turns 1 and 2 and none after the third.
                if (es != null && es.size() == batchSize) {
                    // 重置lastKeyAware
                    lastKeyAware[0] = es.get(es.size() - 1).getKey();
                } else {
                    lastKeyAware[0] = null;
                }
                return es;
            }

            public Foreachor.Status at(int turn, Foreachor.Position position, int index, Map.Entry<K, V> entry) {
                // A false from the caller's eachor stops the walk; otherwise an entry at position
                // END or ONLYONE with index below batchSize also stops it.
                if (!eachor.at(turn, entry)) {
                    return Foreachor.Status.BREAK;
                } else {
                    if ((position == Foreachor.Position.END || position == Foreachor.Position.ONLYONE) && index < batchSize) {
                        return Foreachor.Status.BREAK;
                    }
                    return Foreachor.Status.CONTINUE;
                }
            }
        });
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator(int size) {
        return this.iterator(size, null, false, true);
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator(int size, K startKey) {
        return this.iterator(size, startKey, false, true);
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator(int size, K startKey, boolean range, boolean contain) {
        if (size < 1) {
            size = 50;
        }
        return new CacheRecordIterator<K, V>(size, startKey, range, contain, this);
    }

    @Override
    public void eachFuzzy(int size, K fuzzy, Foreachor.Eachor<Map.Entry<K, V>> eachor) {
        // Fuzzy traversal defaults differ from each: range, contain and desc are all true.
        this.eachFuzzy(size, fuzzy, null, true, true, true, eachor);
    }

    @Override
    public void eachFuzzy(int size, K fuzzy, K startKey, Foreachor.Eachor<Map.Entry<K, V>> eachor) {
        this.eachFuzzy(size, fuzzy, startKey, true, true, true, eachor);
    }

    @Override
    public void eachFuzzy(int size, K fuzzy, K startKey, final boolean range, final boolean contain, final boolean desc, Foreachor.Eachor<Map.Entry<K, V>> eachor) {
        RalvitiaUtils.checkNull(eachor, "eachor");
        if (size < 1) {
            size = 50;
        }
        final int batchSize = size;
        final Object[] lastKeyAware = RalvitiaUtils.newArrayInstance(this.getKeyType(), 1);
        Foreachor.each(new Foreachor.LoaderEachor<Map.Entry<K, V>>() {
            @Override
            public Collection<Map.Entry<K, V>> load(int turn) {
                List<Map.Entry<K, V>> es = null;
                // Same batching as each, but every load goes through search: the first with the
                // caller's flags, later ones from the remembered key with range and contain false
                // and the caller's desc kept.
                if (turn == 0) {
                    es = AbstractCache.this.search(fuzzy, startKey, range, contain, desc, batchSize);
                } else {
                    if (lastKeyAware[0] != null) {
                        es = AbstractCache.this.search(fuzzy, (K) lastKeyAware[0], false, false, desc, batchSize);
                    }
                }
                if (es != null && es.size() == batchSize) {
                    // 重置lastKeyAware
                    lastKeyAware[0] = es.get(es.size() - 1).getKey();
                } else {
                    lastKeyAware[0] = null;
                }
                return es;
            }

            public Foreachor.Status at(int turn, Foreachor.Position position, int index, Map.Entry<K, V> entry) {
                if (!eachor.at(turn, entry)) {
                    return Foreachor.Status.BREAK;
                } else {
                    if ((position == Foreachor.Position.END || position == Foreachor.Position.ONLYONE) && index < batchSize) {
                        return Foreachor.Status.BREAK;
                    }
                    return Foreachor.Status.CONTINUE;
                }
            }
        });
    }

    @Override
    public Iterator<Map.Entry<K, V>> iteratorFuzzy(int size, K fuzzy) {
        return this.iteratorFuzzy(size, fuzzy, null, true, true, true);
    }

    @Override
    public Iterator<Map.Entry<K, V>> iteratorFuzzy(int size, K fuzzy, K startKey) {
        return this.iteratorFuzzy(size, fuzzy, startKey, true, true, true);
    }

    @Override
    public Iterator<Map.Entry<K, V>> iteratorFuzzy(int size, K fuzzy, K startKey, boolean range, boolean contain, boolean desc) {
        if (size < 1) {
            size = 50;
        }
        return new CacheRecordFuzzyIterator<K, V>(size, fuzzy, startKey, range, contain, desc, this);
    }

    @Override
    public List<Map.Entry<K, V>> select(K startKey, K fuzzy, int size) {
        // Defaults desc to true; the four-argument select then fixes containFirst to true.
        return this.select(startKey, fuzzy, size, true);
    }

    @Override
    public Passage<Map.Entry<K, V>> passage(K startKey, K fuzzy, int size, boolean containFirst) {
        return this.passage(startKey, fuzzy, size, containFirst, true);
    }

    @Override
    public List<Map.Entry<K, V>> select(K startKey, K fuzzy, int size, boolean desc) {
        return this.select(startKey, fuzzy, size, true, desc);
    }

    @Override
    public Passage<Map.Entry<K, V>> passage(K startKey, K fuzzy, int size, boolean containFirst, boolean desc) {
        // A size below 1 gives an empty page with hasMore false.
        if (size < 1) {
            return new Passage<Map.Entry<K, V>>(new ArrayList<Map.Entry<K, V>>(), false);
        }
        boolean isStartKeyEmpty = RalvitiaUtils.isEmpty(startKey, false);
        boolean isFuzzyEmpty = RalvitiaUtils.isEmpty(fuzzy, false);
        // 如果startKey为空，则containFirst视为true
        if (isStartKeyEmpty) {
            // Without a start key there is no first record to skip, so it is always included.
            containFirst = true;
        }
        List<Map.Entry<K, V>> rs = null;
        boolean hasMore = false;
        // One extra record is fetched to detect more data. With size 10 and no start key, realSize
        // is 11; if 11 come back, hasMore is true and the 11th is dropped. With a start key and
        // containFirst false, realSize is 12 but select skips the first record, so at most 11
        // return; fullCount is 11 and a full result again drops to 10.
        if (isFuzzyEmpty || String.class.isAssignableFrom(this.getKeyType())) {
            // 如果fuzzy为空或者key是String类型的情况下，使用如下方式
            // 若startKey为空，则无论containFist的值为true还是false，均可按照如下方式取得结果
            // 若startKey非空，则需要比期望值多取一个作为后续查询的key值,前提是containFist为false
            int realSize = size + 1;
            if (!isStartKeyEmpty && !containFirst) {
                realSize = size + 2;
            }
            rs = this.select(startKey, fuzzy, realSize, containFirst, desc);
            // containFirst为false时首条记录不计入结果
            int fullCount = realSize;
            if (!isStartKeyEmpty && !containFirst) {
                fullCount = realSize - 1;
            }
            if (rs.size() == fullCount) {
                hasMore = true;
            }
            if (hasMore && rs.size() > 0) {
                rs.remove(rs.size() - 1);
            }
        } else {
            // For a non-String key with a fuzzy value, exactly size entries are requested and
            // hasMore stays false.
            rs = this.select(startKey, fuzzy, size, true, desc);
        }
        return new Passage<Map.Entry<K, V>>(rs, hasMore);
    }

    protected List<Map.Entry<K, V>> select(K startKey, K fuzzy, int size, boolean containFirst, boolean desc) {
        // A size below 1 returns an empty list before any lookup.
        if (size < 1) {
            return new ArrayList<Map.Entry<K, V>>();
        }
        boolean isStartKeyEmpty = RalvitiaUtils.isEmpty(startKey, false);
        boolean isFuzzyEmpty = RalvitiaUtils.isEmpty(fuzzy, false);
        List<Map.Entry<K, V>> rs = null;
        if (isStartKeyEmpty && isFuzzyEmpty) {
            // With neither key given, the result is the first size entries from start.
            rs = this.start(size);
        } else if (!isStartKeyEmpty && isFuzzyEmpty) {
            rs = new ArrayList<Map.Entry<K, V>>();
            final List<Map.Entry<K, V>> list = rs;
            // With a start key only, the walk begins at startKey inclusive; the entry seen at turn
            // 0 is dropped when containFirst is false, and the callback stops once turn + 1
            // reaches size.
            this.each(size, startKey, false, true, new Foreachor.Eachor<Map.Entry<K, V>>() {
                @Override
                public boolean at(int turn, Map.Entry<K, V> entry) {
                    if (containFirst || turn > 0) {
                        list.add(entry);
                    }
                    return (turn + 1) < size;
                }
            });
        } else {
            rs = new ArrayList<Map.Entry<K, V>>();
            // A fuzzy value is present here. Ascending order, or any String key, walks with
            // eachFuzzy, using a range only when there is no start key.
            if (!desc || String.class.isAssignableFrom(this.getKeyType())) {
                final List<Map.Entry<K, V>> list = rs;
                Foreachor.Eachor<Map.Entry<K, V>> eachor = new Foreachor.Eachor<Map.Entry<K, V>>() {
                    @Override
                    public boolean at(int turn, Map.Entry<K, V> entry) {
                        if (containFirst || turn > 0) {
                            list.add(entry);
                        }
                        return (turn + 1) < size;
                    }
                };
                if (isFuzzyEmpty) {
                    this.each(size, startKey, false, true, eachor);
                } else {
                    this.eachFuzzy(size, fuzzy, startKey, isStartKeyEmpty, true, desc, eachor);
                }
            } else {
                // Descending with a non-String key does an exact lookup instead: startKey when it
                // is non-null, otherwise fuzzy, yielding at most one entry.
                V value = null;
                K key = startKey;
                if (startKey != null) {
                    value = this.get(startKey);
                } else {
                    value = this.get(fuzzy);
                    key = fuzzy;
                }
                if (value != null) {
                    rs.add(new SimpleEntry<K, V>(key, value));
                }
            }
        }
        return rs;
    }

    @Override
    public long copyFrom(Cache<K, V> cache) {
        // A null or empty source copies nothing and returns 0; otherwise the source's copyTo
        // writes into this cache and its count is returned.
        if (cache == null || cache.size() == 0) {
            // 无数据,直接返回结果
            return 0;
        }
        return cache.copyTo(this);
    }

    @Override
    public long copyTo(Cache<K, V> cache) {
        // A null target or an empty cache returns 0 before CacheUtils.copy is called with this
        // cache as source.
        if (cache == null || this.size() == 0) {
            // 无数据,直接返回结果
            return 0;
        }
        return CacheUtils.copy(this, cache);
    }


}
