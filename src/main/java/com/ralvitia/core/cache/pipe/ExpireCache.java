/*
 * Wraps another cache so that each stored value sits inside an ExpireValue holding its data,
 * creation time and end time, and reads unwrap it and treat timed-out data as absent. Every
 * instance joins one static queue, and a single daemon Timer created by the first instance calls
 * cleanTimeout on each queued cache at a fixed interval until close takes the cache out of the
 * queue. An optional ExpireHandler is told of every entry that leaves: byTimeout is true for timer
 * sweeps and false for remove, clear, overwrite through set, and expired values found by get.
 * Iteration and search delegate to the wrapped cache through ExpireEachor, which drops invalid
 * entries, and ExpireEntryEachor, which collects results up to a limit.
 */
package com.ralvitia.core.cache.pipe;

import com.ralvitia.core.cache.Cache;
import com.ralvitia.core.cache.support.AbstractCache;
import com.ralvitia.core.cache.support.SimpleEntry;
import com.ralvitia.core.exception.CacheException;
import com.ralvitia.core.exception.RalvitiaException;
import com.ralvitia.core.util.Foreachor.Eachor;
import com.ralvitia.core.util.RalvitiaUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * expire cache 
 */
public class ExpireCache<K, V> extends AbstractCache<K, V> implements Cache<K, V> {

	/**
	 * Optional; when non-null, set, remove and clear first read the old values from the wrapped
	 * cache so they can be reported.
	 */
	private ExpireHandler<K, V> expireHandler;
	
	/** global timeout milliseconds*/
	private long globalTimeout = 0;

	/** clean timeout interval minute*/
	private static int cleanTimeoutIntervalMinute = 60;

	/**
	 * Batch size that start, find and search pass to each and eachFuzzy; the setter ignores
	 * non-positive values.
	 */
	private int eachBatch = 10;

	/**
	 * Receives the key, the raw data, the creation time, the end time (Long.MAX_VALUE when the
	 * entry never expires) and whether the entry left by a sweep.
	 */
	public static interface ExpireHandler<M, N> {
		
		void handle(M key, N data, long createTime, long endTime, boolean byTimeout);
	}
	
	/** cache expire info queue for clean timeout*/
	private static final List<ExpireCache<?, ?>> expireCacheQueue = new ArrayList<ExpireCache<?, ?>>();

	/** the sweep timer, created with the first instance*/
	private static Timer cleanTimer;

	/** wrapped cache holding the expire values**/
	private Cache<K, ExpireValue<V>> cache;

	/**
	 * With no global timeout, an entry expires only if set is given its own positive timeout.
	 */
	public ExpireCache(Cache<K, V> cache) {
		this(cache, 0, null);
	}

	public ExpireCache(Cache<K, V> cache, ExpireHandler<K, V> expireHandler) {
		this(cache, 0, expireHandler);
	}

	public ExpireCache(Cache<K, V> cache, long globalTimeout) {
		this(cache, globalTimeout, null);
	}
	
	/**
	 * The given cache is taken over: it is cast to hold ExpireValue objects and its value type is
	 * reset to ExpireValue.class. A non-positive globalTimeout leaves 0, meaning no expiry.
	 */
	public ExpireCache(Cache<K, V> cache, long globalTimeout, ExpireHandler<K, V> expireHandler) {
		super(cache.getKeyType(), (Class<V>) ExpireValue.class);
		this.cache = (Cache<K, ExpireValue<V>>) cache;
		this.cache.setValueType((Class<ExpireValue<V>>) (Class) ExpireValue.class);
		this.setExpireHandler(expireHandler);
		if (globalTimeout > 0) {
			this.globalTimeout = globalTimeout;
		}
		// Registration comes last, so the timer thread can only sweep a fully built instance.
		addExpireCache2Queue(this);
	}

	public static int getCleanTimeoutIntervalMinute() {
		return cleanTimeoutIntervalMinute;
	}

