package com.ralvitia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 网页本地缓存（键值存储）。
 * MMKV 的本地库无法在所有运行环境加载，这里保留原名，改用 SharedPreferences 存储。
 */
public class MmkvUti {
    private static final String NAME = "mmkv_web_cache";
    private static SharedPreferences preferences;

    /**
     * 在 Application 中初始化（对应 MMKV.initialize）
     */
    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * 没有该键时返回 ""
     */
    public static String getString(String key) {
        return preferences.getString(key, "");
    }

    public static void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public static void clearAll() {
        preferences.edit().clear().apply();
    }
}
