/*
 * Orders any two objects: nulls come first, then a supplied comparator decides, then natural
 * ordering when both are Comparable, and finally their toString() texts compared by a shared
 * collator for the Chinese locale.
 */
package com.ralvitia.core.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class DefaultComparator<E> implements Comparator<E> {

	/**
	 * Built lazily; volatile lets the unsynchronized null check in getStringComparator see a
	 * collator fully published by buildStringComparator.
	 */
	private static volatile Comparator<String> stringComparator;

	public DefaultComparator() {
	}

	public int compare(E e1, E e2) {
		return defaultCompare(e1, e2);
	}

	public static Comparator<String> getStringComparator() {
		if (stringComparator == null)
			buildStringComparator();
		return stringComparator;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static synchronized void buildStringComparator() {
		if (stringComparator == null)
			stringComparator = (Comparator<String>) (Comparator) Collator.getInstance(Locale.CHINA);
	}

	public static int defaultCompare(Object e1, Object e2) {
		return defaultCompare(e1, e2, null);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static int defaultCompare(Object e1, Object e2, Comparator<Object> comp) {
		if (e1 == null && e2 != null)
			return -1;
		if (e1 != null && e2 == null)
			return 1;
		// Example: (null, "a") gives -1, ("a", null) gives 1, and the same reference twice gives 0
		// without calling any comparator.
		if (e1 == null && e2 == null || e1 == e2)
			return 0;
		if (comp != null)
			return comp.compare(e1, e2);
		else if ((e1 instanceof Comparable) && (e2 instanceof Comparable))
			return ((Comparable) e1).compareTo(e2);
		else
			return getStringComparator().compare(e1.toString(), e2.toString());
	}

}
