/*
 * Single-method callback that takes a WebView and URL and returns a boolean.
 */
package com.ralvitia.common.web;

import android.webkit.WebView;

public interface ShouldOverrideUrlLoadingInterface {
    boolean shouldOverrideUrlLoading(WebView webView, String url);
}
