package com.ralvitia.product.rosus.activity;

/**
 * 一个网页页面（MainActivity、CommonWebViewActivity、NFCWebViewActivity），
 * 由 WebViewActivityManager 管理
 */
public interface WebViewActivity {

    /**
     * 页面被新打开的网页页面盖住时调用
     */
    void doWebviewHideCallback();
}
