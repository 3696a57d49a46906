/*
 * Static helpers shared by the web pages' JavaScript bridges. They close every open page, check
 * whether a URL belongs to the app's own host, turn a recorded video into a readable cache file,
 * launch the QR scanner, and save a remote image or video to the device. Calls arrive off the main
 * thread, so exit posts its work to the main looper and each download runs on its own named
 * thread, then reports the outcome with a toast. Both downloads get their connection from open,
 * which only returns on HTTP 200, and videoPath and saveVideo both move bytes through copy.
 */
package com.ralvitia.product.rosus.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ralvitia.common.permission.FTPermissionManager;
import com.ralvitia.common.permission.PermissionCallBack;
import com.ralvitia.common.utils.CollectionsTool;
import com.ralvitia.common.utils.Logger;
import com.ralvitia.common.utils.ToastUtils;
import com.ralvitia.common.utils.ToolBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 三个网页页面的 js 交互共用的方法（在 JavaBridge 线程上调用）
 */
public class JavaScriptInterfaceMethods {

    /**
     * 关闭所有打开的网页页面
     */
    public static void exit(String[] values) {
        Logger.e("js交互----exit");
        // Finishing pages must happen on the main thread, and posting hands that work over from
        // the bridge thread, so exit returns before any page has closed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WebViewActivityManager.finishAll();
            }
        });
    }

    /**
     * 是否本应用自己的页面（与首页各栏目同一主机）：token 只交给这些页面
     */
    public static boolean isAppPage(String url) {
        return url != null && "portal.example".equals(Uri.parse(url).getHost());
    }

    /**
     * 相机录好的视频：content 地址经 ContentResolver 复制到缓存目录（名为 name），返回能当文件读的路径
     */
    public static String videoPath(Activity activity, Uri uri, String name) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return uri.getPath();
        // FileOutputStream truncates an existing cache file with the same name, so two videos
        // saved under one name replace each other.
        File file = new File(activity.getCacheDir(), name);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        } catch (IOException e) {
            // On any read or write error the caller gets the raw URI path rather than an
            // exception.
            return uri.getPath();
        }
        return file.getPath();
    }

    /**
     * 申请相机权限后打开扫码页面（主线程调用），识别结果回到页面的 onActivityResult（requestCode 200）
     */
    public static void openScanCode(final Activity activity) {
        // The scanner only starts once CAMERA is granted; on denial the page gets a toast and no
        // activity result.
        FTPermissionManager.getInstance(activity).requestPermissions(new PermissionCallBack() {
            @Override
            public void onGranted(List<String> permissionList) {
                // The hosting page's onActivityResult matches request code 200 to read the scanned
                // "result" text.
                activity.startActivityForResult(new Intent(activity, ScanCodeActivity.class), 200);
            }

            @Override
            public void onDenied(List<String> permissionList) {
                ToastUtils.showMessageShort("无相机权限");
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * 下载图片（values[0] 为地址）并保存到相册
     */
    public static void downloadImage(String[] values, final Activity activity) {
        Logger.e("js交互----downloadImage");
        // A null or empty array, or an empty first element, stops here before any thread is
        // started.
        if (CollectionsTool.isEmpty(values) || TextUtils.isEmpty(values[0])) {
            ToastUtils.showMessageShort("图片地址为空");
            return;
        }
        final String url = values[0];
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                HttpURLConnection connection = null;
                try {
                    // open throws for any status other than 200; that lands in the catch below and
                    // leaves saved false.
                    connection = open(url);
                    Bitmap bitmap;
                    try (InputStream in = connection.getInputStream()) {
                        // The decoded bitmap goes straight to saveImageToGallery, and that call's
                        // boolean alone decides which toast is shown.
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    saved = ToolBox.saveImageToGallery(activity, bitmap);
                } catch (Exception e) {
                    Logger.e("downloadImage error: " + e);
                } finally {
                    // Runs on success and failure alike, after try-with-resources has already
                    // closed the input stream.
                    if (connection != null) connection.disconnect();
                }
                ToastUtils.showMessageShort(saved ? "图片已保存到相册" : "图片保存失败");
            }
        }, "downloadImage").start();
    }

    /**
     * 下载视频（values[0] 为地址）到 Movies
     */
    public static void downloadVideo(String[] values, final Activity activity) {
        Logger.e("js交互----downloadVideo");
        if (CollectionsTool.isEmpty(values) || TextUtils.isEmpty(values[0])) {
            ToastUtils.showMessageShort("视频地址为空");
            return;
        }
        final String url = values[0];
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    // Any exception, including a non-200 status thrown by open, is logged and
                    // reported as a failed download.
                    saved = saveVideo(activity, url);
                } catch (Exception e) {
                    Logger.e("downloadVideo error: " + e);
                }
                ToastUtils.showMessageShort(saved ? "视频已保存" : "视频下载失败");
            }
        }, "downloadVideo").start();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allows 15 s to connect and 30 s per blocking read; the read timeout limits the wait
        // between chunks, not the whole download.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // getResponseCode sends the request, so on success the caller receives a connection whose
        // response is already available.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
        }
        return connection;
    }

    private static boolean saveVideo(Activity activity, String url) throws IOException {
        // The last path segment becomes the file name. For example, ".../a/clip.mp4" gives
        // "clip.mp4", while ".../a/stream" has no dot and falls back to "VID_<millis>.mp4".
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name) || name.indexOf('.') < 0) {
            name = "VID_" + System.currentTimeMillis() + ".mp4";
        }
        HttpURLConnection connection = open(url);
        try (InputStream in = connection.getInputStream()) {
            // From API 29 the video is inserted through MediaStore under the Movies relative path;
            // older versions write directly into the public Movies directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = activity.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
                Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                // insert returns null when the provider refuses the row; nothing has been written
                // yet, so there is nothing to clean up.
                if (uri == null) return false;
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (out == null) {
                        // Deleting the inserted row keeps an empty entry out of the media store
                        // when no output stream could be opened.
                        resolver.delete(uri, null, null);
                        return false;
                    }
                    copy(in, out);
                } catch (IOException e) {
                    // A failed copy removes the partial entry, then rethrows so downloadVideo
                    // reports the failure.
                    resolver.delete(uri, null, null);
                    throw e;
                }
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
                // The result of mkdirs is not checked; if the directory is missing, the
                // FileOutputStream below throws an IOException instead.
                dir.mkdirs();
                try (OutputStream out = new FileOutputStream(new File(dir, name))) {
                    copy(in, out);
                }
            }
            return true;
        } finally {
            // Runs after the inner try-with-resources has closed the input stream, on every return
            // and on every exception.
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1. Neither stream is closed here; the callers'
        // try-with-resources own both.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