	/**
	 * The interval is read only when the timer is created with the first instance, so a new value
	 * only takes effect if set before any ExpireCache is constructed.
	 */
	public static void setCleanTimeoutIntervalMinute(int cleanTimeoutIntervalMinute) {
		if (cleanTimeoutIntervalMinute <= 0) {
			throw new RalvitiaException("cleanTimeoutIntervalMinute [" + cleanTimeoutIntervalMinute + "] is wrong. ");
		}
		ExpireCache.cleanTimeoutIntervalMinute = cleanTimeoutIntervalMinute;
	}

	/**
	 * clean timeout element
	 */
	private synchronized static void cleanTimeoutCacheQueue() {
		// Runs on the timer thread while holding the class lock, so no other thread can add to or
		// remove from the queue during this loop; it walks a copy, since a handler may close a
		// cache. A cache whose sweep or handler throws is skipped, since an exception escaping
		// here would end the timer thread.
		for (ExpireCache<?, ?> c : new ArrayList<ExpireCache<?, ?>>(expireCacheQueue)) {
			try {
				c.cleanTimeout();
			} catch (RuntimeException e) {
			}
		}
	}

	/**
	 * add to ExpireInfo queue
	 */
	private synchronized static void addExpireCache2Queue(ExpireCache<?, ?> cache) {
		if (cleanTimer == null) {
			// Minutes to milliseconds in long arithmetic: the default 60 gives 60 * 60 * 1000 =
			// 3,600,000 ms, used as both the first delay and the period.
			long time = cleanTimeoutIntervalMinute * 60L * 1000L;
			// A daemon timer, so the sweep thread does not keep the JVM running.
			cleanTimer = new Timer(true);
			cleanTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					cleanTimeoutCacheQueue();
				}
			}, time, time);
		}
		// The queue keeps a strong reference until close removes it.
		expireCacheQueue.add(cache);
	}

	/**
	 * Gets a valid value from the ExpireValue
	 */
	@SuppressWarnings("unchecked")
	protected static <N> N getValidValue(ExpireValue<N> value) {
		// Null when the value is absent, its data is null, or it has timed out; ExpireEachor uses
		// the entry form below to filter iteration.
		if (value != null) {
			N data = value.getData();
			if (data != null && !value.isTimeout()) {
				return data;
			}
		}
		return null;
	}

	/**
	 * Gets an entry with the valid value from the entry
	 */
	protected static <M, N> Map.Entry<M, N> getValidValue(Map.Entry<M, ExpireValue<N>> entry) {
		// Builds a new SimpleEntry carrying the unwrapped data, or returns null for an invalid
		// entry, so callers never see ExpireValue objects.
		N data = null;
		if (entry != null) {
			ExpireValue<N> value = entry.getValue();
			if (value != null) {
				data = value.getData();
				if (data == null || value.isTimeout()) {
					data = null;
				}
			}
		}
		if (data != null) {
			return new SimpleEntry<M, N>(entry.getKey(), data);
		}
		return null;
	}
	
	public int getEachBatch() {
		return eachBatch;
	}

	public void setEachBatch(int eachBatch) {
		if (eachBatch > 0) {
			this.eachBatch = eachBatch;
		}
	}

	@Override
	public Class<V> getValueType() {
		// Returns the wrapped cache's value type, which the constructor set to ExpireValue.class.
		return (Class<V>) cache.getValueType();
	}

	@Override
	public void setValueType(Class<V> valueType) {
		cache.setValueType((Class<ExpireValue<V>>) valueType);
	}

	@Override
	public long size() {
		return cache.size();
	}

	@Override
	public V get(K key) {
		V v = null;
		// An empty or timed-out value is removed through this.remove, so the handler hears of it
		// with byTimeout false rather than true.
		ExpireValue<V> value = cache.get(key);
		if (value != null) {
			v = value.getData();
			if (v == null || value.isTimeout()) {
				v = null;
				this.remove(key);// 无效需要删除
			}
		}
		return v;
	}
	
	@Override
	public Map.Entry<K, V> getEntry(K key) {
		V v = null;
		// Same check as get; a valid result is a fresh entry, not the wrapped cache's own entry.
		Map.Entry<K, ExpireValue<V>> entry = cache.getEntry(key);
		if (entry != null) {
			ExpireValue<V> value = entry.getValue();
			if (value != null) {
				v = value.getData();
				if (v == null || value.isTimeout()) {
					v = null;
					this.remove(key);// 无效需要删除
				}
			}
		}
		if (v != null) {
			return new SimpleEntry<K, V>(key, v);
		}
		return null;
	}

	@Override
	public boolean set(K key, V value) {
		return set(key, value, globalTimeout);
	}

	/**
	 * Timeout in milliseconds: negative falls back to globalTimeout, 0 means never expire,
	 * positive ends at creation time plus timeout, e.g. 5000 set at time t expires once the clock
	 * passes t + 5000. Null keys or values are refused with false.
	 */
	public boolean set(K key, V value, long timeout) {
		if (key == null || value == null) {
			return false;
		}
		if (timeout < 0) {
			timeout = this.globalTimeout;
		}
		ExpireValue<V> expinfo = new ExpireValue<V>(value, timeout);
		// With a handler, removing first reports the overwritten value as removed; without one,
		// the overwrite is silent.
		if (this.getExpireHandler() != null) {
			this.remove(key);
		}
		return cache.set(key, expinfo);
	}

	/**
	 * Reads the fields directly rather than getData, which would return null for a timed-out
	 * value, so the handler still receives the data.
	 */
	protected void onTimeout(K key, ExpireValue<V> value) {
		ExpireHandler<K, V> expireHandler = this.getExpireHandler();
		if (expireHandler != null && key != null && value != null) {
			expireHandler.handle(key, value.data, value.createTime, value.effectiveEndTime, true);
		}
	}

	protected void onRemoved(K key, ExpireValue<V> value) {
		ExpireHandler<K, V> expireHandler = this.getExpireHandler();
		if (expireHandler != null && key != null && value != null) {
			expireHandler.handle(key, value.data, value.createTime, value.effectiveEndTime, false);
		}
	}

	/**
	 * Expects every entry to carry a non-null value; callers filter or fetch entries before
	 * passing them.
	 */
	protected void onRemoved(List<Map.Entry<K, ExpireValue<V>>> es) {
		ExpireHandler<K, V> expireHandler = this.getExpireHandler();
		if (expireHandler != null && !RalvitiaUtils.isEmpty(es)) {
			for (Map.Entry<K, ExpireValue<V>> entry : es) {
				ExpireValue<V> value = entry.getValue();
				expireHandler.handle(entry.getKey(), value.data, value.createTime, value.effectiveEndTime, false);
			}
		}
	}

	public ExpireHandler<K, V> getExpireHandler() {
		return expireHandler;
	}

	public void setExpireHandler(ExpireHandler<K, V> expireHandler) {
		this.expireHandler = expireHandler;
	}

	/**
	 * Clean timeout elements
	 */
	protected int cleanTimeout(final List<Map.Entry<K, ExpireValue<V>>> cleans) {
		// Removes keys from the wrapped cache directly, not through this.remove, so the handler
		// sees each entry once, with byTimeout true. The list is cleared so the scan can refill
		// it.
		int result = cleans.size();
		for (Map.Entry<K, ExpireValue<V>> entry : cleans) {
			K key = entry.getKey();
			this.cache.remove(key);
			this.onTimeout(key, entry.getValue());
		}
		cleans.clear();
		return result;
	}
	
	/**
	 * Clean timeout elements
	 */
	public long cleanTimeout() {
		// A one-element array lets the anonymous scanner add to the count.
		final long[] removeCount = new long[]{0};
		
		final List<Map.Entry<K, ExpireValue<V>>> cleans = new ArrayList<>();// timed-out entries to clean
		final int max_clean_timeout_size = 100;
		
		// Timed-out entries are gathered during the scan and removed every time 100 accumulate, so
		// memory stays bounded on large caches.
		this.cache.each(max_clean_timeout_size, new Eachor<Map.Entry<K, ExpireValue<V>>>() {
			
			@Override
			public boolean at(int index, Map.Entry<K, ExpireValue<V>> entry) {
				ExpireValue<V> value = entry.getValue();
				if (entry.getKey() != null && value != null && value.isTimeout()) {
					cleans.add(entry);
				}
				if (cleans.size() >= max_clean_timeout_size) {
					removeCount[0] += cleanTimeout(cleans);
				}
				return true;
			}
		});
		// Removes the final group of fewer than 100 entries.
		if (cleans.size() > 0) {
			removeCount[0] += cleanTimeout(cleans);
		}
		return removeCount[0];
	}

	@Override
	public boolean contains(K key) {
		// Goes through get, so a timed-out key reports false and is removed as a side effect.
		return this.get(key) != null;
	}

	@Override
	public Map<K, V> get(K[] keys) {
		// Null keys are skipped and missing or expired keys are left out of the map; each lookup
		// may remove an expired entry.
		Map<K, V> map = new HashMap<K, V>();
		if (keys != null && keys.length > 0) {
			for (int i = 0; i < keys.length; i++) {
				K k = keys[i];
				if (k == null) {
					continue;
				}
				V v = this.get(k);
				if (v != null) {
					map.put(k, v);
				}
			}
		}
		return map;
	}
	
	@Override
	public List<Map.Entry<K, V>> getEntry(K[] keys) {
		List<Map.Entry<K, V>> list = new ArrayList<Map.Entry<K,V>>();
		if (keys != null && keys.length > 0) {
			for (int i = 0; i < keys.length; i++) {
				K k = keys[i];
				if (k == null) {
					continue;
				}
				Map.Entry<K, V> entry = this.getEntry(k);
				if (entry != null) {
					list.add(entry);
				}
			}
		}
		return list;
	}

	@Override
	public int set(Map<K, V> map) {
		// Returns how many entries set accepted; pairs with a null key or value are skipped.
		if (RalvitiaUtils.isEmpty(map)) {
			return 0;
		}
		int success = 0;
		for (Map.Entry<K, V> et : map.entrySet()) {
			K k = et.getKey();
			V v = et.getValue();
			if (k == null || v == null) {
				continue;
			}
			if (this.set(k, v)) {
				success++;
			}
		}
		return success;
	}

	@Override
	public int set(List<Map.Entry<K, V>> list) {
		if (RalvitiaUtils.isEmpty(list)) {
			return 0;
		}
		int success = 0;
		for (Map.Entry<K, V> et : list) {
			if (et == null) {
				continue;
			}
			K k = et.getKey();
			V v = et.getValue();
			if (k == null || v == null) {
				continue;
			}
			if (this.set(k, v)) {
				success ++;
			}
		}
		return success;
	}

	@Override
	public boolean remove(K key) {
		// The old value is fetched only when a handler exists and is reported after removal, even
		// if it had already timed out.
		ExpireValue<V> value = null;
		if (this.getExpireHandler() != null) {
			value = this.cache.get(key);
		}
		boolean result = cache.remove(key);
		if (value != null) {
			this.onRemoved(key, value);
		}
		return result;
	}

	@Override
	public long clear() {
		// With a handler, every current entry is reported in groups of 100 before the wrapped
		// cache is cleared.
		if (this.getExpireHandler() != null) {
			final List<Map.Entry<K, ExpireValue<V>>> olds = new ArrayList<>();
			final int max_batch_rmed_size = 100;
			
			this.cache.each(max_batch_rmed_size, new Eachor<Map.Entry<K, ExpireValue<V>>>() {
				
				@Override
				public boolean at(int index, Map.Entry<K, ExpireValue<V>> entry) {
					ExpireValue<V> value = entry.getValue();
					if (entry.getKey() != null && value != null) {
						olds.add(entry);
					}
					if (olds.size() >= max_batch_rmed_size) {
						onRemoved(olds);
						olds.clear();
					}
					return true;
				}
			});
			if (olds.size() > 0) {
				onRemoved(olds);
			}
		}
		return this.cache.clear();
	}

	@Override
	public int remove(K[] keys) {
		List<Map.Entry<K, ExpireValue<V>>> olds = null;
		if (this.getExpireHandler() != null) {
			// Old entries must be fetched before the removal, since afterwards they are gone.
			olds = this.cache.getEntry(keys);
		}
		int len = cache.remove(keys);
		if (!RalvitiaUtils.isEmpty(olds)) {
			this.onRemoved(olds);
		}
		return len;
	}
	
	/**
	 * entry each processor
	 */
	public static class ExpireEachor<M, N> implements Eachor<Map.Entry<M, ExpireValue<N>>> {
		
		private Eachor<Map.Entry<M, N>> eachor;
		
		/**
		 * Counts only delivered entries, so callbacks get consecutive indices: wrapped entries
		 * valid, expired, valid reach the callback as 0 and 1.
		 */
		private int idx = 0;
		
		public ExpireEachor(Eachor<Map.Entry<M, N>> eachor) {
			RalvitiaUtils.checkNull(eachor, "eachor");
			this.eachor = eachor;
		}

		@Override
		public boolean at(int index, Map.Entry<M, ExpireValue<N>> entry) {
			// Invalid entries are skipped by returning true, which keeps the scan going.
			Map.Entry<M, N> newEntry = getValidValue(entry);
			if (newEntry != null) {
				boolean result = eachor.at(idx, newEntry);
				idx ++;
				return result;
			}else {
				return true;
			}
		}
	}
	
	/**
	 * create entry each processor
	 */
	public static class ExpireEntryEachor<M, N> implements Eachor<Map.Entry<M, N>> {
		
		private List<Map.Entry<M, N>> list;
		private int size;
		
		/**
		 * Collects entries until the list holds size of them.
		 */
		public ExpireEntryEachor(List<Map.Entry<M, N>> list, int size) {
			RalvitiaUtils.checkNull(list, "list");
			if (size <= 0) {
				throw new CacheException(" is wrong size '" + size + "'. ");
			}
			this.list = list;
			this.size = size;
		}

		@Override
		public boolean at(int index, Map.Entry<M, N> entry) {
			list.add(entry);
			// False stops the scan: with size 3, the third add gives 3 < 3, which is false.
			return list.size() < size;
		}
	}
	
	@Override
	public List<Map.Entry<K, V>> start(int max) {
		List<Map.Entry<K, V>> list = new ArrayList<Map.Entry<K,V>>();
		if (max <= 0) {
			return list;
		}
		// The raw collector is passed to this.each, which wraps it in ExpireEachor, so only valid
		// entries are collected.
		this.each(this.eachBatch, new ExpireEntryEachor(list, max));
		return list;
	}
	
	@Override
	public List<Map.Entry<K, V>> find(K key, int max) {
		List<Map.Entry<K, V>> list = new ArrayList<Map.Entry<K,V>>();
		if (max > 0) {
			// The key must currently hold a valid value, otherwise the result is empty.
			if (key != null && this.contains(key)) {
				this.each(this.eachBatch, key, new ExpireEntryEachor(list, max));
			}
		}
		return list;
	}
	
	@Override
	public List<Map.Entry<K, V>> find(K matchKey, boolean caseSensitive, boolean fromStart, int max) {
		List<Map.Entry<K, V>> list = new ArrayList<Map.Entry<K,V>>();
		if (matchKey == null || max <= 0) {
			return list;
		}
		// A case-insensitive match is only attempted when matchKey itself holds a valid value.
		if (caseSensitive || this.contains(matchKey)) {
			this.each(eachBatch, matchKey, caseSensitive, fromStart, new ExpireEntryEachor(list, max));
		}
		return list;
	}

	@Override
	public List<Map.Entry<K, V>> search(K matchKey, int max) {
		List<Map.Entry<K, V>> list = new ArrayList<Map.Entry<K,V>>();
		if (max <= 0) {
			return list;
		}
		ExpireEntryEachor otherEachor = new ExpireEntryEachor(list, max);
		this.eachFuzzy(eachBatch, matchKey, otherEachor);
		return list;
	}

	@Override
	public List<Map.Entry<K, V>> search(K startKey, K endKey, int max) {
		List<Map.Entry<K, V>> list = new ArrayList<Map.Entry<K,V>>();
		// The range is only scanned when endKey holds a valid value.
		if (max > 0 && endKey != null && this.contains(endKey)) {
			ExpireEntryEachor otherEachor = new ExpireEntryEachor(list, max);
			this.eachFuzzy(eachBatch, startKey, endKey, otherEachor);
			return list;
		}
		return list;
	}
	
	@Override
	public List<Map.Entry<K, V>> search(K matchPrefix, K matchSuffix, boolean caseSensitive, boolean fromStart, boolean containAll, int max) {
		List<Map.Entry<K, V>> list = new ArrayList<Map.Entry<K,V>>();
		if (matchSuffix == null || max <= 0) {
			return list;
		}
		// Same gate as the case-insensitive find, applied to matchSuffix.
		if (caseSensitive || this.contains(matchSuffix)) {
			this.eachFuzzy(eachBatch, matchPrefix, matchSuffix, caseSensitive, fromStart, containAll, new ExpireEntryEachor(list, max));
		}
		return list;
	}

	@Override
	public void each(int batch, Eachor<Map.Entry<K, V>> eachor) {
		RalvitiaUtils.checkNull(eachor, "eachor");
		// Each delegating traversal wraps the caller's callback in ExpireEachor, which hides
		// expired entries and renumbers the rest.
		cache.each(batch, new ExpireEachor(eachor));
	}
	
	@Override
	public void each(int batch, K key, Eachor<Map.Entry<K, V>> eachor) {
		RalvitiaUtils.checkNull(eachor, "eachor");
		cache.each(batch, key, new ExpireEachor(eachor));
	}
	
	@Override
	public void each(final int batch, K matchKey, boolean caseSensitive, boolean fromStart, final Eachor<Map.Entry<K, V>> eachor) {
		RalvitiaUtils.checkNull(eachor, "eachor");
		if (matchKey != null) {
			// A case-insensitive traversal returns without calling the callback unless matchKey
			// holds a valid value.
			if (!caseSensitive && !this.contains(matchKey)) {
				return;
			}
		}
		cache.each(batch, matchKey, caseSensitive, fromStart, new ExpireEachor(eachor));
	}
	
	@Override
	public void eachFuzzy(int batch, K matchSuffix, Eachor<Map.Entry<K, V>> eachor) {
		RalvitiaUtils.checkNull(eachor, "eachor");
		cache.eachFuzzy(batch, matchSuffix, new ExpireEachor(eachor));
	}

	@Override
	public void eachFuzzy(int batch, K matchPrefix, K matchSuffix, Eachor<Map.Entry<K, V>> eachor) {
		RalvitiaUtils.checkNull(eachor, "eachor");
		cache.eachFuzzy(batch, matchPrefix, matchSuffix, new ExpireEachor(eachor));
	}

	@Override
	public void eachFuzzy(int batch, K matchPrefix, K matchSuffix, boolean caseSensitive, boolean fromStart, boolean containAll, Eachor<Map.Entry<K, V>> eachor) {
		RalvitiaUtils.checkNull(eachor, "eachor");
		if (matchSuffix != null) {
			if (!caseSensitive && !this.contains(matchSuffix)) {
				return;
			}
		}
		cache.eachFuzzy(batch, matchPrefix, matchSuffix, caseSensitive, fromStart, containAll, new ExpireEachor(eachor));
	}

	@Override
	public void flush() {
		cache.flush();
	}

	@Override
	public void close() {
		// A closed cache leaves the sweep queue, so the timer no longer holds or sweeps it.
		synchronized (ExpireCache.class) {
			expireCacheQueue.remove(this);
		}
		// The wrapped cache is closed as well, since this class owns it.
		cache.close();
	}

	/**
	 * Expire value, include expire date
	 */
	public static class ExpireValue<E> implements Serializable {

		private static final long serialVersionUID = 1L;

		private E data;

		private long createTime;

		private long effectiveEndTime;

		/**
		 * A non-positive timeout sets the end time to Long.MAX_VALUE, so the value never times
		 * out.
		 */
		public ExpireValue(E data, long timeout) {
			this.data = data;
			this.createTime = System.currentTimeMillis();
			this.effectiveEndTime = timeout <= 0 ? Long.MAX_VALUE : (this.createTime + timeout);
		}

		public boolean isTimeout() {
			// Strict comparison: a value is still valid during its exact end millisecond.
			return effectiveEndTime < System.currentTimeMillis();
		}

		public E getData() {
			// Returns null once timed out; getData(false) returns the raw data regardless.
			return getData(true);
		}

		public E getData(boolean isCheck) {
			if (isCheck) {
				return isTimeout() ? null : data;
			}
			return data;
		}
		
	}

}
