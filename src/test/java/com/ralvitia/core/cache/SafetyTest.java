/*
 * Checks the locking wrappers SafetyWriteCache, SafetyCache and SafetyQueue around a plain
 * HashMapCache and MemoryQueue. One test writes from four threads and counts what arrives. The
 * other holds a lock shared by the wrappers to show which calls wait for it and which do not.
 */
package com.ralvitia.core.cache;

import com.ralvitia.core.cache.pipe.SafetyCache;
import com.ralvitia.core.cache.pipe.SafetyQueue;
import com.ralvitia.core.cache.pipe.SafetyWriteCache;
import com.ralvitia.core.cache.support.HashMapCache;
import com.ralvitia.core.cache.support.MemoryQueue;
import org.junit.Test;

import static org.junit.Assert.*;

/** Thread-safe wrappers. */
public class SafetyTest {

    @Test
    public void concurrentWritesAreNotLost() throws Exception {
        final Cache<Integer, Integer> cache = new SafetyWriteCache<>(new HashMapCache<>(Integer.class, Integer.class));
        final Queue<Integer> queue = new SafetyQueue<>(new MemoryQueue<>(Integer.class));
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            // Each thread writes its own range (0–4999, 5000–9999, and so on), so 20000 distinct
            // keys arrive, and any lost write shows up as a smaller size.
            final int base = t * 5000;
            threads[t] = new Thread(() -> {
                for (int i = base; i < base + 5000; i++) {
                    cache.set(i, i);
                    queue.push(i);
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(20000, cache.size());
        assertEquals(20000, queue.size());
    }

    @Test
    public void wrappersSharingALockWaitForIt() throws Exception {
        // One lock object handed to all three wrappers.
        Object lock = new Object();
        final Cache<String, Integer> inner = new HashMapCache<>(String.class, Integer.class);
        final Cache<String, Integer> cache = new SafetyCache<>(inner, lock);
        final Cache<String, Integer> writeLocked = new SafetyWriteCache<>(inner, lock);
        final Queue<String> queue = new SafetyQueue<>(new MemoryQueue<>(String.class), lock);
        inner.set("r", 0);
        Thread writer = new Thread(() -> {
            cache.set("a", 1);
            queue.push("x");
        });
        final Integer[] read = new Integer[1];
        Thread reader = new Thread(() -> read[0] = writeLocked.get("r"));
        Thread iterating = new Thread(() -> cache.iterator(10));
        // While the test thread holds the lock, any wrapper call that takes it blocks until this
        // block ends.
        synchronized (lock) {
            writer.start();
            reader.start();
            iterating.start();
            // The reader must finish even though the lock is held; the join is bounded at 5
            // seconds.
            reader.join(5000);
            // After 200 ms the writer is still expected to be waiting on the lock.
            writer.join(200);
            // SafetyWriteCache reads without the lock; the writer and SafetyCache's iterator wait for it
            assertEquals(Integer.valueOf(0), read[0]);
            assertTrue(writer.isAlive());
            assertTrue(iterating.isAlive());
            assertNull(inner.get("a"));
        }
        // Leaving the synchronized block releases the lock, so the writer can finish.
        writer.join();
        assertEquals(Integer.valueOf(1), cache.get("a"));
        assertEquals("x", queue.pop());
    }
}
