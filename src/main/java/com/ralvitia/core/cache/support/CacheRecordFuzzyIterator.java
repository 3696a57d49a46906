/*
 * Iterates cache entries that cache.search matches against a fuzzy key, fetching them batch by
 * batch. The first search uses the caller's offset and flags, and each later one starts strictly
 * after the last key of the previous batch. A batch shorter than the batch size ends the walk.
 */
package com.ralvitia.core.cache.support;

import com.ralvitia.core.cache.Cache;
import com.ralvitia.core.exception.CacheException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CacheRecordFuzzyIterator<K, V> implements Iterator<Map.Entry<K, V>> {

	private Iterator<Map.Entry<K, V>> itor;

	private K lastKey;
	private boolean ends = false;
	private int loadIndex = 0;

	private int batch;
	private K fuzzy;
	private K offset;
	private boolean range;
	private boolean inclusiveOffset;
	private boolean matchFuzzy;

	private Cache<K, V> cache;

	public CacheRecordFuzzyIterator(int batch, K fuzzy, K offset, boolean range, boolean inclusiveOffset, boolean matchFuzzy, Cache<K, V> cache) {
		this.batch = batch;
		this.fuzzy = fuzzy;
		this.offset = offset;
		this.range = range;
		this.inclusiveOffset = inclusiveOffset;
		this.matchFuzzy = matchFuzzy;

		this.cache = cache;
	}

	protected void load() {
		if (ends) { // 已结束查询
			return;
		}

		List<Map.Entry<K, V>> list = null;

		if (loadIndex == 0) {
			list = cache.search(this.fuzzy, this.offset, this.range, this.inclusiveOffset, this.matchFuzzy, this.batch);
		} else if (this.lastKey == null) {
			// ends 
		} else {
			list = cache.search(this.fuzzy, this.lastKey, false, false, this.matchFuzzy, this.batch);
		}

		// A full batch means more may follow; e.g. with batch 50, a page of 50 records its last
		// key for the next search, while a page of 12 marks the end.
		if (list != null && list.size() == batch) {
			this.lastKey = list.get(list.size() - 1).getKey();
		} else {
			this.lastKey = null;
			this.ends = true;
		}

		if (list.size() > 0) {
			this.itor = list.iterator();
		}

		loadIndex++;
	}

	@Override
	public boolean hasNext() {
		// Loads when no batch is held yet, or when the current one is used up and more may follow.
		if (itor == null || (!ends && !itor.hasNext())) {
			load();
		}

		if (itor != null && itor.hasNext()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Map.Entry<K, V> next() {
		if (hasNext()) {
			if (this.itor != null) {
				return itor.next();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public void remove() {
		throw new CacheException(" Not supported remove. ");
	}

}
