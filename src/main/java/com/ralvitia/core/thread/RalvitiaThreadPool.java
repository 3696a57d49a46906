/*
 * Runs tasks on a ThreadPoolExecutor that is built on the first pushTask from settings copied at
 * construction. shutdown discards the executor, so a later push builds a fresh one. Each pushed
 * task is wrapped in a RalvitiaFuture and added to one static store shared by all pools. A daemon
 * timer scans that store every 30 seconds to drop finished tasks and cancel overdue ones. One
 * static lock guards both the store and the executor field of every instance.
 */
package com.ralvitia.core.thread;

import com.ralvitia.core.exception.ThreadPoolException;
import com.ralvitia.core.util.RalvitiaUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RalvitiaThreadPool {
	
	private static LinkedList<RalvitiaFuture<?>> futureStore;

	private static final Object syncobj = new Object();
	private static final RejectedExecutionHandler defaultHandler = new ThreadPoolExecutor.AbortPolicy();

	private ThreadPoolExecutor threadPoolExecutor;
	private final ThreadPoolConfig config = new ThreadPoolConfig();

	public RalvitiaThreadPool(ThreadPoolConfig config) {
		initConfig(config);
	}

	@Deprecated
	public RalvitiaThreadPool() {
		this((ThreadPoolConfig)null);
	}

	@Deprecated
	public RalvitiaThreadPool(int poolSize) {
		this(new ThreadPoolConfig(poolSize));
	}

	@Deprecated
	public RalvitiaThreadPool(ThreadFactory threadFactory) {
		this(new ThreadPoolConfig(0, threadFactory));
	}

	@Deprecated
	public RalvitiaThreadPool(int poolSize, ThreadFactory threadFactory) {
		this(new ThreadPoolConfig(poolSize, threadFactory));
	}
	
	protected void initConfig(ThreadPoolConfig config) {
		if (config == null) {
			config = new ThreadPoolConfig();
		}
		
		// The fallbacks are 32, 0, milliseconds and AbortPolicy. taskTimeout is copied as is, so a
		// value of zero or less leaves tasks without a deadline.
		this.config.setCorePoolSize(RalvitiaUtils.defaultValue(config.getCorePoolSize(), 1L, 32));
		this.config.setMaximumPoolSize(RalvitiaUtils.defaultValue(config.getMaximumPoolSize(), 1L, 32));
		this.config.setKeepAliveTime(RalvitiaUtils.defaultValue(config.getKeepAliveTime(), 0L, 0L));
		this.config.setUnit(RalvitiaUtils.defaultValue(config.getUnit(), TimeUnit.MILLISECONDS));
		this.config.setHandler(RalvitiaUtils.defaultValue(config.getHandler(), defaultHandler));
		this.config.setTaskTimeout(config.getTaskTimeout());
		
		BlockingQueue<Runnable> workQueue = config.getWorkQueue();
		
		ThreadFactory threadFactory = config.getThreadFactory();

		if (workQueue == null) {
			// This queue is unbounded, so the executor queues tasks instead of starting threads
			// beyond the core size.
			workQueue = new LinkedBlockingQueue<Runnable>();
		}
		
		if (threadFactory == null) {
			threadFactory = new RalvitiaThreadFactory();
		}
		
		this.config.setWorkQueue(workQueue);
		this.config.setThreadFactory(threadFactory);
	}
	
	protected ThreadPoolExecutor getThreadPoolExecutor() {
		// Held across check and return, so a concurrent shutdown cannot make this return null.
		synchronized (syncobj) {
			if (threadPoolExecutor == null) {
				// 创建线程池
				createThreadPoolExecutor();
			}
			return threadPoolExecutor;
		}
	}

	protected void createThreadPoolExecutor() {
		synchronized (syncobj) {
			if (threadPoolExecutor == null) {
				// Settings are read only here, so changes made through setPoolSize or
				// setThreadFactory take effect only when the executor is next built.
				threadPoolExecutor = new ThreadPoolExecutor(
						config.getCorePoolSize(), 
						config.getMaximumPoolSize(), 
						config.getKeepAliveTime(), 
						config.getUnit(), 
						config.getWorkQueue(), 
						config.getThreadFactory(), 
						config.getHandler());
				
			}
		}
	}

	public Future<?> pushTask(Runnable command) {
		// 提交任务
		Future<?> task = getThreadPoolExecutor().submit(command);

		// With a timeout of 2, the task is due 120000 ms after this call and is cancelled at the
		// first scan after that, up to 30 s late.
		RalvitiaFuture<?> tfuture = new RalvitiaFuture<>(task, config.getTaskTimeout());
		
		addFuture(tfuture); // 添加监控
		
		return tfuture;
	}

	public long getTotalTaskCount() {
		synchronized (syncobj) {
			if (threadPoolExecutor != null) {
				return threadPoolExecutor.getTaskCount();
			}
		}
		// Returns 0 before the first push and after shutdown.
		return 0;
	}

	public int getActiveTaskCount() {
		synchronized (syncobj) {
			if (threadPoolExecutor != null) {
				return threadPoolExecutor.getActiveCount();
			}
		}
		return 0;
	}

	public long getCompletedTaskCount() {
		synchronized (syncobj) {
			if (threadPoolExecutor != null) {
				return threadPoolExecutor.getCompletedTaskCount();
			}
		}
		return 0;
	}

	public void shutdown() {
		synchronized (syncobj) {
			if (threadPoolExecutor != null) {
				threadPoolExecutor.shutdown();
				// Clearing the field makes the next pushTask build a new executor. Queued tasks
				// still finish, and they stay in the store until they are done.
				threadPoolExecutor = null;
			}
		}
	}
	
	@Deprecated
	public void setPoolSize(int count) {
		if (count <= 0) {
			throw new ThreadPoolException(" the thread-poolsize must be greater than zero! ");
		}
		this.config.setCorePoolSize(count);
		this.config.setMaximumPoolSize(count);
	}

	@Deprecated
	public void setThreadFactory(ThreadFactory threadFactory) {
		RalvitiaUtils.checkEmpty(threadFactory, "threadFactory");
		this.config.setThreadFactory(threadFactory);
	}

	public int getPoolSize() {
		return getCorePoolSize();
	}

	public int getCorePoolSize() {
		return config.getCorePoolSize();
	}

	public int getMaximumPoolSize() {
		return config.getMaximumPoolSize();
	}

	public long getKeepAliveTime() {
		return config.getKeepAliveTime();
	}

	public java.util.concurrent.TimeUnit getUnit() {
		return config.getUnit();
	}

	public BlockingQueue<Runnable> getWorkQueue() {
		return config.getWorkQueue();
	}

	public ThreadFactory getThreadFactory() {
		return config.getThreadFactory();
	}

	public RejectedExecutionHandler getHandler() {
		return config.getHandler();
	}
	
	/**
	 * 返回任务超时时长, 单位:分钟
	 */
	public int getTaskTimeout() {
		return config.getTaskTimeout();
	}

	private static void addFuture(RalvitiaFuture<?> future) {
		if (future == null) {
			return;
		}
		synchronized (syncobj) {
			// The lock also serialises adds with the timer's scan of the LinkedList.
			getFutureStore().add(future);
		}
	}

	private static LinkedList<RalvitiaFuture<?>> getFutureStore() {
		if (futureStore == null) {
			createFutureStore();
		}
		return futureStore;
	}

	private static void createFutureStore() {
		synchronized (syncobj) {
			if (futureStore == null) {
				futureStore = new LinkedList<RalvitiaFuture<?>>();
				// The timer runs on a daemon thread, so it does not keep the JVM alive. It is
				// never cancelled.
				Timer timer = new Timer(true);
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						inspectFutureStore();
					}

				}, 1L * 30L * 1000L, 1L * 30L * 1000L); // 每30s执行个清理动作
			}
		}
	}

	private static void inspectFutureStore() {
		synchronized (syncobj) {
			// The whole scan holds the lock, so pushes, counts and shutdown on any pool wait for
			// it.
			if (futureStore == null || futureStore.size() == 0) {
				return;
			}
			long ctime = System.currentTimeMillis();
			for (Iterator<RalvitiaFuture<?>> it = futureStore.iterator(); it.hasNext();) {
				RalvitiaFuture<?> future = it.next();
				if (future.isCancelled() || future.isDone()) {
					it.remove();
				} else {
					long itime = future.getInterruptTime();
					// 执行超时中断任务
					if (itime < ctime) {
						try {
							// Cancelling interrupts the worker. A task that ignores interrupts
							// keeps running after it leaves the store. Errors are ignored so that
							// the scan continues.
							future.cancel(true);
						} catch (Throwable e) {
						}
						it.remove();
					}
				}
			}
		}
	}

}
