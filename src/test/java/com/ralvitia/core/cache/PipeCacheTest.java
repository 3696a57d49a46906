/*
 * Checks decorators that rewrite keys before handing them to an inner cache: folding case,
 * upper-casing, adding a prefix, and reversing the key order. Each test wraps a TreeMapCache or
 * HashMapCache and asserts on both the decorator's view and, where it holds a reference, the keys
 * the inner cache actually stores. iterKeys and values turn iterators and entry lists into plain
 * lists. keys comes from CacheTest, so lists can be compared with Arrays.asList.
 */
package com.ralvitia.core.cache;

import com.ralvitia.core.cache.pipe.DescendOrderCache;
import com.ralvitia.core.cache.pipe.KeyIgnoreCaseCache;
import com.ralvitia.core.cache.pipe.KeyIgnorePrefixCache;
import com.ralvitia.core.cache.pipe.KeyUpperCaseCache;
import com.ralvitia.core.cache.support.HashMapCache;
import com.ralvitia.core.cache.support.TreeMapCache;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.ralvitia.core.cache.CacheTest.keys;
import static org.junit.Assert.*;

/** Key-rewriting cache decorators. */
public class PipeCacheTest {

    /**
     * Drains the iterator fully, so the returned list keeps the iteration order.
     */
    static List<String> iterKeys(Iterator<Map.Entry<String, Integer>> it) {
        List<String> keys = new ArrayList<>();
        while (it.hasNext()) {
            keys.add(it.next().getKey());
        }
        return keys;
    }

    @Test
    public void ignoreCaseKeepsTheOriginalKey() {
        Cache<String, Integer> cache = new KeyIgnoreCaseCache<>(new TreeMapCache<>(String.class, Integer.class));
        cache.set("Apple", 1);
        cache.set("Avocado", 2);
        cache.set("Banana", 3);
        // Lookups work under any casing, but the entry keeps the key as first set, "Apple".
        assertEquals(Integer.valueOf(1), cache.get("aPPLE"));
        assertEquals("Apple", cache.getEntry("APPLE").getKey());
        // A null first key with "a" matches the keys that begin with a in any case: "Apple" and
        // "Avocado", not "Banana".
        assertEquals(Arrays.asList("Apple", "Avocado"), keys(cache.select(null, "a", 10)));
        Cache<String, Integer> copy = new HashMapCache<>(String.class, Integer.class);
        // copyTo returns 3 and writes the original keys, so the plain HashMapCache finds "Banana"
        // only under that exact case.
        assertEquals(3, cache.copyTo(copy));
        assertEquals(Integer.valueOf(3), copy.get("Banana"));
        // Removal also folds case, leaving 2 entries.
        assertTrue(cache.remove("banana"));
        assertEquals(2, cache.size());
    }

    /** The iterators did not fold their start keys. */
    @Test
    public void ignoreCaseIteratorsFoldTheirKeys() {
        Cache<String, Integer> cache = new KeyIgnoreCaseCache<>(new TreeMapCache<>(String.class, Integer.class));
        cache.set("Apple", 1);
        cache.set("Avocado", 2);
        cache.set("Banana", 3);
        // iteratorFuzzy yields the keys with the prefix, and iterator starts at "Avocado" and then
        // goes on in key order to "Banana".
        assertEquals(Arrays.asList("Apple", "Avocado"), iterKeys(cache.iteratorFuzzy(10, "a")));
        assertEquals(Arrays.asList("Avocado", "Banana"), iterKeys(cache.iterator(10, "avocado")));
    }

    @Test
    public void upperCaseStoresUpperCasedKeys() {
        Cache<String, Integer> inner = new HashMapCache<>(String.class, Integer.class);
        Cache<String, Integer> cache = new KeyUpperCaseCache<>(inner);
        cache.set("abc", 1);
        assertEquals(Integer.valueOf(1), cache.get("aBc"));
        // The inner cache holds only the upper-cased key "ABC".
        assertEquals(Integer.valueOf(1), inner.get("ABC"));
        // A lookup by array returns only the keys that were found; "x" is missing, so the map has
        // 1 entry.
        assertEquals(1, cache.get(new String[] {"abc", "x"}).size());
    }

    /** getOne rewrote the key twice; find and the second key of search not at all. */
    @Test
    public void prefixNamespacesKeys() {
        Cache<String, Integer> inner = new TreeMapCache<>(String.class, Integer.class);
        // An entry outside the "user." namespace shares the same inner store.
        inner.set("other.41", 0);
        Cache<String, Integer> users = new KeyIgnorePrefixCache<>(inner, "user.");
        users.set("41", 41);
        users.set("42", 42);
        users.set("43", 43);
        // A key set through the decorator lands in the inner cache with the prefix added.
        assertEquals(Integer.valueOf(42), inner.get("user.42"));
        assertEquals(Integer.valueOf(41), users.get("41"));
        // getOne skips the missing "40" and returns the value of "42".
        assertEquals(Integer.valueOf(42), users.getOne(new String[] {"40", "42"}));
        assertEquals(Integer.valueOf(43), users.getEntryOne(new String[] {"43"}).getValue());
        // Returned entries carry the inner, prefixed keys; find from "42" gives 42 and 43, and
        // "41" is not included.
        assertEquals(Arrays.asList("user.42", "user.43"), keys(users.find("42", false, true, 10)));
        assertEquals(Arrays.asList("user.42", "user.43"), keys(users.search("4", "42", 10)));
        // Both search and select must prefix both of their keys, and each is expected to return
        // "user.42" and "user.43".
        assertEquals(Arrays.asList("user.42", "user.43"), keys(users.select("42", "4", 10)));
    }

    @Test
    public void descendOrderReversesTheKeyOrder() {
        Cache<String, Integer> cache = new DescendOrderCache<>(new TreeMapCache<>(String.class, Integer.class));
        cache.set("2024-01-05", 1);
        cache.set("2024-02-20", 3);
        cache.set("2023-12-31", 0);
        cache.set("2024-02-01", 2);
        // Values follow the keys from the newest date "2024-02-20" down to "2023-12-31".
        assertEquals(Arrays.asList(3, 2, 1, 0), values(cache.start(10)));
        // The prefix "2024-02" selects two keys, also newest first: "2024-02-20" then
        // "2024-02-01".
        assertEquals(Arrays.asList(3, 2), values(cache.select(null, "2024-02", 10)));
        assertEquals(Integer.valueOf(2), cache.get("2024-02-01"));
        // Removes both "2024-02" keys and returns their count, leaving values 1 and 0.
        assertEquals(2, cache.removeFuzzy("2024-02"));
        assertEquals(Arrays.asList(1, 0), values(cache.start(10)));
    }

    static List<Integer> values(List<Map.Entry<String, Integer>> entries) {
        List<Integer> values = new ArrayList<>();
        for (Map.Entry<String, Integer> e : entries) {
            values.add(e.getValue());
        }
        return values;
    }
}
