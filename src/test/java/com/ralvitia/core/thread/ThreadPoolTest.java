package com.ralvitia.core.thread;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadPoolTest {

	/** The entity runs on a named pool thread and the callback gets its result or its failure. */
	@Test
	public void executesWithCallback() throws Exception {
		RalvitiaThreadPool pool = new RalvitiaThreadPool(new ThreadPoolConfig(2));
		RalvitiaThreadExecutor executor = new RalvitiaThreadExecutor(pool);
		CountDownLatch done = new CountDownLatch(2);
		Set<String> seen = Collections.synchronizedSet(new HashSet<>());
		ExecutorCallback<String> callback = (succ, result, t) -> {
			seen.add(succ ? result.replaceAll("\\d+", "N") : t.getMessage());
			done.countDown();
		};
		executor.execute(() -> Thread.currentThread().getName(), callback);
		executor.execute(() -> {
			throw new IllegalStateException("boom");
		}, callback);

		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertTrue(seen.contains("ralvitia-pool-N-thread-N"));
		assertTrue(seen.contains("boom"));
		pool.shutdown();
	}

	/** A task without a callback hands its failure to the pool thread's uncaught-exception handler. */
	@Test
	public void failureWithoutCallbackReachesTheThread() throws Exception {
		CountDownLatch failed = new CountDownLatch(1);
		RalvitiaThreadPool pool = new RalvitiaThreadPool(new ThreadPoolConfig(1, r -> {
			Thread t = new Thread(r);
			t.setUncaughtExceptionHandler((thread, e) -> failed.countDown());
			return t;
		}));
		new RalvitiaThreadExecutor(pool).execute(() -> {
			throw new IllegalStateException("boom");
		});
		assertTrue(failed.await(5, TimeUnit.SECONDS));
		pool.shutdown();
	}

	/** The watchdog's scan cancels a task past its timeout and leaves one without a timeout. */
	@Test
	public void watchdogCancelsOverdueTask() throws Exception {
		ThreadPoolConfig config = new ThreadPoolConfig(1);
		config.setTaskTimeout(1);
		RalvitiaThreadPool timed = new RalvitiaThreadPool(config);
		RalvitiaThreadPool untimed = new RalvitiaThreadPool(new ThreadPoolConfig(1));
		CountDownLatch started = new CountDownLatch(2);
		Runnable sleeper = () -> {
			started.countDown();
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				// cancelled
			}
		};
		Future<?> overdue = timed.pushTask(sleeper);
		Future<?> free = untimed.pushTask(sleeper);
		assertTrue(started.await(10, TimeUnit.SECONDS));

		// the deadline is moved into the past rather than waiting a minute, and the 30-second scan runs now
		Field interruptTime = RalvitiaFuture.class.getDeclaredField("interruptTime");
		interruptTime.setAccessible(true);
		interruptTime.setLong(overdue, System.currentTimeMillis() - 1);
		Method inspect = RalvitiaThreadPool.class.getDeclaredMethod("inspectFutureStore");
		inspect.setAccessible(true);
		inspect.invoke(null);

		assertTrue(overdue.isCancelled());
		assertFalse(free.isCancelled());
		free.cancel(true);
		timed.shutdown();
		untimed.shutdown();
	}
}
