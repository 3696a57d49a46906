package com.ralvitia.product.rosus.interfaces;

/**
 * 分享面板按钮点击回调, index 为 ExtraBtnType.getIndex()
 */
public interface ShareDialogClick {
    void onShareViewClick(int index);
}
