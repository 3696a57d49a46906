/*
 * Collects share content through chained setters; excute then switches to the main thread and
 * either opens the system chooser for one fixed platform or shows a list dialog of the configured
 * buttons. Picking a button first reports its index to the click listener, and every button except
 * copy-link then opens the chooser. The chooser receives one plain-text message built from the
 * content, link, optional mini-program id and path, and image URL, each on its own line, with the
 * title as the subject.
 */
package com.ralvitia.product.rosus.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvitia.product.rosus.interfaces.ShareDialogClick;

/**
 * 分享请求: 链接/标题/内容/图片, 单个平台(singleShare) 或 分享面板(customBtn), 以及微信小程序(setLiteApp).
 * <p>
 * 友盟分享SDK 无法获得, 这里把要分享的内容交给系统的分享(Intent.ACTION_SEND), 选择器标题写明目标平台.
 */
public class ShareRequest {
    private String link;
    private String title;
    private String content;
    private String imgUrl;
    private ExtraBtnType singleShare;
    /**
     * Starts empty, so without customBtn the board shows only the cancel button.
     */
    private ExtraBtnType[] customBtns = {};
    private ShareDialogClick shareDialogClick;
    private boolean liteApp;
    private String appletId;
    private String litePath;

    public ShareRequest link(String link) {
        this.link = link;
        return this;
    }

    public ShareRequest title(String title) {
        this.title = title;
        return this;
    }

    public ShareRequest content(String content) {
        this.content = content;
        return this;
    }

    public ShareRequest imgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    /**
     * 分享类型(调用方都传 0, 图文链接); 系统分享只有这一种
     */
    public ShareRequest shareType(int shareType) {
        // The argument is ignored; the method only returns this so the chain continues.
        return this;
    }

    /**
     * 直接分享到一个平台, 不显示分享面板
     */
    public ShareRequest singleShare(ExtraBtnType type) {
        this.singleShare = type;
        return this;
    }

    /**
     * 分享面板上的按钮
     */
    public ShareRequest customBtn(ExtraBtnType... btns) {
        // Stores the varargs array itself; calling customBtn() with no arguments gives an empty
        // board.
        this.customBtns = btns;
        return this;
    }

    public ShareRequest shareDialogClick(ShareDialogClick click) {
        this.shareDialogClick = click;
        return this;
    }

    /**
     * 分享微信小程序
     */
    public ShareRequest setLiteApp(boolean liteApp) {
        this.liteApp = liteApp;
        return this;
    }

    public ShareRequest appletId(String appletId) {
        this.appletId = appletId;
        return this;
    }

    public ShareRequest setLitePath(String litePath) {
        this.litePath = litePath;
        return this;
    }

    public void excute(final Activity activity) {
        // Nothing is shown for a null or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // 网页桥接线程也会调用, 界面操作放到主线程
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // singleShare takes precedence: when it is set, customBtns and the dialog are
                // ignored.
                if (singleShare != null) {
                    share(activity, singleShare);
                } else {
                    showBoard(activity);
                }
            }
        });
    }

    private void showBoard(final Activity activity) {
        String[] labels = new String[customBtns.length];
        for (int i = 0; i < customBtns.length; i++) {
            labels[i] = customBtns[i].getLabel();
        }
        new AlertDialog.Builder(activity)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is a position in labels, and labels was built in the same order as
                        // customBtns.
                        ExtraBtnType type = customBtns[which];
                        if (shareDialogClick != null) {
                            // The listener hears every pick, copy-link included; this class copies
                            // nothing itself for INDEX_COPY.
                            shareDialogClick.onShareViewClick(type.getIndex());
                        }
                        if (type != ExtraBtnType.INDEX_COPY) {
                            share(activity, type);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void share(Activity activity, ExtraBtnType platform) {
        StringBuilder text = new StringBuilder();
        append(text, content);
        append(text, link);
        if (liteApp) {
            // When liteApp is on, the prefixed line is always added because the prefix makes it
            // non-empty; an empty litePath is skipped.
            append(text, "小程序: " + appletId);
            append(text, litePath);
        }
        append(text, imgUrl);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        // The chooser title names the platform, so WEIBO gives "分享到微博"; the user still picks the
        // target app.
        activity.startActivity(Intent.createChooser(send, "分享到" + platform.getLabel()));
    }

    private static void append(StringBuilder text, String line) {
        // Null and empty lines are skipped. For example, content "Hi", an empty link and imgUrl
        // "u" give "Hi\nu", with no blank line and no leading newline.
        if (TextUtils.isEmpty(line)) {
            return;
        }
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(line);
    }
}
