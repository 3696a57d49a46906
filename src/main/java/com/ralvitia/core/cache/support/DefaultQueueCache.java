/*
 * Pairs a Queue of keys with a Cache of values so entries come out in the order their keys first
 * arrived. push queues a key only when the cache does not hold it yet and then stores the value;
 * pop takes the next key from the queue and removes its value from the cache. Every operation runs
 * under the sync lock, so one caller's queue and cache steps never interleave with another's. The
 * bulk pushes call push inside that lock, which Java monitors allow because they are reentrant.
 * size reports queued keys, not cache entries.
 */
package com.ralvitia.core.cache.support;

import com.ralvitia.core.cache.Cache;
import com.ralvitia.core.cache.Queue;
import com.ralvitia.core.cache.QueueCache;
import com.ralvitia.core.util.DefaultEntry;
import com.ralvitia.core.util.RalvitiaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DefaultQueueCache<K, V> implements QueueCache<K, V> {

	private final Object sync = new Object();

	private Cache<K, V> cache;
	private Queue<K> queue;

	public DefaultQueueCache(Cache<K, V> cache) {
		RalvitiaUtils.checkNull(cache, "cache");
		this.cache = cache;
		this.queue = new MemoryQueue<K>(cache.getKeyType());
	}

	public DefaultQueueCache(Queue<K> queue, Cache<K, V> cache) {
		RalvitiaUtils.checkNull(queue, "queue");
		RalvitiaUtils.checkNull(cache, "cache");
		this.queue = queue;
		this.cache = cache;
	}

	public DefaultQueueCache(Queue<K> queue, Class<V> valueType) {
		RalvitiaUtils.checkNull(queue, "queue");
		RalvitiaUtils.checkNull(valueType, "valueType");
		this.queue = queue;
		this.cache = new HashMapCache<K, V>(queue.getElementType(), valueType);
	}

	public DefaultQueueCache(Class<K> keyType, Class<V> valueType) {
		RalvitiaUtils.checkNull(keyType, "keyType");
		RalvitiaUtils.checkNull(valueType, "valueType");

		this.queue = new MemoryQueue<K>(keyType);
		this.cache = new HashMapCache<K, V>(keyType, valueType);
	}

	@Override
	public Class<K> getKeyType() {
		return cache.getKeyType();
	}

	@Override
	public Class<V> getValueType() {
		return cache.getValueType();
	}

	@Override
	public boolean push(K key, V value) {
		if (key == null) {
			return false;
		}

		synchronized (sync) {
			// 如果以前缓存中不存在，则加入队列中
			if (!cache.contains(key)) {
				queue.push(key);
			}

			cache.set(key, value);
			return true;
		}
	}

	@Override
	public int push(Map<K, V> map) {
		if (RalvitiaUtils.isEmpty(map)) {
			return 0;
		}

		synchronized (sync) {
			int count = 0;

			K key;
			V value;
			for (Map.Entry<K, V> entry : map.entrySet()) {
				key = entry.getKey();
				value = entry.getValue();

				// Counts the pairs push accepts; push refuses only null keys.
				if (push(key, value)) {
					count++;
				}
			}

			return count;
		}
	}

	@Override
	public int push(List<Map.Entry<K, V>> list) {
		if (RalvitiaUtils.isEmpty(list)) {
			return 0;
		}

		synchronized (sync) {
			int count = 0;

			K key;
			V value;
			for (Map.Entry<K, V> entry : list) {
				key = entry.getKey();
				value = entry.getValue();

				if (push(key, value)) {
					count++;
				}
			}

			return count;
		}
	}

	@Override
	public Map.Entry<K, V> pop() {
		synchronized (sync) {
			// A null from the queue ends the pop with null before the cache is touched.
			K key = queue.pop();

			if (key == null) {
				return null;
			}

			// The value is read before removal so the returned entry still carries it.
			V value = cache.get(key);
			cache.remove(key);
			return new DefaultEntry<K, V>(key, value);
		}
	}

	@Override
	public List<Map.Entry<K, V>> pop(int count) {
		List<Map.Entry<K, V>> result = new ArrayList<Map.Entry<K, V>>();

		synchronized (sync) {
			// 得到键的队列集合
			K[] keys = queue.pop(count);
			if (!RalvitiaUtils.isEmpty(keys)) {
				K key;
				V value;

				for (int i = 0; i < keys.length; i++) {
					key = keys[i];

					// Null slots in the popped array are skipped; the result is an empty list,
					// never null, when the queue gives nothing.
					if (key == null) {
						continue;
					}

					value = cache.get(key);
					cache.remove(key);
					result.add(new DefaultEntry<K, V>(key, value));
				}
			}

			return result;
		}
	}

	@Override
	public long size() {
		synchronized (sync) {
			return this.queue.size();
		}
	}

	@Override
	public long clear() {
		synchronized (sync) {
			// The queue's count is the result, so cache entries with no queued key are cleared but
			// not counted.
			long result = this.queue.clear();
			cache.clear();
			return result;
		}
	}

	@Override
	public void flush() {
		synchronized (sync) {
			this.queue.flush();
			cache.flush();
		}
	}

	@Override
	public void close() {
		synchronized (sync) {
			this.queue.close();
			cache.close();
		}
	}

	@Override
	public boolean contains(K key) {
		if (key == null) {
			return false;
		}

		synchronized (sync) {
			return this.cache.contains(key);
		}
	}

	@Override
	public V get(K key) {
		if (key == null) {
			return null;
		}

		synchronized (sync) {
			return this.cache.get(key);
		}
	}

	@Override
	public <T> T get(K key, Class<T> objectType) {
		if (key == null) {
			return null;
		}

		synchronized (sync) {
			return this.cache.get(key, objectType);
		}
	}

	@Override
	public Map.Entry<K, V> getEntry(K key) {
		if (key == null) {
			return null;
		}

		synchronized (sync) {
			return this.cache.getEntry(key);
		}
	}

	@Override
	public Map<K, V> get(K[] keys) {
		// Reads also take the lock, so they never see a key popped from the queue whose value has
		// not yet been removed from the cache.
		synchronized (sync) {
			return this.cache.get(keys);
		}
	}

	@Override
	public List<Map.Entry<K, V>> getEntry(K[] keys) {
		synchronized (sync) {
			return this.cache.getEntry(keys);
		}
	}

	@Override
	public V getOne(K[] keys) {
		synchronized (sync) {
			return this.cache.getOne(keys);
		}
	}

	@Override
	public <T> T getOne(K[] keys, Class<T> valueType) {
		synchronized (sync) {
			return this.cache.getOne(keys, valueType);
		}
	}

	@Override
	public Map.Entry<K, V> getEntryOne(K[] keys) {
		synchronized (sync) {
			return this.cache.getEntryOne(keys);
		}
	}

}
