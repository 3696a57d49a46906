/*
 * Iterates cache entries in batches. The first page comes from cache.start when no start key is
 * given, otherwise from cache.find with the caller's range and inclusive flags, and every later
 * page comes from find strictly after the last key seen. next returns null instead of throwing
 * once nothing remains, and remove always throws CacheException.
 */
package com.ralvitia.core.cache.support;

import com.ralvitia.core.cache.Cache;
import com.ralvitia.core.exception.CacheException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CacheRecordIterator<K, V> implements Iterator<Map.Entry<K, V>> {

	private Iterator<Map.Entry<K, V>> itor;

	private K lastKey;
	private boolean ends = false;
	private int loadIndex = 0;

	private int batch;
	private K startKey;
	private boolean range;
	private boolean inclusiveStartKey;

	private Cache<K, V> cache;

	public CacheRecordIterator(int batch, K startKey, boolean range, boolean inclusiveStartKey, Cache<K, V> cache) {
		this.batch = batch;
		this.startKey = startKey;
		this.range = range;
		this.inclusiveStartKey = inclusiveStartKey;

		this.cache = cache;
	}

	protected void load() {
		if (ends) { // 已结束查询
			return;
		}

		List<Map.Entry<K, V>> list = null;

		if (loadIndex == 0) {
			if (this.startKey == null) {
				list = cache.start(this.batch);
			} else {
				list = cache.find(this.startKey, this.range, this.inclusiveStartKey, this.batch);
			}
		} else if (this.lastKey == null) {
			// ends 
		} else {
			list = cache.find(this.lastKey, false, false, this.batch);
		}

		// Only a page filled to the batch size keeps the walk going; e.g. with batch 20, a page of
		// 20 resumes after its 20th key.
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
