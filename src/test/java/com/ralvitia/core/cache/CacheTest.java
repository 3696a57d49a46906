/*
 * Checks the Cache API on TreeMapCaches filled by sorted, where the i-th key gets the value i, and
 * on an unordered HashMapCache. Most checks trace ordered reads on the same six keys: prefix
 * select, range find, paging with passage and batched traversal with each. The later tests cover
 * the value type being fixed, the read-only views of HashMapCache, and descending order.
 */
package com.ralvitia.core.cache;

import com.ralvitia.core.cache.support.HashMapCache;
import com.ralvitia.core.cache.support.TreeMapCache;
import com.ralvitia.core.exception.CacheException;
import com.ralvitia.core.exception.SecurityException;
import com.ralvitia.core.util.Foreachor;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/** The generic cache API over AbstractCache, HashMapCache and TreeMapCache. */
public class CacheTest {

    static List<String> keys(List<Map.Entry<String, Integer>> entries) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, Integer> e : entries) {
            keys.add(e.getKey());
        }
        return keys;
    }

    /**
     * For example, sorted("a1", "a2", "a3", "a4", "a5", "b1") stores a3=2 and b1=5.
     */
    static Cache<String, Integer> sorted(String... keys) {
        Cache<String, Integer> cache = new TreeMapCache<>(String.class, Integer.class);
        for (int i = 0; i < keys.length; i++) {
            cache.set(keys[i], i);
        }
        return cache;
    }

    @Test
    public void genericApi() {
        Cache<String, Integer> cache = sorted("a1", "a2", "a3", "a4", "a5", "b1");
        // A null value is refused and set reports false.
        assertFalse(cache.set("x", null));
        assertEquals(Integer.valueOf(2), cache.get("a3"));
        assertEquals(Long.valueOf(2), cache.get("a3", Long.class));
        assertEquals("2", cache.get("a3", String.class));
        // Null and missing keys are skipped, and the first key found answers: b1 with 5.
        assertEquals(Integer.valueOf(5), cache.getOne(new String[] {null, "zz", "b1"}));
        // The missing zz is left out of the result, so only two values come back.
        assertEquals(2, cache.get(new String[] {"a1", "a2", "zz"}).size());

        // prefix search and range find
        assertEquals(Arrays.asList("a1", "a2", "a3", "a4", "a5"), keys(cache.select(null, "a", 10)));
        // find starts at a4 itself and runs on past the prefix into b1.
        assertEquals(Arrays.asList("a4", "a5", "b1"), keys(cache.find("a4", 10)));
        // With both flags false, a4 itself is left out.
        assertEquals(Arrays.asList("a5", "b1"), keys(cache.find("a4", false, false, 10)));

        // paging: each page says whether another follows
        Passage<Map.Entry<String, Integer>> page = cache.passage(null, "a", 2, true);
        assertEquals(Arrays.asList("a1", "a2"), keys(page.getData()));
        assertTrue(page.isHasNext());
        // The next page starts after the key passed in, a2, so it begins at a3.
        page = cache.passage("a2", "a", 2, false);
        assertEquals(Arrays.asList("a3", "a4"), keys(page.getData()));
        page = cache.passage("a4", "a", 2, false);
        // Only a5 is left, so this is the last page and it has no next.
        assertEquals(Arrays.asList("a5"), keys(page.getData()));
        assertFalse(page.isHasNext());
        // Unlike passage, select with a start key includes that key.
        assertEquals(Arrays.asList("a2", "a3"), keys(cache.select("a2", null, 2)));

        // batched traversal from a key, stopped by the eachor
        final List<String> seen = new ArrayList<>();
        cache.each(2, "a2", new Foreachor.Eachor<Map.Entry<String, Integer>>() {
            public boolean at(int index, Map.Entry<String, Integer> e) {
                seen.add(e.getKey());
                // Traversal stops once this returns false: indexes 0, 1 and 2 are seen, so it
                // stops after a4.
                return index < 2;
            }
        });
        assertEquals(Arrays.asList("a2", "a3", "a4"), seen);
        Iterator<Map.Entry<String, Integer>> it = cache.iteratorFuzzy(2, "a");
        int n = 0;
        while (it.hasNext()) {
            assertTrue(it.next().getKey().startsWith("a"));
            n++;
        }
        assertEquals(5, n);

        // copy, fuzzy removal
        Cache<String, Integer> copy = new HashMapCache<>(String.class, Integer.class);
        // copyTo answers the number of entries copied, all six here.
        assertEquals(6, cache.copyTo(copy));
        assertEquals(Integer.valueOf(5), copy.get("b1"));
        // Removes every key with prefix "a", five of them, and leaves b1.
        assertEquals(5, cache.removeFuzzy("a"));
        assertEquals(Arrays.asList("b1"), keys(cache.start(10)));
        // The repeated b1 counts once, because it is already gone the second time.
        assertEquals(1, cache.remove(new String[] {"b1", "b1"}));
    }

    @Test
    public void valueTypeIsFixedOnceFilled() {
        Cache<String, Integer> cache = sorted("a");
        try {
            // Throws even though the type is unchanged, because the cache already holds an entry.
            cache.setValueType(Integer.class);
            fail();
        } catch (CacheException expected) {
        }
    }

    @Test
    public void hashMapCacheIsUnorderedWithReadOnlyViews() {
        HashMapCache<Long, String> cache = new HashMapCache<>(Long.class, String.class);
        cache.set(1L, "one");
        cache.set(2L, "two");
        assertEquals(2, cache.start(5).size());
        // Reading the internal map works, but writing through it or any other view throws
        // SecurityException.
        assertEquals("two", cache.getInternalMap().get(2L));
        assertTrue(cache.keySet().contains(1L));
        try {
            cache.getInternalMap().put(3L, "three");
            fail();
        } catch (SecurityException expected) {
        }
        try {
            cache.entrySet().iterator().next().setValue("x");
            fail();
        } catch (SecurityException expected) {
        }
        try {
            cache.values().clear();
            fail();
        } catch (SecurityException expected) {
        }
        try {
            // A HashMapCache has no key order, so a range find throws CacheException.
            cache.find(1L, 5);
            fail();
        } catch (CacheException expected) {
        }
        // The refused writes left both entries in place.
        assertEquals(2, cache.size());
    }

    @Test
    public void treeMapCacheDescending() {
        // The third argument false makes the keys sort in descending order.
        Cache<String, Integer> cache = new TreeMapCache<>(String.class, Integer.class, false);
        for (String k : new String[] {"a", "ab", "abc", "abd", "b"}) {
            cache.set(k, 1);
        }
        assertEquals(Arrays.asList("b", "abd", "abc", "ab", "a"), keys(cache.start(10)));
        // In descending order find moves from abc toward smaller keys: ab, then a.
        assertEquals(Arrays.asList("abc", "ab", "a"), keys(cache.find("abc", 10)));
        // longer keys sharing the prefix come before it in descending order
        assertEquals(Arrays.asList("abd", "abc", "ab"), keys(cache.search("ab", 10)));
    }
}
