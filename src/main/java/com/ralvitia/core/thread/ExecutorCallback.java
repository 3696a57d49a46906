/*
 * Receives a task's outcome: a success flag, the result and any Throwable.
 */
package com.ralvitia.core.thread;

public interface ExecutorCallback<E> {
	
	public void callback(boolean succ, E result, Throwable throwable);

}
