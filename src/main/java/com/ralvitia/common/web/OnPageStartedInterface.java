/*
 * Callback that BaseWebViewClient invokes first when a page starts loading.
 */
package com.ralvitia.common.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface OnPageStartedInterface {
    void onPageStarted(WebView view, String url, Bitmap favicon);
}
