/*
 * Lists the share-board buttons, each pairing the index reported to ShareDialogClick with the
 * label shown on the board; INDEX_COPY is the only one ShareRequest does not send to the system
 * chooser.
 */
package com.ralvitia.product.rosus.model;

/**
 * 分享面板按钮: 0..4 各分享平台, 5 复制链接
 */
public enum ExtraBtnType {
    WECHAT(0, "微信"),
    WECHAT_MOMENT(1, "朋友圈"),
    QQ(2, "QQ"),
    QZONE(3, "QQ空间"),
    WEIBO(4, "微博"),
    INDEX_COPY(5, "复制链接");

    private final int index;
    private final String label;

    ExtraBtnType(int index, String label) {
        this.index = index;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }
}
