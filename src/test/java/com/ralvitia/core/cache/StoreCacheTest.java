/*
 * Builds a store that keeps only bytes, using AbstractStoreCache's conversions key2Bytes,
 * value2Bytes, value2Object and toObject, and checks that values round-trip through it. Bulk and
 * range operations throw, so the test shows that getOne from the base class works on top of the
 * single-key overrides alone. Reading stored bytes back as the wrong type must raise
 * CacheException.
 */
package com.ralvitia.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ralvitia.core.cache.support.AbstractStoreCache;
import com.ralvitia.core.exception.CacheException;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class StoreCacheTest {

	/** A store that keeps only bytes, as a key-value database would. */
	static class ByteStoreCache<K, V> extends AbstractStoreCache<K, V> {
		/**
		 * Keyed by ByteBuffer because byte arrays compare by identity, while ByteBuffer equality
		 * and hashing use the contents, so equal serialized keys find each other.
		 */
		final Map<ByteBuffer, byte[]> store = new HashMap<>();

		ByteStoreCache(Class<K> keyType, Class<V> valueType) {
			super(keyType, valueType);
		}

		<T> T read(K key, Class<T> type) {
			// Converts the stored bytes to any type the caller names; the test uses this to show
			// that a mismatched type is refused.
			return toObject(store.get(ByteBuffer.wrap(key2Bytes(key))), type);
		}

		/**
		 * A missing key gives null bytes to value2Object, and the test expects null back for 8L.
		 */
		@Override public V get(K key) { return value2Object(store.get(ByteBuffer.wrap(key2Bytes(key)))); }
		@Override public boolean set(K key, V value) { store.put(ByteBuffer.wrap(key2Bytes(key)), value2Bytes(value)); return true; }
		@Override public boolean contains(K key) { return store.containsKey(ByteBuffer.wrap(key2Bytes(key))); }
		@Override public boolean remove(K key) { return store.remove(ByteBuffer.wrap(key2Bytes(key))) != null; }
		@Override public long size() { return store.size(); }
		/**
		 * Counts before clearing, so it returns the number of entries removed.
		 */
		@Override public long clear() { long n = store.size(); store.clear(); return n; }
		@Override public void flush() {}
		@Override public void close() {}
		/**
		 * The bulk and range operations throw, so getOne must succeed without calling any of them.
		 */
		@Override public int remove(K[] keys) { throw new UnsupportedOperationException(); }
		@Override public Map<K, V> get(K[] keys) { throw new UnsupportedOperationException(); }
		@Override public List<Map.Entry<K, V>> start(int size) { throw new UnsupportedOperationException(); }
		@Override public List<Map.Entry<K, V>> find(K k, boolean a, boolean s, int size) { throw new UnsupportedOperationException(); }
		@Override public int set(Map<K, V> map) { throw new UnsupportedOperationException(); }
		@Override public int set(List<Map.Entry<K, V>> list) { throw new UnsupportedOperationException(); }
		@Override public List<Map.Entry<K, V>> search(K f, K s, boolean a, boolean c, boolean m, int size) { throw new UnsupportedOperationException(); }
		@Override public Map.Entry<K, V> getEntry(K key) { throw new UnsupportedOperationException(); }
		@Override public List<Map.Entry<K, V>> getEntry(K[] keys) { throw new UnsupportedOperationException(); }
	}

	/** Keys and values pass through serialized bytes; a value of another type is refused. */
	@Test
	public void storesSerializedValues() {
		ByteStoreCache<Long, String> cache = new ByteStoreCache<>(Long.class, String.class);
		cache.set(7L, "seven");
		assertEquals("seven", cache.get(7L));
		// 1L is absent, so getOne falls through to 7L.
		assertEquals("seven", cache.getOne(new Long[] { 1L, 7L }));
		assertNull(cache.get(8L));
		try {
			// The bytes hold a String, so asking for Integer must throw CacheException.
			cache.read(7L, Integer.class);
			fail();
		} catch (CacheException expected) {
		}
	}
}
