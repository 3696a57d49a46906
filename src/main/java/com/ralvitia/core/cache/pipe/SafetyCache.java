/*
 * Guards a wrapped Cache so that every call through this wrapper runs while holding one monitor,
 * syncobj, and the wrapped operations therefore run one at a time across threads. Each method
 * takes the lock and forwards its arguments and result unchanged. Passing the same syncobj to
 * several wrappers, SafetyQueue included, makes all of them mutually exclusive. The each and
 * eachFuzzy forms keep the lock for the entire call, while the iterator forms hold it only while
 * the iterator is created.
 */
package com.ralvitia.core.cache.pipe;

import com.ralvitia.core.cache.Cache;
import com.ralvitia.core.cache.Passage;
import com.ralvitia.core.lang.CacheUtils;
import com.ralvitia.core.util.Foreachor.Eachor;
import com.ralvitia.core.util.RalvitiaUtils;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 顺序安全代理，所有操作均为顺序操作，通过Synchronized实现<br>
 * <b>注意:</b>each操作，对其所有操作均不可中断
 *
 */
public class SafetyCache<K, V> implements Cache<K, V> {

    /**
     * Wrapped cache; it is only ever touched inside a synchronized block on syncobj.
     */
    private Cache<K, V> cache;
    /**
     * Monitor every method locks. When supplied by the caller, any other code synchronizing on the
     * same object is excluded as well.
     */
    private final Object syncobj;

    public SafetyCache(Cache<K, V> cache) {
        this(cache, null);
    }

    /**
     * cache must pass RalvitiaUtils.checkEmpty. A null syncobj is replaced by a fresh Object private
     * to this instance.
     */
    public SafetyCache(Cache<K, V> cache, Object syncobj) {
        RalvitiaUtils.checkEmpty(cache, "cache");
        this.cache = cache;
        if (syncobj == null) {
            syncobj = new Object();
        }
        this.syncobj = syncobj;
    }

    @Override
    public Class<K> getKeyType() {
        // Even plain getters take the lock, so a reader waits while another thread is inside a
        // long each or copy.
        synchronized (syncobj) {
            return cache.getKeyType();
        }
    }

    @Override
    public Class<V> getValueType() {
        synchronized (syncobj) {
            return cache.getValueType();
        }
    }

    @Override
    public void setValueType(Class<V> valueType) {
        synchronized (syncobj) {
            cache.setValueType(valueType);
        }
    }

    @Override
    public long size() {
        synchronized (syncobj) {
            return cache.size();
        }
    }

    @Override
    public boolean contains(K key) {
        synchronized (syncobj) {
            return cache.contains(key);
        }
    }

    @Override
    public V get(K key) {
        synchronized (syncobj) {
            return cache.get(key);
        }
    }

    @Override
    public <T> T get(K key, Class<T> valueType) {
        synchronized (syncobj) {
            return cache.get(key, valueType);
        }
    }

    @Override
    public Entry<K, V> getEntry(K key) {
        synchronized (syncobj) {
            return cache.getEntry(key);
        }
    }

    @Override
    public V getOne(K[] keys) {
        // The whole multi-key probe runs in a single lock hold, so no write through syncobj can
        // land between the individual key lookups.
        synchronized (syncobj) {
            return cache.getOne(keys);
        }
    }

    @Override
    public <T> T getOne(K[] keys, Class<T> valueType) {
        synchronized (syncobj) {
            return cache.getOne(keys, valueType);
        }
    }

    @Override
    public Entry<K, V> getEntryOne(K[] keys) {
        synchronized (syncobj) {
            return cache.getEntryOne(keys);
        }
    }

    @Override
    public Map<K, V> get(K[] keys) {
        // Bulk reads are answered in one lock hold and reflect a single moment with respect to
        // other syncobj holders.
        synchronized (syncobj) {
            return cache.get(keys);
        }
    }

    @Override
    public List<Entry<K, V>> getEntry(K[] keys) {
        synchronized (syncobj) {
            return cache.getEntry(keys);
        }
    }

    @Override
    public boolean set(K key, V value) {
        synchronized (syncobj) {
            return cache.set(key, value);
        }
    }

    @Override
    public int set(Map<K, V> map) {
        synchronized (syncobj) {
            // The whole batch is written in one hold, so readers going through syncobj never
            // observe a partly written map or list.
            return cache.set(map);
        }
    }

    @Override
    public int set(List<Entry<K, V>> list) {
        synchronized (syncobj) {
            return cache.set(list);
        }
    }

    @Override
    public boolean remove(K key) {
        synchronized (syncobj) {
            return cache.remove(key);
        }
    }

    @Override
    public int remove(K[] keys) {
        synchronized (syncobj) {
            return cache.remove(keys);
        }
    }

    @Override
    public int removeFuzzy(K key) {
        synchronized (syncobj) {
            return cache.removeFuzzy(key);
        }
    }

    @Override
    public long clear() {
        // clear waits for any running operation on syncobj and blocks new ones until it finishes.
        synchronized (syncobj) {
            return cache.clear();
        }
    }

    @Override
    public List<Entry<K, V>> start(int limit) {
        synchronized (syncobj) {
            return cache.start(limit);
        }
    }

    @Override
    public List<Entry<K, V>> find(K start, int limit) {
        synchronized (syncobj) {
            return cache.find(start, limit);
        }
    }

    @Override
    public List<Entry<K, V>> find(K start, boolean includeStart,
            boolean desc, int limit) {
        synchronized (syncobj) {
            return cache.find(start, includeStart, desc, limit);
        }
    }

	@Override
	public List<Entry<K, V>> search(K start, int limit) {
        synchronized (syncobj) {
            return cache.search(start, limit);
        }
	}

