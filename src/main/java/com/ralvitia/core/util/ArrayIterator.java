/*
 * Walks an array from first to last slot as an Iterator, keeping the last returned position in
 * index, which starts at -1 so the first next() moves it to 0; remove() does nothing.
 */
package com.ralvitia.core.util;

import com.ralvitia.core.exception.CoreException;

import java.io.Serializable;
import java.util.Iterator;

public class ArrayIterator<E> implements Iterator<E>, Serializable  {
	
	private static final long serialVersionUID = -9099634686244826444L;

	public E[] array;
	
	private int index = -1;
	
	public ArrayIterator(E[] _array) {
		array = _array;
	}

	@Override
	public boolean hasNext() {
		// A null or empty array has nothing to return.
		return array != null && array.length > 0 && index < (array.length - 1);
	}

	@Override
	public E next() {
		if (array == null)
			throw new CoreException(" the nested array is NULL! ");
		index++;
		if (index >= array.length)
			throw new CoreException(" the array index is out of bounds! ");
		return array[index];
	}

	/**
	 * does not support 
	 */
	@Override
	public void remove() {}

}
