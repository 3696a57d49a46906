/*
 * Logs errors under one tag; String.valueOf turns a null message into the text null.
 */
package com.ralvitia.common.utils;

import android.util.Log;

/**
 * 日志
 */
public class Logger {
    private static final String TAG = "Rosus";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
