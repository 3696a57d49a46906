/*
 * Wraps another Cache and forwards every call to it, holding a monitor on one lock object around
 * writes, range queries, traversals, iterator creation, copying, flush and close. Simple lookups
 * such as size, contains, get and getEntry go straight through without the lock. The lock is
 * either supplied by the caller or, when null, a fresh private Object, so several wrappers can
 * share one lock or each keep its own. Java monitors are reentrant, so a callback or copy that
 * writes back through this same wrapper while the lock is held does not block its own thread.
 */
package com.ralvitia.core.cache.pipe;

import com.ralvitia.core.cache.Cache;
import com.ralvitia.core.cache.Passage;
import com.ralvitia.core.lang.CacheUtils;
import com.ralvitia.core.util.Foreachor;
import com.ralvitia.core.util.RalvitiaUtils;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 线程安全的写缓存，通过持有{@code Cache}对象，对方法调用加锁的方式，达到线程安全的目的。
 * <ol>
 * 根据使用的锁类型，可以列为两类
 *      <li>共用对象锁</li>
 *      <li>局部对象锁(默认)</li>
 * </ol>
 * 加锁的方法使用的锁均为{@code syncobj}对象，读取类方法不加锁。
 */
public class SafetyWriteCache<K, V> implements Cache<K, V> {
    /**持有的缓存对象*/
    private Cache<K, V> cache;
    /**使用的同步锁对象*/
    private final Object syncobj;

    /**
     * 构造方法, 默认使用局部对象锁。
     * @param cache 需要被代理的缓存对象
     */
    public SafetyWriteCache(Cache<K, V> cache) {
        // Passing null selects the private-lock branch of the two-argument constructor.
        this(cache, null);
    }

    /**
     * 构造方法, 也可指定同步锁。
     * @param cache   需要被代理的缓存对象
     * @param syncobj 同步锁对象
     */
    public SafetyWriteCache(Cache<K, V> cache, Object syncobj) {
        // The delegate is checked by RalvitiaUtils.checkEmpty under the name "cache" before it is
        // stored; every method later dereferences it without further checks.
        RalvitiaUtils.checkEmpty(cache, "cache");
        this.cache = cache;
        // A null lock gets a new Object owned by this wrapper alone, so it only orders calls made
        // through this instance; giving the same object to several wrappers makes their locked
        // calls exclude each other.
        if (syncobj == null) {
            this.syncobj = new Object();
        } else {
            this.syncobj = syncobj;
        }
    }

    /**
     * Like size, contains and the get, getOne and getEntry overloads below, this read forwards
     * without taking syncobj, so it can overlap a locked write; what it observes then depends on
     * the wrapped cache.
     */
    @Override
    public Class<K> getKeyType() {
        return this.cache.getKeyType();
    }

    @Override
    public Class<V> getValueType() {
        return this.cache.getValueType();
    }

    /**
     * Locked so that a delegate which checks its size before changing the type, as AbstractCache
     * does, cannot have an entry added by another writer through this wrapper between that check
     * and the change.
     */
    @Override
    public void setValueType(Class<V> type) {
        synchronized (this.syncobj) {
            this.cache.setValueType(type);
        }
    }

    @Override
    public long size() {
        return this.cache.size();
    }

    @Override
    public boolean contains(K key) {
        return this.cache.contains(key);
    }

    @Override
    public V get(K key) {
        return this.cache.get(key);
    }

    @Override
    public <T> T get(K key, Class<T> type) {
        return this.cache.get(key, type);
    }

    @Override
    public Map.Entry<K, V> getEntry(K key) {
        return this.cache.getEntry(key);
    }

    @Override
    public V getOne(K[] keys) {
        return this.cache.getOne(keys);
    }

    @Override
    public <T> T getOne(K[] keys, Class<T> type) {
        return this.cache.getOne(keys, type);
    }

    @Override
    public Map.Entry<K, V> getEntryOne(K[] keys) {
        return this.cache.getEntryOne(keys);
    }

    @Override
    public Map<K, V> get(K[] keys) {
        return this.cache.get(keys);
    }

    @Override
    public List<Map.Entry<K, V>> getEntry(K[] keys) {
        return this.cache.getEntry(keys);
    }

