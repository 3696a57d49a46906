/*
 * Callback that BaseWebViewClient invokes when a page finishes loading.
 */
package com.ralvitia.common.web;

import android.webkit.WebView;

public interface OnPageFinishedInterface {
    void onPageFinished(WebView view, String url);
}
