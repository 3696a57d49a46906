/*
 * Holds a long count that can be read, set and increased; when a lock object is present every
 * access runs synchronized on it, otherwise the field is touched without locking.
 */
package com.ralvitia.core.util;

import java.io.Serializable;

/**
 * !注意,Counter不是一个定制类(类,方法,变量都不是final),可以被继承
 */
public class Counter implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private long count = 0;

	/**
	 * Stays null unless a constructor supplies a lock or asks for one, so the no-argument and
	 * single-value forms never lock.
	 */
	private Object syncobj;

	public Counter() {}

	public Counter(long defaultValue) {
		this.count = defaultValue;
	}

	public Counter(long defaultValue, Object lock) {
		syncobj = lock;
		count = defaultValue;
	}

	public Counter(long value, boolean syncFlag) {
		count = value;
		if (syncFlag)
			syncobj = new Object();
	}

	public long getCount() {
		if (syncobj != null) {
			synchronized (syncobj) {
				return count;
			}
		} else {
			return count;
		}
	}
	
	public void setCount(long _count) {
		if (syncobj != null) {
			synchronized (syncobj) {
				this.count = _count;
			}
		} else {
			this.count = _count;
		}
	}

	public void addCount() {
		addCount(1);
	}
	
	public void addCount(long delta) {
		if (syncobj != null) {
			synchronized (syncobj) {
				count += delta;
			}
		} else {
			count += delta;
		}
	}

}
