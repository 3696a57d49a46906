/*
 * Keeps cache entries in a Map supplied by a subclass and implements the AbstractCache operations
 * directly on it, with newInstance giving the map type used for get(K[]) results. Writes refuse
 * null keys and values, and batch writes and removals return how many entries they actually
 * touched. flush and close do nothing because everything lives in the map. compare orders keys
 * with nulls first, then by the first available of a supplied comparator, a Chinese-locale
 * collator for String keys, the key's own Comparable, or its toString text.
 */
package com.ralvitia.core.cache.support;

import com.ralvitia.core.util.Foreachor;
import com.ralvitia.core.util.SecurityCollection;
import com.ralvitia.core.util.SecurityMap;
import com.ralvitia.core.util.SecuritySet;
import com.ralvitia.core.util.RalvitiaUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class AbstractMapCache<K, V> extends AbstractCache<K, V> {

	private Map<K, V> map;
	/**
	 * Null unless given or defaulted for String keys; when it stays null, compare falls back to
	 * Comparable or text.
	 */
	private Comparator<K> keyComparator;

	protected AbstractMapCache(Class<K> keyType, Class<V> valueType, Map<K, V> map) {
		this(keyType, valueType, map, null);
	}

	protected AbstractMapCache(Class<K> keyType, Class<V> valueType, Map<K, V> map, Comparator<K> keyComparator) {
		super(keyType, valueType);
		this.map = map;
		this.keyComparator = keyComparator;

		// 字符串默认用Collator比较（中文比较）
		if (this.keyComparator == null && String.class.isAssignableFrom(keyType)) {
			this.keyComparator = (Comparator<K>) Collator.getInstance(Locale.CHINA);
		}
	}

	protected abstract Map<K, V> newInstance();

	protected Map<K, V> getMap() {
		return map;
	}

	protected void setMap(Map<K, V> map) {
		RalvitiaUtils.checkNull(map, "map");
		this.map = map;
	}

	protected Comparator<K> getKeyComparator() {
		return keyComparator;
	}

	protected void setKeyComparator(Comparator<K> keyComparator) {
		RalvitiaUtils.checkEmpty(keyComparator, "keyComparator");
		this.keyComparator = keyComparator;
	}

	/**
	 * Nulls sort before non-null keys, and two nulls compare equal through the reference check;
	 * e.g. compare(null, "a") is -1, while two Long keys with no comparator use Long.compareTo.
	 */
	protected int compare(K key1, K key2) {
		if (key1 == null && key2 != null) {
			return -1;
		} else if (key1 != null && key2 == null) {
			return 1;
		} else if (key1 == key2) {
			return 0;
		} else {
			if (keyComparator != null) {
				return keyComparator.compare(key1, key2);
			} else {
				if (key1 instanceof Comparable && key2 instanceof Comparable) {
					return ((Comparable<K>) key1).compareTo(key2);
				} else {
					// 直接比较文本内容
					return key1.toString().compareTo(key2.toString());
				}
			}
		}
	}

	@Override
	public long size() {
		return map.size();
	}

	@Override
	public boolean contains(K key) {
		return map.containsKey(key);
	}

	@Override
	public V get(K key) {
		return map.get(key);
	}

	@Override
	public Map<K, V> get(K[] keys) {
		// Built by the subclass so the result has the same map type as the cache; keys not present
		// are left out rather than mapped to null.
		Map<K, V> result = newInstance();

		if (keys != null && keys.length > 0) {
			for (int i = 0; i < keys.length; i++) {
				if (map.containsKey(keys[i])) {
					result.put(keys[i], map.get(keys[i]));
				}
			}
		}

		return result;
	}

	@Override
	public List<Map.Entry<K, V>> getEntry(K[] keys) {
		List<Map.Entry<K, V>> result = new ArrayList<>();

		if (keys != null && keys.length > 0) {
			Map.Entry<K, V> entry;

			for (int i = 0; i < keys.length; i++) {
				entry = getEntry(keys[i]);

				if (entry != null) {
					result.add(entry);
				}
			}
		}

		return result;
	}

	@Override
	public Map.Entry<K, V> getEntry(K key) {
		// A null key gives null without consulting the map; a present key yields a new SimpleEntry
		// holding the key and its current value.
		if (key == null) {
			return null;
		}

		if (map.containsKey(key)) {
			V value = map.get(key);
			return new SimpleEntry<K, V>(key, value);
		}

		return null;
	}

	@Override
	public boolean set(K key, V value) {
		// Null keys and values are refused with false, so this method never puts a null value into
		// the map.
		if (key == null || value == null) {
			return false;
		}
		map.put(key, value);
		return true;
	}

	@Override
	public int set(Map<K, V> map) {
		if (RalvitiaUtils.isEmpty(map)) {
			return 0;
		}

		int count = 0;
		K key;
		V value;
		for (Map.Entry<K, V> entry : map.entrySet()) {
			key = entry.getKey();
			value = entry.getValue();
			// Entries with a null key or value are skipped and not counted; e.g. {a=1, b=null}
			// stores one entry and returns 1.
			if (key == null || value == null) {
				continue;
			}

			this.map.put(key, value);
			count++;
		}

		return count;
	}

	@Override
	public int set(List<Map.Entry<K, V>> list) {
		if (RalvitiaUtils.isEmpty(list)) {
			return 0;
		}

		int count = 0;
		K key;
		V value;
		for (Map.Entry<K, V> entry : list) {
			if (entry == null) {
				continue;
			}
			key = entry.getKey();
			value = entry.getValue();
			if (key == null || value == null) {
				continue;
			}

			this.map.put(key, value);
			count++;
		}

		return count;
	}

	@Override
	public boolean remove(K key) {
		// Presence is checked first because the result reports whether the key was there, not what
		// Map.remove returned.
		boolean ok = map.containsKey(key);

		if (ok) {
			map.remove(key);
		}

		return ok;
	}

	@Override
	public int remove(K[] keys) {
		if (keys == null) {
			return 0;
		}

		// Counts only keys that were present; a key repeated in the array counts once, since the
		// second lookup finds it gone.
		int days = 0;

		for (int i = 0; i < keys.length; i++) {
			if (map.containsKey(keys[i])) {
				map.remove(keys[i]);
				days++;
			}
		}

		return days;
	}

	@Override
	public long clear() {
		// Size is read before clearing so the caller learns how many entries were dropped.
		int size = map.size();
		map.clear();
		return size;
	}

	/**
	 * Returns <tt>true</tt> if this cache maps one or more keys to the specified value.
	 * More formally, returns <tt>true</tt> if and only if this cache contains  at least one
	 * mapping to a value <tt>v</tt> such that
	 * <tt>(value==null ? v==null : value.equals(v))</tt>.
	 * This operation will probably require time linear in the map size for most implementations of the <tt>Map</tt> interface.
	 */
	public boolean containsValue(Object value) {
		return map.containsValue(value);
	}

	/**
	 * <p> Description: 得到内部的map </p>
	 *
	 * @return Map<K,V>
	 */
	public Map<K, V> getInternalMap() {
		return new SecurityMap<K, V>(map);
	}

	public Set<K> keySet() {
		return new SecuritySet<K>(map.keySet());
	}

	public Collection<V> values() {
		return new SecurityCollection<V>(map.values());
	}

	public Set<Map.Entry<K, V>> entrySet() {
		return new SecuritySet<Map.Entry<K, V>>(map.entrySet());
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}

	@Override
	public Iterator<Map.Entry<K, V>> iterator(int batchSize) {
		return getMap().entrySet().iterator();
	}

	@Override
	public void each(int batchSize, Foreachor.Eachor<Map.Entry<K, V>> eachor) {
		int index = 0;
		// Indexes start at 0; a false from eachor.at ends the walk. The walk goes over a copy of
		// the entry set, so eachor may remove entries from this cache.
		for (Map.Entry<K, V> entry : new ArrayList<>(getMap().entrySet())) {
			if (!eachor.at(index++, entry)) break;
		}
	}

}
