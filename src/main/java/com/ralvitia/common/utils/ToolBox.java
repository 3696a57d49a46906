/*
 * Static helpers: clipboard copy, status bar height, entering and leaving full screen, saving a
 * bitmap as a JPEG through MediaStore, and removing the continue-study entry from sl_config.
 */
package com.ralvitia.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import com.ralvitia.common.APPConfig;

import java.io.File;
import java.io.OutputStream;

public class ToolBox {

    /**
     * 课程"继续学习"记录的key
     */
    public static final String COURSE_CONTINUE_STUDY = "COURSE_CONTINUE_STUDY";

    /**
     * 复制文字到剪贴板
     */
    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip's label is "text"; nothing happens when the clipboard service is
            // unavailable.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * @return 状态栏高度（px）
     */
    public static int getStatusBarHeight() {
        Context context = APPConfig.getContext();
        if (context == null) return 0;
        // Looks up the platform's status_bar_height dimen by name. An id of 0 means there is no
        // such resource, so the method returns 0 then, and also when there is no context.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 全屏：隐藏状态栏和导航栏
     */
    public static void hideSystemState(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // IMMERSIVE_STICKY lets a swipe show the bars for a moment and then hides them again
        // without clearing these flags.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 退出全屏：显示状态栏和导航栏
     */
    public static void showSystemState(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this resets every visibility flag, including the layout
        // flags that setTransparent may have added.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * 保存图片到相册（Pictures）
     *
     * @return 是否保存成功
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) return false;
        // The name is IMG_ plus the current time in milliseconds, so saves made in different
        // milliseconds get different names.
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // On Android 10 and later the file goes into Pictures by relative path. Earlier versions
        // need an absolute path in DATA, and mkdirs makes sure Pictures exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            values.put(MediaStore.Images.Media.DATA, new File(dir, name).getAbsolutePath());
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) return false;
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // JPEG at quality 100; try-with-resources closes the stream before true is
                // returned.
                if (out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.e("saveImageToGallery error: " + e);
        }
        // Any failure after the row was inserted deletes it, so no empty gallery entry is left. If
        // insert itself throws, uri is still null and nothing is deleted.
        if (uri != null) resolver.delete(uri, null, null);
        return false;
    }

    /**
     * 课程播放完成后清除"继续学习"记录
     */
    public static void clearCourseContinueStudy() {
        // Edits the sl_config file; with no context this does nothing.
        SharedPreferences preferences = SharedPreferenceUtil.getPreferences();
        if (preferences == null) return;
        preferences.edit().remove(COURSE_CONTINUE_STUDY).apply();
    }
}
