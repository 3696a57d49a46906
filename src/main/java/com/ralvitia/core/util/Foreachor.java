/*
 * Drives callbacks over iterators, collections, maps, paged loaders and fixed-size batches,
 * stopping as soon as a callback asks to. The synchronized overloads skip empty input, check the
 * callback, then run the whole plain loop while holding the given lock. The loader form keeps
 * pulling pages until one comes back empty, and the batch forms refill a single reused buffer and
 * hand it over each time it fills.
 */
package com.ralvitia.core.util;

import com.ralvitia.core.exception.CoreException;
import com.ralvitia.core.lang.ArrayUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public abstract class Foreachor {

	/**
	 * 迭代器Iterator的，该遍历接口<br>
	 * 可通过下面 <b>for循环</b> 构造即可:<br>
	 * 
	 * <pre>
	 * 	for (int index = 0; iterator.hasNext(); index++) {
	 *		if (!eachor.at(index, iterator.next()))
	 *          break;
	 *      }
	 * </pre> 
	 */
	public static <T> void each(Iterator<T> iterator, Eachor<T> eachor) {
		// index counts items handed to eachor; a false return ends the walk without reading
		// further items.
		for (int index = 0; iterator.hasNext(); index++)
			if (!eachor.at(index, iterator.next()))
				break;
	}

	public static <T> void each(Iterator<T> iterator, Object syncobj, Eachor<T> eachor) {
		if (iterator == null)
			return;
		RalvitiaUtils.checkNull(eachor, "eachor");
		if (syncobj != null) {
			synchronized (syncobj) {
				each(iterator, eachor);
			}
		} else
			each(iterator, eachor);
	}

	public static <T> void each(Collection<T> collection, Eachor<T> eachor) {
		each(collection.iterator(), eachor);
	}

	public static <T> void each(Collection<T> collection, Object syncobj, Eachor<T> eachor) {
		// Empty input returns before the callback is checked, so a null eachor only fails when
		// there is something to walk.
		if (RalvitiaUtils.isEmpty(collection))
			return;
		RalvitiaUtils.checkNull(eachor, "eachor");
		if (syncobj != null) {
			synchronized (syncobj) {
				each(collection, eachor);
			}
		} else
			each(collection, eachor);
	}

	/**
	 * @see Map#entrySet()
	 * @see Map#keySet()
	 * @see Map#values()
	 */
	public static <K, V> void each(Map<K, V> map, Eachor<Map.Entry<K, V>> eachor) {
		each(map.entrySet(), eachor);
	}

	public static <K, V> void each(Map<K, V> map, Object syncobj, Eachor<Map.Entry<K, V>> eachor) {
		if (RalvitiaUtils.isEmpty(map))
			return;
		RalvitiaUtils.checkNull(eachor, "eachor");
		if (syncobj != null) {
			synchronized (syncobj) {
				each(map, eachor);
			}
		} else
			each(map, eachor);
	}

	public static <T> void each(LoaderEachor<T> loader) {
		RalvitiaUtils.checkNull(loader, "eachor");
		// page counts loads from 0, while index advances only when at() returns CONTINUE, so items
		// answered with IGNORE leave the next item's index unchanged.
		int page = 0;
		int index = 0;
		// The walk ends only when load() returns an empty collection or at() returns BREAK, which
		// the label lets leave both loops at once.
		w: while (true) {
			Collection<T> collection = loader.load(page);
			if (RalvitiaUtils.isEmpty(collection))
				break;
			int count = collection.size();
			int itemIndex = 0;
			int lastIndex = count - 1;
			for (T item : collection) {
				Position position = null;
				// Position is relative to the current page: a page of 3 items yields START,
				// MIDDLE, END, and a page of one yields ONLYONE.
				if (lastIndex == 0) {
					position = Position.ONLYONE;
				} else {
					if (itemIndex == 0) {
						position = Position.START;
					} else if (itemIndex == lastIndex) {
						position = Position.END;
					} else {
						position = Position.MIDDLE;
					}
				}
				Status status = loader.at(index, position, count, item);
				if (status == Status.BREAK)
					break w;
				else if (status == Status.CONTINUE) {
					index++;
				}
				itemIndex++;
			}
			page++;
		}
	}

	public static <T> void each(Object syncobj, LoaderEachor<T> loader) {
		RalvitiaUtils.checkNull(loader, "eachor");
		if (syncobj != null) {
			synchronized (syncobj) {
				each(loader);
			}
		} else
			each(loader);
	}

	public static <T> void batch(T[] array, int batchCount, Batcher<T> batcher) {
		if (RalvitiaUtils.isEmpty(array))
			return;
		if (batchCount <= 0)
			throw new CoreException(" batch is wrong '" + batchCount + "'. ");
		// dst is reused for every batch, so the batcher must copy what it keeps; slots past count
		// still hold items from the previous batch.
		T[] dst = (T[]) ArrayUtils.newArrayInstance(ArrayUtils.getComponentType(array), batchCount);
		int lastIndex = batchCount - 1;
		int i = -1;
		int count = 0;
		for (int index = 0; index < array.length; index++) {
			int mod = index % batchCount;
			dst[mod] = array[index];
			count++;
			// Example with 5 items a to e and batchCount 2: calls get (0, [a,b], 2), (1, [c,d],
			// 2), then after the loop (2, [e,d], 1). With batchCount 1, lastIndex is 0 and every
			// item is its own batch.
			if (lastIndex == 0 || (index > 0 && mod == lastIndex)) {
				if (!batcher.at(++i, dst, count))
					return;
				count = 0;
			}
		}
		// The final partial batch is sent after the loop and its return value is not used.
		if (count > 0)
			batcher.at(++i, dst, count);
	}

	public static <T> void batch(Collection<T> collection, int batchCount, Batcher<T> batcher) {
		if (RalvitiaUtils.isEmpty(collection))
			return;
		if (batchCount <= 0)
			throw new CoreException(" batch is wrong '" + batchCount + "'. ");
		T[] dst = (T[]) ArrayUtils.newArrayInstance(ArrayUtils.getComponentType(collection), batchCount);
		int lastIndex = batchCount - 1;
		int i = -1;
		int count = 0;
		Iterator<T> iterator = collection.iterator();
		int index = 0;
		while (iterator.hasNext()) {
			int mod = index % batchCount;
			dst[mod] = iterator.next();
			count++;
			if (lastIndex == 0 || (index > 0 && mod == lastIndex)) {
				if (!batcher.at(++i, dst, count))
					return;
				count = 0;
			}
			index++;
		}
		if (count > 0)
			batcher.at(++i, dst, count);
	}

	/**
	 * 迭代遍历接口
	 */
	public interface Eachor<E> {
		/**
		 * ture表示继续遍历, false 表示跳出遍历
		 */
		boolean at(int index, E e);
	}

	/**
	 * 类似map的迭代遍历接口
	 */
	public static interface Leach<K, V> {
		K at(int index, V v);
	}

	public static class Index {

		private int idx = 0;

		public Index() {}

		public Index(int index) {
			idx = index;
		}

		public int current() {
			return idx;
		}

		/**
		 * 返回下一个位置
		 */
		public int next() {
			// Increments before returning, so a fresh Index yields 1 on its first next(), and
			// current() then returns the same value.
			return ++idx;
		}
	}

	/**
	 * 迭代遍历接口的，分批执行接口
	 */
	public interface Batcher<E> {
		boolean at(int batchIndex, E[] array, int count);
	}

	public interface LoaderEachor<E> {
		Collection<E> load(int page);

		Status at(int index, Position pos, int count, E e);
	}

	public static enum Status {
		CONTINUE, BREAK, IGNORE
	}

	public static enum Position {
		START, MIDDLE, END, ONLYONE
	}

}
