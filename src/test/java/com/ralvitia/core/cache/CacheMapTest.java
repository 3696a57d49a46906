/*
 * Wraps a TreeMapCache in CacheMap and checks each Map call against the cache underneath, so a
 * write through either one shows in the other. The checks also cover converting keys to the
 * cache's Long type and the sorted order of the views.
 */
package com.ralvitia.core.cache;

import com.ralvitia.core.cache.adapter.CacheMap;
import com.ralvitia.core.cache.support.TreeMapCache;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

/** The java.util views of a Cache. */
public class CacheMapTest {

    @Test
    public void mapViewReadsAndWritesThroughTheCache() {
        Cache<Long, String> cache = new TreeMapCache<>(Long.class, String.class);
        Map<Long, String> map = new CacheMap<>(cache);
        assertTrue(map.isEmpty());
        // put answers the value the key held before
        assertNull(map.put(1L, "a"));
        assertEquals("a", map.put(1L, "a"));
        assertNull(map.put(2L, null));
        Map<Long, String> more = new HashMap<>();
        more.put(2L, "b");
        more.put(3L, "c");
        map.putAll(more);
        assertEquals("c", cache.get(3L));
        // keys of another type are converted to the cache's key type
        assertEquals("a", map.get(1));
        assertTrue(map.containsKey("2"));
        // The views keep the TreeMapCache's ascending key order.
        assertEquals(Arrays.asList(1L, 2L, 3L), new ArrayList<>(map.keySet()));
        assertEquals(Arrays.asList("a", "b", "c"), new ArrayList<>(map.values()));
        assertEquals(3, map.entrySet().size());
        // The second entry is key 2, printed as key=value.
        assertEquals("2=b", new ArrayList<>(map.entrySet()).get(1).toString());
        // remove answers the removed value, and null once the key is gone.
        assertEquals("b", map.remove(2));
        assertNull(map.remove(2));
        assertEquals(2, map.size());
        map.clear();
        assertEquals(0, cache.size());
    }
}
