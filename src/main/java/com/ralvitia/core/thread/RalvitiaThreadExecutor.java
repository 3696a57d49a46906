/*
 * Runs an ExecutorEntity on a RalvitiaThreadPool and reports the outcome. execute wraps the entity
 * and an optional callback in a runnable and pushes it to the pool. On a worker thread, the
 * runnable calls the entity, catches anything it throws, and passes the success flag, result and
 * throwable to the callback.
 */
package com.ralvitia.core.thread;

import com.ralvitia.core.exception.RalvitiaException;
import com.ralvitia.core.util.RalvitiaUtils;

public class RalvitiaThreadExecutor {
	
	private static class ExecutorRunnable<E> implements Runnable {
		
		ExecutorEntity<E> executorEntity;
		ExecutorCallback<E> callback;

		ExecutorRunnable(ExecutorEntity<E> executorEntity, ExecutorCallback<E> callback) {
			this.executorEntity = executorEntity;
			this.callback = callback;
		}

		@Override
		public void run() {
			E result = null;
			boolean succ = false;
			Throwable throwable = null;
			try {
				result = executorEntity.run();
				// This is set only after run returns, so on failure the callback sees succ false,
				// a null result and the throwable.
				succ = true;
			} catch (Throwable e) {
				throwable = e;
			}
			// The pool submits this runnable, so a throw here would only land in a Future that
			// execute discards; without a callback the wrapped exception goes to the worker
			// thread's uncaught-exception handler instead.
			if (callback == null) {
				if (throwable != null) {
					Thread thread = Thread.currentThread();
					thread.getUncaughtExceptionHandler().uncaughtException(thread, new RalvitiaException(throwable));
				}
			} else {
				// Anything the callback itself throws is not caught here.
				callback.callback(succ, result, throwable);
			}
		}
		
	}

	private RalvitiaThreadPool threadPool;
	
	public RalvitiaThreadExecutor(RalvitiaThreadPool threadPool) {
		RalvitiaUtils.checkEmpty(threadPool, "threadPool");
		this.threadPool = threadPool;
	}
	
	public RalvitiaThreadPool getThreadPool() {
		return threadPool;
	}

	public <T> void execute(ExecutorEntity<T> executorEntity) {
		execute(executorEntity, null);
	}
	
	public <T> void execute(ExecutorEntity<T> executorEntity, ExecutorCallback<T> callback) {
		RalvitiaUtils.checkEmpty(executorEntity, "executorEntity");
		ExecutorRunnable<T> runnable = new ExecutorRunnable<T>(executorEntity, callback);
		// The Future that pushTask returns is dropped, so the caller cannot cancel or wait on the
		// task.
		threadPool.pushTask(runnable);
	}
	
}
