package com.ralvitia.core.lang;

import com.ralvitia.core.cache.Cache;
import com.ralvitia.core.util.Foreachor;

import java.util.Map;

/**
 * Cache helpers.
 */
public abstract class CacheUtils {

    /**
     * Writes every entry of from into to, in batches of 100; returns how many writes succeeded.
     */
    public static <K, V> long copy(Cache<K, V> from, final Cache<K, V> to) {
        final long[] count = {0};
        from.each(100, new Foreachor.Eachor<Map.Entry<K, V>>() {
            @Override
            public boolean at(int index, Map.Entry<K, V> entry) {
                if (to.set(entry.getKey(), entry.getValue())) {
                    count[0]++;
                }
                return true;
            }
        });
        return count[0];
    }
}
