/*
 * Shows a short toast from any thread, using the application context; nothing is shown before
 * APPConfig.init.
 */
package com.ralvitia.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralvitia.common.APPConfig;

public class ToastUtils {

    public static void showMessageShort(final String msg) {
        final Context context = APPConfig.getContext();
        if (context == null) return;
        // On any other thread the toast is posted to the main looper, since a Toast needs a thread
        // with a Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
