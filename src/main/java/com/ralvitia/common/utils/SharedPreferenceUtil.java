/*
 * Reads login and settings values from the sl_config preferences file.
 */
package com.ralvitia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvitia.common.APPConfig;

/**
 * 登录和配置信息（access_token、URLREGULAR、SCANADDR、IMG_PROCESS、HOST_RES ...）
 */
public class SharedPreferenceUtil {
    public static final String FILE_NAME = "sl_config";

    /**
     * Package-private so that ToolBox can edit the same file. It is null when APPConfig has no
     * context yet, and getString turns that case into an empty string.
     */
    static SharedPreferences getPreferences() {
        Context context = APPConfig.getContext();
        return context == null ? null : context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 保存的值，没有时为 ""
     */
    public static String getString(String key) {
        SharedPreferences preferences = getPreferences();
        return preferences == null ? "" : preferences.getString(key, "");
    }
}
