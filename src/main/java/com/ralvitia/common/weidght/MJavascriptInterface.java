/*
 * Object that a WebView exposes to page scripts. openImage1 receives the clicked index and all
 * image URLs, and opens PictureSelector's preview at that index.
 */
package com.ralvitia.common.weidght;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.ralvitia.common.utils.CollectionsTool;
import com.ralvitia.common.utils.Logger;
import com.ralvitia.product.rosus.GlideEngine;

import java.util.ArrayList;

/**
 * 网页图片点击（js 对象 imagelistener）：用 PictureSelector 的预览页查看图片
 */
public class MJavascriptInterface {
    private final Context context;

    public MJavascriptInterface(Context context) {
        this.context = context;
    }

    /**
     * @param pos   点击的图片在 paths 中的位置
     * @param paths 网页中的图片地址
     */
    @JavascriptInterface
    public void openImage1(final int pos, String[] paths) {
        Logger.e("js交互----openImage1===" + pos);
        // Null or empty paths: no preview is opened.
        if (CollectionsTool.isEmpty(paths)) return;
        final ArrayList<LocalMedia> medias = new ArrayList<>();
        for (String path : paths) {
            medias.add(LocalMedia.generateHttpAsLocalMedia(path));
        }
        // JavascriptInterface methods are called on a WebView background thread, so the preview is
        // started from the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PictureSelector.create(context)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(pos, false, medias);
            }
        });
    }
}
