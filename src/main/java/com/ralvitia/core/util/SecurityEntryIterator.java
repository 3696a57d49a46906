/*
 * Passes hasNext through to a wrapped entry iterator but hands out each entry wrapped in a new
 * SecurityEntry, and refuses removal by throwing the project's SecurityException; a null iterator
 * is rejected at construction.
 */
package com.ralvitia.core.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public class SecurityEntryIterator<K, V> implements Iterator<java.util.Map.Entry<K, V>>, Serializable  {

	private static final long serialVersionUID = 1L;

	private Iterator<Map.Entry<K, V>> iterator;

	public SecurityEntryIterator(Iterator<java.util.Map.Entry<K, V>> _iterator) {
		RalvitiaUtils.checkNull(_iterator, "iterator");
		iterator = _iterator;
	}

	@Override
	public boolean hasNext() {
		return iterator.hasNext();
	}

	@Override
	public Map.Entry<K, V> next() {
		return new SecurityEntry<K, V>(iterator.next());
	}

	@Override
	public void remove() {
		throw new com.ralvitia.core.exception.SecurityException(
				"No modifications are allowed to a security EntryIterator!");
	}

}
