/*
 * Checks three queue kinds: MemoryQueue, CacheQueue, which stores its elements in a Cache under
 * Long keys, and DefaultQueueCache, which queues key-value pairs. The helper each walks a queue
 * through an Eachor that stops it after a set count. The asserts cover FIFO order, null and array
 * pushes, bulk pops that return fewer than asked or null, and replacing the value of a queued key.
 */
package com.ralvitia.core.cache;

import com.ralvitia.core.cache.support.CacheQueue;
import com.ralvitia.core.cache.support.DefaultQueueCache;
import com.ralvitia.core.cache.support.MemoryQueue;
import com.ralvitia.core.cache.support.TreeMapCache;
import com.ralvitia.core.util.Foreachor;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/** Queues. */
public class QueueTest {

    /**
     * The eachor returns false once max elements are seen, so the list never grows past max.
     * Walking does not remove anything: later pops still return the same elements.
     */
    static List<String> each(Queue<String> queue, final int max) {
        final List<String> seen = new ArrayList<>();
        queue.each(10, new Foreachor.Eachor<String>() {
            public boolean at(int index, String e) {
                seen.add(e);
                return seen.size() < max;
            }
        });
        return seen;
    }

    @Test
    public void memoryQueueIsFifo() {
        Queue<String> queue = new MemoryQueue<>(String.class);
        // A null push is refused, and an array push skips its null, counting 3.
        assertFalse(queue.push((String) null));
        assertEquals(3, queue.push(new String[] {"a", "b", null, "c"}));
        queue.push("d");
        assertEquals("a", queue.pop());
        // each stops at the eachor's false
        assertEquals(Arrays.asList("b", "c"), each(queue, 2));
        String[] rest = queue.pop(5);
        // Asked for 5 with 3 left, pop returns just those 3.
        assertEquals(Arrays.asList("b", "c", "d"), Arrays.asList(rest));
        assertNull(queue.pop());
        // On an empty queue, a bulk pop gives null rather than an empty array.
        assertNull(queue.pop(2));
    }

    @Test
    public void cacheQueueStoresUnderConsecutiveKeys() {
        Cache<Long, String> store = new TreeMapCache<>(Long.class, String.class);
        Queue<String> queue = new CacheQueue<>(String.class, store);
        queue.push(new String[] {"a", "b", "c"});
        assertEquals("a", queue.pop());
        assertEquals(2, queue.size());
        // Elements go under 0, 1 and 2 in push order, so "c" sits at 2L even after "a" is popped.
        assertEquals("c", store.get(2L));
        assertEquals(Arrays.asList("b"), each(queue, 1));
        assertEquals(Arrays.asList("b", "c"), Arrays.asList(queue.pop(5)));
        // Popping every element empties the backing store, and a later clear counts 0.
        assertEquals(0, store.size());
        assertEquals(0, queue.clear());
    }

    @Test
    public void queueCachePopsTheOldestKey() {
        QueueCache<String, Integer> queue = new DefaultQueueCache<>(String.class, Integer.class);
        queue.push("x", 1);
        queue.push("y", 2);
        // Pushing "x" again replaces its value with 3 and keeps the size at 2. As the pop shows,
        // "x" still comes out first.
        queue.push("x", 3);
        assertEquals(2, queue.size());
        assertEquals(Integer.valueOf(2), queue.get("y"));
        Map.Entry<String, Integer> first = queue.pop();
        assertEquals("x", first.getKey());
        assertEquals(Integer.valueOf(3), first.getValue());
        assertFalse(queue.contains("x"));
        List<Map.Entry<String, Integer>> rest = queue.pop(5);
        assertEquals(1, rest.size());
        assertEquals("y", rest.get(0).getKey());
        // An empty queue pops null.
        assertNull(queue.pop());
    }
}
