/*
 * A unit of work that returns a result and may throw any Throwable.
 */
package com.ralvitia.core.thread;

public interface ExecutorEntity<E> {
	
	public E run() throws Throwable;

}
