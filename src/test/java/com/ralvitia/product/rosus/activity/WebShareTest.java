/*
 * Checks the sharing methods of MainActivity's "ptz" bridge. Each share ends as an ACTION_CHOOSER
 * wrapping an ACTION_SEND, which shared() reads back as title, subject and text. One test runs
 * five platform codes through shareContent and checks the chooser title built from each platform's
 * name, plus a text joining words, page link and image address with newlines. The other checks
 * that openMiniApp goes to the WeChat chooser with the id and path in its text. Every test must
 * call ptz(), because tearDown uses the controller that ptz() sets.
 */
package com.ralvitia.product.rosus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralvitia.common.utils.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Sharing from a page (bridge "ptz"): the Umeng share SDK is not available, so what is shared goes
 * to Android's share sheet, titled with the platform the page asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class WebShareTest {
    /**
     * Set only by ptz(); tearDown dereferences it without a null check.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity.JavaScriptInterface ptz() {
        // Each call builds and resumes a fresh MainActivity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return (MainActivity.JavaScriptInterface) shadowOf(controller.get().webview3).getJavascriptInterface("ptz");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** the share sheet the screen opened last: its title and the text it shares */
    private String[] shared() {
        // Lets posted main-thread work run so the chooser has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each call of shared() inside
        // the loop sees only the chooser from the share just made.
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Index 0 is the chooser title, 1 the subject and 2 the shared text.
        return new String[]{chooser.getStringExtra(Intent.EXTRA_TITLE),
                send.getStringExtra(Intent.EXTRA_SUBJECT), send.getStringExtra(Intent.EXTRA_TEXT)};
    }

    @Test
    public void shareContentGoesToThePlatformAsked() throws Exception {
        // commit() writes synchronously before the activity is built, so HOST_RES is stored when
        // shareContent joins it to a relative image address.
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferenceUtil.FILE_NAME, Context.MODE_PRIVATE)
                .edit().putString("HOST_RES", "https://res.example/").commit();
        MainActivity.JavaScriptInterface ptz = ptz();
        // Each pair is a platform code sent by the page and the name expected after "分享到" in the
        // chooser title.
        String[][] platforms = {{"WX", "微信"}, {"WXF", "朋友圈"}, {"WB", "微博"}, {"QQ", "QQ"}, {"QQS", "QQ空间"}};
        for (String[] platform : platforms) {
            ptz.shareContent(platform[0], "https://page.example/n/1", "Title", "Words", "img/1.png");
            String[] shared = shared();
            assertEquals("分享到" + platform[1], shared[0]);
            assertEquals("Title", shared[1]);
            assertEquals("Words\nhttps://page.example/n/1\nhttps://res.example/img/1.png", shared[2]);
        }
        // an absolute image address stays as it is
        ptz.shareContent("WX", "https://page.example/n/2", "T", "C", "http://cdn.example/i.png");
        assertTrue(shared()[2].endsWith("\nhttp://cdn.example/i.png"));
    }

    @Test
    public void openMiniAppSharesTheMiniProgramToWeChat() throws Exception {
        ptz().openMiniApp("gh_123", "pages/index?id=7");
        String[] shared = shared();
        assertEquals("分享到微信", shared[0]);
        // The shared text is passed as the failure message so a mismatch shows what was actually
        // shared.
        assertTrue(shared[2], shared[2].contains("gh_123"));
        assertTrue(shared[2], shared[2].contains("pages/index?id=7"));
    }
}
