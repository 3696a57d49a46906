/*
 * Runs a first-in first-out queue on top of a Cache keyed by Long sequence numbers. push stores
 * each element under the next push index, and pop reads and removes the entry under the next pop
 * index, so size is the gap between the two counters. Both counters start at -1, which makes the
 * first element's key 0. Every change to them happens under syncobj, and clear resets them
 * together with the cache.
 */
package com.ralvitia.core.cache.support;

import com.ralvitia.core.cache.Cache;
import com.ralvitia.core.util.Foreachor;
import com.ralvitia.core.util.RalvitiaUtils;

import java.util.Map;

public class CacheQueue<E> extends AbstractQueue<E> {

	private final Object syncobj = new Object();

	/**
	 * Key of the newest pushed element and of the last popped one; the queue is empty when they
	 * are equal.
	 */
	private long lastPushIndex = -1;
	private long lastPopIndex = -1;

	private Cache<Long, E> cache;

	public CacheQueue(Class<E> elementType, Cache<Long, E> cache) {
		super(elementType);

		RalvitiaUtils.checkNull(cache, "cache");

		this.cache = cache;
	}

	@Override
	public boolean push(E element) {
		if (element == null) {
			return false;
		}

		synchronized (syncobj) {
			return pushElement(element);
		}
	}

	@Override
	public int push(E[] elements) {
		if (elements == null || elements.length == 0) {
			return 0;
		}

		synchronized (syncobj) {
			int count = 0;

			for (int i = 0; i < elements.length; i++) {
				if (pushElement(elements[i])) {
					count++;
				}
			}

			return count;
		}
	}

	private boolean pushElement(E element) {
		if (element == null) {
			return false;
		}

		lastPushIndex++;
		long key = lastPushIndex;
		cache.set(key, element);
		return true;
	}

	@Override
	public E pop() {
		synchronized (syncobj) {
			if (lastPushIndex < 0 || lastPushIndex <= lastPopIndex) {
				return null;
			}

			return popElement();
		}
	}

	@Override
	public E[] pop(int count) {
		synchronized (syncobj) {
			if (lastPushIndex < 0 || lastPushIndex <= lastPopIndex) {
				return null;
			}

			// Caps the request at what is queued; e.g. with keys 0 to 4 pushed and 0 to 1 popped,
			// diff is 4 - 1 = 3, so pop(10) returns three elements.
			long diff = lastPushIndex - lastPopIndex;
			if (diff < count) {
				count = (int) diff;
			}

			Class<E> elementType = getElementType();
			E[] result = (E[]) RalvitiaUtils.newArrayInstance(elementType, count);

			for (int i = 0; i < count; i++) {
				result[i] = popElement();
			}

			return result;
		}
	}

	private E popElement() {
		lastPopIndex++;
		long key = lastPopIndex;

		E elememt = cache.get(key);
		cache.remove(key);
		return elememt;
	}

	@Override
	public long size() {
		synchronized (syncobj) {
			return lastPushIndex - lastPopIndex;
		}
	}

	@Override
	public void each(int batchSize, final Foreachor.Eachor<E> eachor) {
		// Not synchronized; walks the cache's entries in the order cache.each gives them and
		// passes only the values.
		cache.each(batchSize, new Foreachor.Eachor<Map.Entry<Long, E>>() {

			@Override
			public boolean at(int index, Map.Entry<Long, E> element) {
				return eachor.at(index, element.getValue());
			}
		});
	}

	@Override
	public long clear() {
		synchronized (syncobj) {
			long result = lastPushIndex - lastPopIndex;
			cache.clear();
			lastPushIndex = -1;
			lastPopIndex = -1;
			return result;
		}
	}

	@Override
	public void flush() {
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
}
