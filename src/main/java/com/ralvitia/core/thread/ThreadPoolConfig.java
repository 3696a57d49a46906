/*
 * Holds the pool settings as plain fields. RalvitiaThreadPool reads them when it is built, except
 * taskTimeout, in minutes, which is applied to each task at push. The int constructors give the
 * same number to core and maximum size, which makes a fixed-size pool.
 */
package com.ralvitia.core.thread;

import com.ralvitia.core.bean.Comment;

import java.io.Serializable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Settings holder that RalvitiaThreadPool copies at construction, supplying fallbacks for unset
 * fields.
 */
public class ThreadPoolConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Comment("核心线程数, 缺省为32")
	private int corePoolSize;
	@Comment("超出核心线程数时最大线程数, 缺省为32")
	private int maximumPoolSize;
	@Comment("线程空闲时保存时间, 缺省为0")
	private long keepAliveTime;
	@Comment("指定keepAliveTime时间单位, 缺省为毫秒")
	private TimeUnit unit;
	@Comment("任务数超过线程数时, 任务所暂时存放的队列, 缺省为LinkedBlockingQueue")
	private transient BlockingQueue<Runnable> workQueue;//工作队列
	@Comment("线程生产者, 缺省为TannuxThreadFactory")
	private transient ThreadFactory threadFactory;//线程创建者
	@Comment("任务数超出承受能力或关闭时, 线程池拒绝接收任务, 此为拒绝事件, 为空则抛出异常")
	private transient RejectedExecutionHandler handler;//拒绝事件
	@Comment("任务超时时长,超过指定时间则强制中断任务, <=0表示没有不限时长, 单位:分钟")
	private int taskTimeout;
	
	public ThreadPoolConfig() {
	}
	
	public ThreadPoolConfig(int corePoolSize) {
		super();
		this.corePoolSize = corePoolSize;
		// Core and maximum size are equal, so the pool keeps a fixed number of threads.
		this.maximumPoolSize = corePoolSize;
	}

	public ThreadPoolConfig(int corePoolSize, ThreadFactory threadFactory) {
		super();
		this.corePoolSize = corePoolSize;
		this.maximumPoolSize = corePoolSize;
		this.threadFactory = threadFactory;
	}

	public int getCorePoolSize() {
		return corePoolSize;
	}
	
	public void setCorePoolSize(int corePoolSize) {
		this.corePoolSize = corePoolSize;
	}
	
	public int getMaximumPoolSize() {
		return maximumPoolSize;
	}
	
	public void setMaximumPoolSize(int maximumPoolSize) {
		this.maximumPoolSize = maximumPoolSize;
	}
	
	public long getKeepAliveTime() {
		return keepAliveTime;
	}
	
	public void setKeepAliveTime(long keepAliveTime) {
		this.keepAliveTime = keepAliveTime;
	}
	
	public TimeUnit getUnit() {
		return unit;
	}
	
	public void setUnit(TimeUnit unit) {
		this.unit = unit;
	}
	
	public BlockingQueue<Runnable> getWorkQueue() {
		return workQueue;
	}
	
	public void setWorkQueue(BlockingQueue<Runnable> workQueue) {
		this.workQueue = workQueue;
	}
	
	public ThreadFactory getThreadFactory() {
		return threadFactory;
	}
	
	public void setThreadFactory(ThreadFactory threadFactory) {
		this.threadFactory = threadFactory;
	}
	
	public RejectedExecutionHandler getHandler() {
		return handler;
	}
	
	public void setHandler(RejectedExecutionHandler handler) {
		this.handler = handler;
	}
	
	/**
	 * 返回任务超时时长, 单位:分钟
	 */
	public int getTaskTimeout() {
		return taskTimeout;
	}

	public void setTaskTimeout(int taskTimeout) {
		this.taskTimeout = taskTimeout;
	}
	
}
