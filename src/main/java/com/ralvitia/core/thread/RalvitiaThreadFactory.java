/*
 * Hands out threads whose names carry a pool number, fixed per factory, and a thread number
 * counted per factory.
 */
package com.ralvitia.core.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool's threads "ralvitia-pool-N-thread-M"; they are normal-priority, non-daemon
 * threads like those of Executors.defaultThreadFactory().
 */
public class RalvitiaThreadFactory implements ThreadFactory {

	/**
	 * Shared by all factories, so the first factory gets prefix "ralvitia-pool-1-thread-" and the
	 * second "ralvitia-pool-2-thread-".
	 */
	private static final AtomicInteger poolNumber = new AtomicInteger(1);

	/**
	 * Counts from 1 for each factory, giving "...-thread-1", "...-thread-2" in creation order.
	 */
	private final AtomicInteger threadNumber = new AtomicInteger(1);

	private final String namePrefix;

	public RalvitiaThreadFactory() {
		namePrefix = "ralvitia-pool-" + poolNumber.getAndIncrement() + "-thread-";
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread t = new Thread(r, namePrefix + threadNumber.getAndIncrement());
		// Set on purpose, since a new Thread otherwise inherits daemon status and priority from
		// the thread that creates it.
		t.setDaemon(false);
		t.setPriority(Thread.NORM_PRIORITY);
		return t;
	}
}
