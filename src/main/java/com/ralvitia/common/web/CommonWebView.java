/*
 * A BaseWebView that replaces the text-selection menu with its own actions and exposes two
 * JavaScript bridges. When the system starts a selection action mode, the menu is cleared and
 * refilled from mActionList. Picking an item runs a script that reads the page selection and calls
 * back through the JSInterface bridge into mActionSelectListener. The built-in listener copies the
 * text or opens a search page with at most 20 characters. addImageClickListener injects script
 * that sends image taps to the imagelistener bridge, which addInterface registers.
 */
package com.ralvitia.common.web;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralvitia.common.utils.Logger;
import com.ralvitia.common.utils.ToolBox;
import com.ralvitia.common.weidght.MJavascriptInterface;

import java.util.ArrayList;
import java.util.List;

public class CommonWebView extends BaseWebView {
    /**
     * Current selection menu; it is finished and cleared once any custom item is chosen.
     */
    ActionMode mActionMode;
    /**
     * Menu titles shown for a selection; each title travels through the script and back to the
     * listener, so it also serves as the action key.
     */
    List<String> mActionList = new ArrayList<>();
    ActionSelectListener mActionSelectListener;

    public CommonWebView(Context context) {
        super(context);
        initLongClickDialog();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLongClickDialog();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLongClickDialog();
    }

    /**
     * Returns the mode it receives, so a null mode passes straight through and only clears
     * mActionMode.
     */
    private ActionMode resolveActionMode(ActionMode actionMode) {
        if (actionMode != null) {
            Menu menu = actionMode.getMenu();
            mActionMode = actionMode;
            // Drops every item the system added, leaving only the mActionList entries in list
            // order.
            menu.clear();
            for (int i = 0; i < mActionList.size(); i++) {
                menu.add(mActionList.get(i));
            }
            int size = menu.size();
            for (int i = 0; i < size; ++i) {
                MenuItem item = menu.getItem(i);
                item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // The selection is read by page script before the mode is finished; its
                        // text arrives later through the JSInterface bridge.
                        getSelectedData((String) menuItem.getTitle());
                        releaseAction();
                        return true;
                    }
                });
            }
        }
        mActionMode = actionMode;
        return actionMode;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // Both overloads pass the mode through resolveActionMode, so either way of starting a
        // selection gets the custom menu.
        ActionMode mode = super.startActionMode(callback);
        return resolveActionMode(mode);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        ActionMode mode = super.startActionMode(callback, type);
        return resolveActionMode(mode);
    }

    private void releaseAction() {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }

    private void getSelectedData(String action) {
        // Tries three selection APIs in turn, then passes the text and the action title to
        // JSInterface.callback; if none of them exists, txt stays undefined.
        String script = "(function getSelectedText() {var txt;" +
                "var title = \"" + action + "\";" +
                "if (window.getSelection) {txt = window.getSelection().toString();}" +
                " else if (window.document.getSelection) {txt = window.document.getSelection().toString();} " +
                "else if (window.document.selection) " +
                "{txt = window.document.selection.createRange().text;}" +
                "JSInterface.callback(txt,title);" +
                "})()";
        // evaluateJavascript exists from KitKat on; older versions run the script by loading a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.evaluateJavascript("javascript:" + script, null);
        } else {
            this.loadUrl("javascript:" + script);
        }

    }

    private void linkJSInterface() {
        ActionSelectInterface actionSelectInterface = new ActionSelectInterface(this);
        addJavascriptInterface(actionSelectInterface, "JSInterface");
    }

    private void setActionList(List<String> actionList) {
        this.mActionList = actionList;
    }

    private void setActionSelectListener(ActionSelectListener listener) {
        this.mActionSelectListener = listener;
    }

    private void dismissAction() {
        releaseAction();
    }

    /**
     * 文字长按弹窗和操作
     */
    private void initLongClickDialog() {
        // The bridge name JSInterface must match the name that the selection script calls.
        linkJSInterface();
        List<String> actionList = new ArrayList<>();
        actionList.add("复制");
        actionList.add("搜索");
        setActionList(actionList);
        setActionSelectListener(new ActionSelectListener() {
            @Override
            public void onClick(String action, String ext) {
                Logger.e("长按得到的文字" + ext);
                // Actions are compared with the same literals added to the list above, so renaming
                // only one of them makes that menu item do nothing.
                if (action.equals("复制")) {
                    ToolBox.copy(getContext(), ext);
                } else if (action.equals("搜索")) {
                    // Example: a 25-character selection searches with its first 20 characters, and
                    // shorter text is passed whole.
                    String searchText = ext.length() > 20 ? ext.substring(0, 20) : ext;
                    ARouter.getInstance().build("/home/wholesearch").withString("searchText", searchText).navigation();
                }
            }
        });
        // During construction iWebview is still null, so this adds only the imagelistener bridge;
        // setClientAndInterface later calls it again and adds both bridges.
        addInterface();
    }

    @JavascriptInterface
    public void addImageClickListener() {
        loadUrl("javascript:(function(){" +
                "var as = document.getElementsByTagName(\"a\");" +
                "if(as){for(var i=0; i<as.length; i++){" +
                "if(as[i].target=='_blank'){as[i].target='_self';as[i].href='###';" +
                "}}}" +
                "var imgs = document.getElementsByTagName(\"img\");" + //获取webview中所有的图片
                "var imagePaths = [];" +
                "for(var i=0,j=0;i<imgs.length;i++){" + //url的顺序就是对应的 html 上图片显示的顺序
                "if(imgs[i].src && imgs[i].src.indexOf('http')==0){" +
                "imagePaths[j] = imgs[i].src;" +
                "imgs[i].pos = j;" +
                "j ++; " +
                "imgs[i].onclick=function(){" +
                "window.imagelistener.openImage1(this.pos,imagePaths);" +
                "}" +
                "}" +
                "}" +
                "})()");
    }
    @Override
    protected void addInterface() {
        super.addInterface();
        // Registers a new MJavascriptInterface under imagelistener on every call; this is the name
        // the injected image script calls.
        addJavascriptInterface(new MJavascriptInterface(getContext()),"imagelistener");
    }

    /**
     * Bridge object for the selection script; WebView calls its methods on a bridge thread, not
     * the UI thread.
     */
    private class ActionSelectInterface {
        CommonWebView mWebView;

        ActionSelectInterface(CommonWebView c) {
            mWebView = c;
        }

        @JavascriptInterface
        public void callback(String txt, String action) {
            if (null != mActionSelectListener) {
                mActionSelectListener.onClick(action, txt);
            }
        }
    }
}