    /**
     * Every write holds syncobj for the whole delegate call, so the boolean or count it returns
     * belongs to that one call with no other locked operation interleaved.
     */
    @Override
    public boolean set(K key, V value) {
        synchronized (this.syncobj) {
            return this.cache.set(key, value);
        }
    }

    @Override
    public int set(Map<K, V> map) {
        synchronized (this.syncobj) {
            return this.cache.set(map);
        }
    }

    @Override
    public int set(List<Map.Entry<K, V>> entries) {
        synchronized (this.syncobj) {
            return this.cache.set(entries);
        }
    }

    @Override
    public boolean remove(K key) {
        synchronized (this.syncobj) {
            return this.cache.remove(key);
        }
    }

    @Override
    public int remove(K[] keys) {
        synchronized (this.syncobj) {
            return this.cache.remove(keys);
        }
    }

    @Override
    public int removeFuzzy(K fuzzy) {
        synchronized (this.syncobj) {
            return this.cache.removeFuzzy(fuzzy);
        }
    }

    @Override
    public long clear() {
        synchronized (this.syncobj) {
            return this.cache.clear();
        }
    }

    /**
     * Range queries are locked too, so a batch is assembled without a write through this wrapper
     * landing in the middle of it.
     */
    @Override
    public List<Map.Entry<K, V>> start(int size) {
        synchronized (this.syncobj) {
            return this.cache.start(size);
        }
    }

    @Override
    public List<Map.Entry<K, V>> find(K key, int size) {
        synchronized (this.syncobj) {
            return this.cache.find(key, size);
        }
    }

    @Override
    public List<Map.Entry<K, V>> find(K key, boolean range, boolean contain, int size) {
        synchronized (this.syncobj) {
            return this.cache.find(key, range, contain, size);
        }
    }

    @Override
    public List<Map.Entry<K, V>> search(K startKey, int size) {
        synchronized (this.syncobj) {
            return this.cache.search(startKey, size);
        }
    }

    @Override
    public List<Map.Entry<K, V>> search(K startKey, K endKey, int size) {
        synchronized (this.syncobj) {
            return this.cache.search(startKey, endKey, size);
        }
    }

    @Override
    public List<Map.Entry<K, V>> search(K fuzzy, K startKey, boolean fuzzyMatch, boolean desc, boolean contain, int size) {
        synchronized (this.syncobj) {
            return this.cache.search(fuzzy, startKey, fuzzyMatch, desc, contain, size);
        }
    }

    /**
     * The callback is null-checked before the lock is taken; the lock is then held for the entire
     * traversal, including every eachor call, so other threads' locked calls wait until the walk
     * finishes.
     */
    @Override
    public void each(int size, Foreachor.Eachor<Map.Entry<K, V>> eachor) {
        RalvitiaUtils.checkNull(eachor, "eachor");
        synchronized (this.syncobj) {
            this.cache.each(size, eachor);
        }
    }

    @Override
    public void each(int size, K startKey, Foreachor.Eachor<Map.Entry<K, V>> eachor) {
        RalvitiaUtils.checkNull(eachor, "eachor");
        synchronized (this.syncobj) {
            this.cache.each(size, startKey, eachor);
        }
    }

    @Override
    public void each(int size, K startKey, boolean range, boolean contain, Foreachor.Eachor<Map.Entry<K, V>> eachor) {
        RalvitiaUtils.checkNull(eachor, "eachor");
        synchronized (this.syncobj) {
            this.cache.each(size, startKey, range, contain, eachor);
        }
    }

    @Override
    public void eachFuzzy(int size, K fuzzy, Foreachor.Eachor<Map.Entry<K, V>> eachor) {
        RalvitiaUtils.checkNull(eachor, "eachor");
        synchronized (this.syncobj) {
            this.cache.eachFuzzy(size, fuzzy, eachor);
        }
    }

    @Override
    public void eachFuzzy(int size, K fuzzy, K startKey, Foreachor.Eachor<Map.Entry<K, V>> eachor) {
        RalvitiaUtils.checkNull(eachor, "eachor");
        synchronized (this.syncobj) {
            this.cache.eachFuzzy(size, fuzzy, startKey, eachor);
        }
    }

