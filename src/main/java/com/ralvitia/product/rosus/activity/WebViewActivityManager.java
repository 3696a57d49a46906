/*
 * Keeps a static stack of open web pages, most recent last, guarded by the class lock. push moves
 * a page to the top and tells the previous top that it is now covered. push and pop both first
 * drop pages whose activity is finishing or destroyed. finishAll finishes every live page and then
 * empties the stack.
 */
package com.ralvitia.product.rosus.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 打开的网页页面栈：页面在 onCreate 里 push，在 finish 里 pop。
 * 新页面 push 时，下面的页面收到 doWebviewHideCallback()。
 */
public class WebViewActivityManager {
    private static final LinkedList<WebViewActivity> PAGES = new LinkedList<>();

    public static synchronized void push(WebViewActivity page) {
        removeClosed();
        // Example: with stack [A, B], pushing C calls B.doWebviewHideCallback and gives [A, B, C];
        // pushing B while B is on top calls nothing and leaves [A, B].
        WebViewActivity top = PAGES.peekLast();
        if (top != null && top != page) {
            top.doWebviewHideCallback();
        }
        PAGES.remove(page);
        PAGES.addLast(page);
    }

    /**
     * 去掉正在关闭的页面（调用 finish 的页面）；没有时去掉最上面的页面
     */
    public static synchronized void pop() {
        if (!removeClosed()) {
            PAGES.pollLast();
        }
    }

    /**
     * 关闭所有打开的网页页面
     */
    public static synchronized void finishAll() {
        // Iterates over a copy, so changes to the stack during the loop cannot break the
        // iteration.
        for (WebViewActivity page : new ArrayList<>(PAGES)) {
            if (page instanceof Activity && !((Activity) page).isFinishing()) {
                ((Activity) page).finish();
            }
        }
        PAGES.clear();
    }

    private static boolean removeClosed() {
        boolean removed = false;
        Iterator<WebViewActivity> iterator = PAGES.iterator();
        while (iterator.hasNext()) {
            WebViewActivity page = iterator.next();
            // Pages that are not Activities are never removed by this check.
            if (page instanceof Activity && (((Activity) page).isFinishing() || ((Activity) page).isDestroyed())) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }
}
