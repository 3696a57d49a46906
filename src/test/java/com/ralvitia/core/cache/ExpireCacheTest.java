/*
 * Drives ExpireCache over tree and hash map caches with entries that have a 1 ms lifetime, a 0
 * lifetime, or no lifetime of their own. Each test sleeps 20 ms so the 1 ms entries lapse, then
 * checks the size, the cleanTimeout count, reads, and the handler calls gathered by Recorder. One
 * test calls the private static sweep cleanTimeoutCacheQueue through reflection to see which
 * caches it visits.
 */
package com.ralvitia.core.cache;

import com.ralvitia.core.cache.pipe.ExpireCache;
import com.ralvitia.core.cache.support.HashMapCache;
import com.ralvitia.core.cache.support.TreeMapCache;
import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** Expiring cache decorator. */
public class ExpireCacheTest {

    /** Records every handler call as "key:byTimeout". */
    static class Recorder implements ExpireCache.ExpireHandler<String, String> {
        /**
         * Handler calls in the order they arrive, so toString reads like "[gone:false,
         * short:true]".
         */
        final List<String> calls = new ArrayList<>();

        public void handle(String key, String data, long createTime, long endTime, boolean byTimeout) {
            calls.add(key + ":" + byTimeout);
        }
    }

    @Test
    public void entriesExpireAndTheSweepReportsThem() throws Exception {
        Recorder recorder = new Recorder();
        // Built with the number 60000 and the recorder; "global", set without a lifetime, is
        // expected to outlive the 20 ms sleep.
        ExpireCache<String, String> cache = new ExpireCache<>(new TreeMapCache<>(String.class, String.class), 60000, recorder);
        // A lifetime of 1 lapses during the sleep, while the 0 on the next line is expected never
        // to lapse.
        cache.set("short", "s", 1);
        cache.set("forever", "f", 0);
        cache.set("global", "g");
        cache.set("gone", "x");
        // An explicit remove also reaches the handler, with byTimeout false, which is why
        // "gone:false" is listed first.
        assertTrue(cache.remove("gone"));
        Thread.sleep(20);
        // Before any sweep, size still counts the lapsed "short" with "forever" and "global",
        // giving 3.
        assertEquals(3, cache.size());
        // The sweep returns how many entries it dropped and reports "short" with byTimeout true.
        assertEquals(1, cache.cleanTimeout());
        assertNull(cache.get("short"));
        assertEquals("f", cache.get("forever"));
        assertEquals("g", cache.get("global"));
        assertEquals("[gone:false, short:true]", recorder.calls.toString());
    }

    @Test
    public void expiredEntryIsDroppedOnRead() throws Exception {
        Recorder recorder = new Recorder();
        ExpireCache<String, String> cache = new ExpireCache<>(new HashMapCache<>(String.class, String.class), recorder);
        cache.set("k", "v", 1);
        Thread.sleep(20);
        // Reading a lapsed entry through contains drops it; the handler gets byTimeout false here,
        // not true, and the size falls to 0.
        assertFalse(cache.contains("k"));
        assertEquals(0, cache.size());
        assertEquals("[k:false]", recorder.calls.toString());
    }

    /** The timed sweep leaves closed caches out and goes on past a handler that throws. */
    @Test
    public void sweepSkipsClosedCachesAndSurvivesAFailingHandler() throws Exception {
        Recorder recorder = new Recorder();
        ExpireCache<String, String> failing = new ExpireCache<>(new HashMapCache<>(String.class, String.class),
                (key, data, createTime, endTime, byTimeout) -> { throw new IllegalStateException(key); });
        ExpireCache<String, String> closed = new ExpireCache<>(new HashMapCache<>(String.class, String.class), recorder);
        ExpireCache<String, String> open = new ExpireCache<>(new HashMapCache<>(String.class, String.class), recorder);
        failing.set("f", "v", 1);
        closed.set("c", "v", 1);
        open.set("o", "v", 1);
        // Closed before the sweep, so its lapsed "c" must not reach the recorder.
        closed.close();
        Thread.sleep(20);
        Method sweep = ExpireCache.class.getDeclaredMethod("cleanTimeoutCacheQueue");
        sweep.setAccessible(true);
        // The sweep method is static, hence invoke(null); only the open cache's "o" is expected,
        // with byTimeout true.
        sweep.invoke(null);
        assertEquals("[o:true]", recorder.calls.toString());
    }

    /** The map caches ignored an Eachor's false. */
    @Test
    public void startStopsAtMaxOverAMapCache() {
        ExpireCache<String, String> cache = new ExpireCache<>(new HashMapCache<>(String.class, String.class));
        for (int i = 0; i < 5; i++) {
            cache.set("k" + i, "v");
        }
        // start(2) over five entries must return exactly 2.
        assertEquals(2, cache.start(2).size());
    }

    /** The sweep removed entries while iterating the map. */
    @Test
    public void sweepOfManyExpiredEntries() throws Exception {
        ExpireCache<String, String> cache = new ExpireCache<>(new HashMapCache<>(String.class, String.class));
        for (int i = 0; i < 150; i++) {
            cache.set("k" + i, "v", 1);
        }
        // One entry without a lifetime, so after the sweep removes the 150 lapsed ones the size is
        // 1.
        cache.set("live", "v");
        Thread.sleep(20);
        assertEquals(150, cache.cleanTimeout());
        assertEquals(1, cache.size());
    }
}