    @Override
    public void eachFuzzy(int size, K fuzzy, K startKey, boolean range, boolean contain, boolean desc, Foreachor.Eachor<Map.Entry<K, V>> eachor) {
        RalvitiaUtils.checkNull(eachor, "eachor");
        synchronized (this.syncobj) {
            this.cache.eachFuzzy(size, fuzzy, startKey, range, contain, desc, eachor);
        }
    }

    /**
     * Only the creation of the iterator happens under the lock; the returned iterator is consumed
     * after the synchronized block has exited.
     */
    @Override
    public Iterator<Map.Entry<K, V>> iterator(int size) {
        synchronized (this.syncobj) {
            return this.cache.iterator(size);
        }
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator(int size, K startKey) {
        synchronized (this.syncobj) {
            return this.cache.iterator(size, startKey);
        }
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator(int size, K startKey, boolean range, boolean contain) {
        synchronized (this.syncobj) {
            return this.cache.iterator(size, startKey, range, contain);
        }
    }

    @Override
    public Iterator<Map.Entry<K, V>> iteratorFuzzy(int size, K fuzzy) {
        synchronized (this.syncobj) {
            return this.cache.iteratorFuzzy(size, fuzzy);
        }
    }

    @Override
    public Iterator<Map.Entry<K, V>> iteratorFuzzy(int size, K fuzzy, K startKey) {
        synchronized (this.syncobj) {
            return this.cache.iteratorFuzzy(size, fuzzy, startKey);
        }
    }

    @Override
    public Iterator<Map.Entry<K, V>> iteratorFuzzy(int size, K fuzzy, K startKey, boolean range, boolean contain, boolean desc) {
        synchronized (this.syncobj) {
            return this.cache.iteratorFuzzy(size, fuzzy, startKey, range, contain, desc);
        }
    }

    @Override
    public List<Map.Entry<K, V>> select(K startKey, K fuzzy, int size) {
        synchronized (this.syncobj) {
            return this.cache.select(startKey, fuzzy, size);
        }
    }

    /**
     * The page and its has-more flag both come from a single locked delegate call.
     */
    @Override
    public Passage<Map.Entry<K, V>> passage(K startKey, K fuzzy, int size, boolean containFirst) {
        synchronized (this.syncobj) {
            return this.cache.passage(startKey, fuzzy, size, containFirst);
        }
    }

    @Override
    public List<Map.Entry<K, V>> select(K startKey, K fuzzy, int size, boolean desc) {
        synchronized (this.syncobj) {
            return this.cache.select(startKey, fuzzy, size, desc);
        }
    }

    @Override
    public Passage<Map.Entry<K, V>> passage(K startKey, K fuzzy, int size, boolean containFirst, boolean desc) {
        synchronized (this.syncobj) {
            return this.cache.passage(startKey, fuzzy, size, containFirst, desc);
        }
    }

    /**
     * A null or empty source returns 0 before locking; otherwise the source's copyTo gets this
     * wrapper as target, so any writes it makes go through this class's set methods, whose
     * synchronized blocks re-enter the monitor this thread already holds.
     */
    @Override
    public long copyFrom(Cache<K, V> cache) {
        if (cache == null || cache.size() == 0) {
            // 无数据,直接返回结果
            return 0;
        }
        synchronized (this.syncobj) {
            return cache.copyTo(this);
        }
    }

    /**
     * The emptiness test uses this wrapper's own unlocked size. CacheUtils.copy receives the
     * wrapper, not the delegate, as source, so any calls it makes on the source pass through this
     * class's methods while syncobj is already held.
     */
    @Override
    public long copyTo(Cache<K, V> cache) {
        if (cache == null || this.size() == 0) {
            // 无数据,直接返回结果
            return 0;
        }
        synchronized (this.syncobj) {
            return CacheUtils.copy(this, cache);
        }
    }

    /**
     * flush and close share the write lock, so neither runs while a locked write through this
     * wrapper is in progress.
     */
    @Override
    public void flush() {
        synchronized (this.syncobj) {
            this.cache.flush();
        }
    }

    @Override
    public void close() {
        synchronized (this.syncobj) {
            this.cache.close();
        }
    }

    /**
     * Java serialization calls this private hook; holding syncobj while the default fields,
     * including the delegate, are written keeps locked writes through this wrapper from running
     * during that time.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        synchronized (this.syncobj) {
            s.defaultWriteObject();
        }
    }


}
