/*
 * Supplies the clients and the named bridge that BaseWebView installs; a null result falls back or
 * skips.
 */
package com.ralvitia.common.web;

import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

public interface IWebview {
    IWebInterface initIWebInterface();
    WebChromeClient initWebChromeClient();
    WebViewClient initWebviewClient();
    String interfaceName();
}
