package com.ralvitia.core;

import com.ralvitia.core.cache.Cache;
import com.ralvitia.core.cache.Passage;
import com.ralvitia.core.cache.adapter.CacheMap;
import com.ralvitia.core.cache.pipe.ExpireCache;
import com.ralvitia.core.cache.pipe.KeyIgnoreCaseCache;
import com.ralvitia.core.cache.pipe.KeyIgnorePrefixCache;
import com.ralvitia.core.cache.support.HashMapCache;
import com.ralvitia.core.cache.support.TreeMapCache;

import java.util.Map;

/**
 * A short tour of the core library: a few caches, a key-rewriting pipe and an expiring cache.
 * Run: mvn -B -q -o test-compile exec:java -Dexec.mainClass=com.ralvitia.core.CoreExample -Dexec.classpathScope=test
 */
public class CoreExample {

    public static void main(String[] args) throws Exception {
        // a sorted cache: prefix paging
        Cache<String, Integer> scores = new TreeMapCache<>(String.class, Integer.class);
        scores.set("team.red", 3);
        scores.set("team.blue", 5);
        scores.set("team.green", 4);
        scores.set("user.li", 7);
        Passage<Map.Entry<String, Integer>> page = scores.passage(null, "team.", 2, true);
        System.out.println("first page of team.*: " + page.getData() + ", more: " + page.isHasNext());
        Map<String, Integer> map = new CacheMap<>(scores);
        System.out.println("as a Map: keys " + map.keySet() + ", get(\"team.red\") " + map.get("team.red"));

        // pipes: case-insensitive keys that keep their first spelling, and a key namespace
        Cache<String, String> names = new KeyIgnoreCaseCache<>(new HashMapCache<>(String.class, String.class));
        names.set("Beijing", "北京");
        System.out.println("get(\"BEIJING\"): " + names.get("BEIJING") + ", stored key: " + names.getEntry("beijing").getKey());
        Cache<String, Integer> users = new KeyIgnorePrefixCache<>(scores, "user.");
        users.set("wang", 9);
        System.out.println("user namespace: " + users.getOne(new String[] {"zhang", "wang"}) + ", all keys: " + scores.start(10));

        // an expiring cache: one entry lives 50 ms, the other until removed
        ExpireCache<String, String> sessions = new ExpireCache<>(new HashMapCache<>(String.class, String.class),
                new ExpireCache.ExpireHandler<String, String>() {
                    public void handle(String key, String data, long createTime, long endTime, boolean byTimeout) {
                        System.out.println("  expired: " + key + "=" + data + (byTimeout ? " (sweep)" : " (removed)"));
                    }
                });
        sessions.set("short", "s1", 50);
        sessions.set("long", "s2", 0);
        Thread.sleep(100);
        System.out.println("sweep removed " + sessions.cleanTimeout() + "; left: short=" + sessions.get("short") + ", long=" + sessions.get("long"));
    }
}
