/*
 * Key-value cache for web pages, kept in its own SharedPreferences file apart from sl_config, so
 * clearAll wipes only this cache. Writes use apply, which saves asynchronously.
 */
package com.ralvitia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvitia.common.APPConfig;

/**
 * 网页本地缓存（键值存储）。
 * MMKV 的本地库无法在所有运行环境加载，这里保留原名，改用 SharedPreferences 存储。
 */
public class MmkvUti {
    public static final String FILE_NAME = "mmkv_web_cache";

    private static SharedPreferences getPreferences() {
        // Needs APPConfig.init to have run first, because the context is used here without a
        // check.
        return APPConfig.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * @return 保存的值，没有时为 ""
     */
    public static String getString(String key) {
        return getPreferences().getString(key, "");
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }

    public static void clearAll() {
        getPreferences().edit().clear().apply();
    }
}
