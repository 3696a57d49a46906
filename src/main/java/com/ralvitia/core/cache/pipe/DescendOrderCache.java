/*
 * Wraps a String-keyed cache and rewrites every key through StringUtils.reversalVertical(key,
 * true) in replaceKey before the ReplaceKeyPipeCache base passes it on.
 */
package com.ralvitia.core.cache.pipe;

import com.ralvitia.core.cache.Cache;
import com.ralvitia.core.lang.StringUtils;

public class DescendOrderCache<V> extends ReplaceKeyPipeCache<String, V> {

    public DescendOrderCache(Cache<String, V> cache) {
        super(cache);
    }

    @Override
    protected String replaceKey(String key) {
        if (key == null) {
            return null;
        }
        // Null and empty keys pass through unchanged.
        return key.length() > 0 ? StringUtils.reversalVertical(key, true) : key;
    }
}
