/*
 * Wraps a Future and gives it a deadline. It records its creation time and a timeout in minutes,
 * and from these derives the time after which RalvitiaThreadPool's periodic scan cancels it. Each
 * Future method delegates to the wrapped future.
 */
package com.ralvitia.core.thread;

import com.ralvitia.core.bean.Comment;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RalvitiaFuture<V> implements Future<V> {
	
	@Comment("任务对象")
	private Future<V> future;
	@Comment("任务创建时间, 单位:毫秒")
	private long createTime;
	@Comment("任务超时时长, 单位:分钟")
	private int timeout;
	@Comment("任务中断时间, 即:createTime+timeout*60000, 单位:毫秒") 
	private long interruptTime;
	
	public RalvitiaFuture(Future<V> future, int timeout) {
		
		this.future = future;
		
		this.createTime = System.currentTimeMillis();
		
		this.timeout = timeout;
		
		if (this.timeout <= 0) {
			
			// A timeout of zero or less means no deadline, because this maximum value is never
			// earlier than the current time.
			this.interruptTime = Long.MAX_VALUE;
		} else {
			
			// The long literals keep the multiplication out of int overflow. A 5-minute timeout
			// gives createTime + 300000.
			this.interruptTime = this.createTime + this.timeout * 60L * 1000L;
		}
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getTimeout() {
		return timeout;
	}

	public long getInterruptTime() {
		return interruptTime;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return future.cancel(mayInterruptIfRunning);
	}

	@Override
	public boolean isCancelled() {
		return future.isCancelled();
	}

	@Override
	public boolean isDone() {
		return future.isDone();
	}

	@Override
	public V get() throws InterruptedException, ExecutionException {
		return future.get();
	}

	@Override
	public V get(long timeout, TimeUnit unit)
			throws InterruptedException, ExecutionException,
			TimeoutException {
		return future.get(timeout, unit);
	}
	
}
