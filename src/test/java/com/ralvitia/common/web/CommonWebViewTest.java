package com.ralvitia.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralvitia.common.weidght.MJavascriptInterface;
import com.ralvitia.product.rosus.R;
import com.ralvitia.product.rosus.activity.CommonWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CommonWebView's own page features: the long-press text menu and image clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewTest {

    private static CommonWebViewActivity page() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra("url", "https://portal.example/app-web/article");
        return Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
    }

    /** What the selection script does in the page: hands the selected text and the item title back. */
    private static void pageReturnsSelection(CommonWebView web, String text, String action) throws Exception {
        Object js = shadowOf(web).getJavascriptInterface("JSInterface");
        Method callback = js.getClass().getDeclaredMethod("callback", String.class, String.class);
        callback.setAccessible(true);
        callback.invoke(js, text, action);
    }

    /** Long-press on text: the system starts an action mode, the view puts its own items in the menu. */
    private static MenuItem longPressMenuItem(CommonWebView web, int index) {
        ActionMode mode = web.startActionMode(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode m, Menu menu) {
                menu.add("系统菜单");
                return true;
            }

            public boolean onPrepareActionMode(ActionMode m, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode m, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode m) {
            }
        }, ActionMode.TYPE_FLOATING);
        assertNotNull(mode);
        Menu menu = mode.getMenu();
        assertEquals(2, menu.size());
        return menu.getItem(index);
    }

    /** What the menu does when the user taps an item. */
    private static void click(MenuItem item) {
        assertTrue(((com.android.internal.view.menu.MenuItemImpl) item).invoke());
    }

    @Test
    public void longPressMenuCopiesAndSearches() throws Exception {
        CommonWebView web = page().findViewById(R.id.webview);
        MenuItem copy = longPressMenuItem(web, 0);
        assertEquals("复制", copy.getTitle().toString());
        click(copy);
        // the page is asked for its selection, tagged with the item
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("var title = \"复制\";"));
        pageReturnsSelection(web, "选中的文字", "复制");
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("选中的文字", cm.getPrimaryClip().getItemAt(0).getText().toString());

        MenuItem search = longPressMenuItem(web, 1);
        assertEquals("搜索", search.getTitle().toString());
        click(search);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("var title = \"搜索\";"));
        ARouter.openDebug();   // ARouter then tells of a path without a screen in a toast
        try {
            pageReturnsSelection(web, "二十个字以上的一段很长很长很长很长很长的选中文字", "搜索");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("/home/wholesearch"));
        } finally {   // ARouter is static: leave it as the app set it up for the other tests
            Field debuggable = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("debuggable");
            debuggable.setAccessible(true);
            debuggable.setBoolean(null, false);
        }
    }

    @Test
    public void imageClicksOpenThePreviewOfTheClickedImage() {
        CommonWebViewActivity activity = page();
        CommonWebView web = activity.findViewById(R.id.webview);
        web.addImageClickListener();
        String script = shadowOf(web).getLastLoadedUrl();
        assertTrue(script.contains("window.imagelistener.openImage1(this.pos,imagePaths)"));
        // the clicked image's pos must index imagePaths the way the paths were stored
        Matcher m = Pattern.compile("imagePaths\\[(\\w+)\\] = imgs\\[i\\]\\.src;imgs\\[i\\]\\.pos = (\\w+);").matcher(script);
        assertTrue(script, m.find());
        assertEquals(m.group(1), m.group(2));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the user taps a while after the load
        MJavascriptInterface images = (MJavascriptInterface) shadowOf(web).getJavascriptInterface("imagelistener");
        images.openImage1(1, new String[]{"https://portal.example/a.png", "https://portal.example/b.png"});
        shadowOf(Looper.getMainLooper()).idle();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertNotNull(preview);
        assertTrue(preview.getComponent().getClassName().startsWith("com.luck.picture.lib"));
    }
}