    @Override
    public List<Entry<K, V>> search(K start, K end, int limit) {
        synchronized (syncobj) {
            return cache.search(start, end, limit);
        }
    }

    @Override
    public List<Entry<K, V>> search(K start, K end, boolean includeStart,
            boolean includeEnd, boolean desc, int limit) {
        synchronized (syncobj) {
            return cache.search(start, end, includeStart, includeEnd, desc, limit);
        }
    }

    @Override
    public void each(int batch, Eachor<Entry<K, V>> eachor) {
        // eachor is checked before locking, so a null callback fails without waiting for or
        // holding the lock.
        RalvitiaUtils.checkNull(eachor, "eachor");
        // The lock is held for the entire walk, so a slow eachor blocks every other call on
        // syncobj. An eachor that calls back into this wrapper on the same thread does not
        // deadlock, because Java monitors are reentrant.
        synchronized (syncobj) {
            cache.each(batch, eachor);
        }
    }

    @Override
    public void each(int batch, K start, Eachor<Entry<K, V>> eachor) {
        RalvitiaUtils.checkNull(eachor, "eachor");
        synchronized (syncobj) {
            cache.each(batch, start, eachor);
        }
    }

    @Override
    public void each(int batch, K start, boolean desc, boolean all, Eachor<Entry<K, V>> eachor) {
        RalvitiaUtils.checkNull(eachor, "eachor");
        synchronized (syncobj) {
            cache.each(batch, start, desc, all, eachor);
        }
    }

    @Override
    public void eachFuzzy(int batch, K start, Eachor<Entry<K, V>> eachor) {
        RalvitiaUtils.checkNull(eachor, "eachor");
        synchronized (syncobj) {
            cache.eachFuzzy(batch, start, eachor);
        }
    }

    @Override
    public void eachFuzzy(int batch, K start, K end, Eachor<Entry<K, V>> eachor) {
        RalvitiaUtils.checkNull(eachor, "eachor");
        synchronized (syncobj) {
            cache.eachFuzzy(batch, start, end, eachor);
        }
    }

    @Override
    public void eachFuzzy(int batch, K start, K end, boolean incStart, boolean incEnd, boolean desc, Eachor<Entry<K, V>> eachor) {
        RalvitiaUtils.checkNull(eachor, "eachor");
        synchronized (syncobj) {
            cache.eachFuzzy(batch, start, end, incStart, incEnd, desc, eachor);
        }
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator(int batch) {
        // Creating the iterator holds syncobj; the batches it loads later read the wrapped cache
        // without it.
        synchronized (syncobj) {
            return cache.iterator(batch);
        }
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator(int batch, K start) {
        // Like every iterator form, only the creation of the iterator is guarded by syncobj.
        synchronized (syncobj) {
            return cache.iterator(batch, start);
        }
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator(int batch, K start, boolean desc, boolean all) {
        synchronized (syncobj) {
            return cache.iterator(batch, start, desc, all);
        }
    }

    @Override
    public Iterator<Map.Entry<K, V>> iteratorFuzzy(int batch, K start) {
        synchronized (syncobj) {
            return cache.iteratorFuzzy(batch, start);
        }
    }

    @Override
    public Iterator<Map.Entry<K, V>> iteratorFuzzy(int batch, K start, K end) {
        synchronized (syncobj) {
            return cache.iteratorFuzzy(batch, start, end);
        }
    }

    @Override
    public Iterator<Map.Entry<K, V>> iteratorFuzzy(int batch, K start, K end, boolean incStart, boolean incEnd, boolean desc) {
        synchronized (syncobj) {
            return cache.iteratorFuzzy(batch, start, end, incStart, incEnd, desc);
        }
    }

	@Override
	public List<Entry<K, V>> select(K start, K key, int limit) {
        synchronized (syncobj) {
            return cache.select(start, key, limit);
        }
	}

	@Override
    public Passage<Entry<K, V>> passage(K start, K key, int limit, boolean desc) {
        synchronized (syncobj) {
            return cache.passage(start, key, limit, desc);
        }
    }

    @Override
    public List<Entry<K, V>> select(K start, K key, int limit, boolean desc) {
        synchronized (syncobj) {
            return cache.select(start, key, limit, desc);
        }
    }

    @Override
    public Passage<Entry<K, V>> passage(K start, K key, int limit,
            boolean desc, boolean finished) {
        synchronized (syncobj) {
            return cache.passage(start, key, limit, desc, finished);
        }
    }

    @Override
    public long copyFrom(Cache<K, V> source) {
        // source.size() is read before this lock is taken. source.copyTo(this) then runs while
        // this thread holds syncobj, and any calls it makes back on this wrapper re-enter the same
        // monitor.
        if (source == null || source.size() == 0) {
            return 0;
        }

        synchronized (syncobj) {
            return source.copyTo(this);
        }
    }

    @Override
    public long copyTo(Cache<K, V> drain) {
        // this.size() takes and releases the lock once, and CacheUtils.copy then runs under a
        // second hold, so the emptiness check and the copy are separate lock holds.
        if (drain == null || this.size() == 0) {
            return 0;
        }

        synchronized (syncobj) {
            return CacheUtils.copy(this, drain);
        }
    }

    @Override
    public void flush() {
        // flush and close wait for in-progress operations on syncobj before touching the wrapped
        // cache.
        synchronized (syncobj) {
            cache.flush();
        }
    }

    @Override
    public void close() {
        synchronized (syncobj) {
            cache.close();
        }
    }

    /**
     * Java serialization calls this private hook. It writes the fields with the default mechanism
     * while holding syncobj, so the write cannot interleave with operations on this wrapper.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        synchronized (syncobj) {
            out.defaultWriteObject();
        }
    }

}
