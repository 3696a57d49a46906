/*
 * Base for queues that holds the element type, passed through RalvitiaUtils.checkEmpty when built,
 * and returns it from getElementType.
 */
package com.ralvitia.core.cache.support;

import com.ralvitia.core.cache.Queue;
import com.ralvitia.core.util.RalvitiaUtils;

public abstract class AbstractQueue<E> implements Queue<E> {

	private Class<E> elementType;

	protected AbstractQueue(Class<E> elementType) {
		RalvitiaUtils.checkEmpty(elementType, "elementType");
		this.elementType = elementType;
	}

	@Override
	public Class<E> getElementType() {
		return elementType;
	}

}
