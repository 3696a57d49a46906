/*
 * Covers a web page activity with tests that act as Android and as page script. start sets an
 * activity up and records its controller in a static list, and tearDown pauses, stops and destroys
 * each one after every test, then clears the list. startNext turns the intent an activity just
 * started into the next live activity, so a chain of pages can be followed. Tests call the ptz
 * bridge object directly, idle the main looper for the work it posts, and read the WebView's last
 * loaded URL to see what the page was told. The static helpers are also used from other test
 * classes in this package.
 */
package com.ralvitia.product.rosus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralvitia.common.utils.SharedPreferenceUtil;
import com.ralvitia.common.web.CommonWebView;
import com.ralvitia.product.rosus.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * CommonWebViewActivity started with extra "url", driven by the page through the bridge "ptz".
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {
    /**
     * Both addresses share one host, which the token test treats as the app's own. A different
     * host stands in for a foreign page.
     */
    static final String PAGE = "https://portal.example/app-web/page?a=1";
    static final String PAGE2 = "https://portal.example/app-web/next";

    /**
     * Static, so it is shared by every test in the class; tearDown empties it after each one.
     */
    private static final List<ActivityController<?>> CONTROLLERS = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : CONTROLLERS) c.pause().stop().destroy();
        CONTROLLERS.clear();
    }

    /**
     * setup() runs the whole start-up lifecycle. Adding the controller here is what lets tearDown
     * destroy the activity.
     */
    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        CONTROLLERS.add(controller);
        return controller.get();
    }

    static CommonWebViewActivity open(String url) {
        return start(CommonWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class).putExtra("url", url));
    }

    /** Starts the activity that an earlier page asked for, as Android would. */
    static Activity startNext(Activity from, Class<? extends Activity> expected) {
        // Each call takes one started intent off the queue, so one start can be followed only
        // once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static CommonWebViewActivity.JavaScriptInterface ptz(CommonWebViewActivity activity) {
        return (CommonWebViewActivity.JavaScriptInterface) shadowOf(activity.webview).getJavascriptInterface("ptz");
    }

    static String lastUrl(CommonWebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static RecyclerView systemButtons(CommonWebViewActivity activity) {
        // Each call shows the tool sheet again through the bridge and reads the list from the
        // newest dialog.
        ptz(activity).showToolButtons();
        idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_custom);
    }

    @Test
    public void opensUrlAndHonoursSystemButtonsAndBackFlags() {
        CommonWebViewActivity activity = open(PAGE);
        assertEquals(PAGE, lastUrl(activity.webview));
        CommonWebViewActivity.JavaScriptInterface ptz = ptz(activity);
        // Three system buttons by default. Setting them invisible hides the whole list rather than
        // emptying it.
        assertEquals(3, systemButtons(activity).getAdapter().getItemCount());
        ptz.setSystemToolBtnsVisible("false");
        idle();
        assertEquals(View.GONE, systemButtons(activity).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        // While back is forbidden, onBackPressed leaves the activity running. Clearing the flag
        // brings back the normal finish.
        ptz.setForbidBackPressed("true");
        idle();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ptz.setForbidBackPressed("false");
        idle();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesOpenHideAndExit() {
        CommonWebViewActivity first = open(PAGE);
        ptz(first).openWebview(PAGE2);
        CommonWebViewActivity second = (CommonWebViewActivity) startNext(first, CommonWebViewActivity.class);
        assertEquals(PAGE2, lastUrl(second.webview));
        // the page below is told that a new page covers it
        assertEquals("javascript:onWebviewHideCallback()", lastUrl(first.webview));
        // hideWebview finishes only the page it is called on, leaving the page below it open.
        ptz(second).hideWebview("");
        idle();
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());

        ptz(first).openNfcWebview(PAGE);
        // openNfcWebview starts the NFC variant with the given URL loaded.
        NFCWebViewActivity nfc = (NFCWebViewActivity) startNext(first, NFCWebViewActivity.class);
        assertEquals(PAGE, shadowOf(nfc.webview).getLastLoadedUrl());
        // an NFC page opens NFC pages
        NFCWebViewActivityTest.ptz(nfc).openWebview(PAGE2);
        assertEquals(NFCWebViewActivity.class.getName(),
                shadowOf(nfc).getNextStartedActivity().getComponent().getClassName());

        // exit on the NFC page also finishes the page it was opened from.
        NFCWebViewActivityTest.ptz(nfc).exit();
        idle();
        assertTrue(first.isFinishing());
        assertTrue(nfc.isFinishing());
    }

    @Test
    public void routeAndPlainLinkOpenCommonWebView() {
        // The route path is resolved to CommonWebViewActivity. The intent is started from the
        // application, so it is read from the application's shadow rather than an activity's.
        ARouter.getInstance().build("/common/webview").withString("url", PAGE).navigation();
        idle();
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), routed.getComponent().getClassName());
        CommonWebViewActivity page = start(CommonWebViewActivity.class, routed);
        assertEquals(PAGE, lastUrl(page.webview));

        // a WebView with BaseWebView's own client sends a clicked http(s) link there too
        CommonWebView plain = new CommonWebView(page);
        plain.setClientAndInterface(null);
        // Returning true means the view does not load the link itself. The link instead becomes a
        // new CommonWebViewActivity, with the link as its "url" extra.
        assertTrue(shadowOf(plain).getWebViewClient().shouldOverrideUrlLoading(plain, PAGE2));
        idle();
        Intent linked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), linked.getComponent().getClassName());
        assertEquals(PAGE2, linked.getStringExtra("url"));
    }

    @Test
    public void cacheDataSetGetRemoveClearAcrossPages() {
        CommonWebViewActivity.JavaScriptInterface ptz = ptz(open(PAGE));
        // The quotes test escaping: the value comes back as say \"hi\" inside the callback's
        // string literal.
        ptz.setCacheData("user", "say \"hi\"");
        ptz.setCacheData("city", "hz");

        // A second activity reads what the first one stored, so the cache outlives a single page.
        CommonWebViewActivity other = open(PAGE2);
        CommonWebViewActivity.JavaScriptInterface ptz2 = ptz(other);
        ptz2.getCacheData("user");
        idle();
        assertEquals("javascript:getCacheDataCallback(\"say \\\"hi\\\"\")", lastUrl(other.webview));

        ptz2.removeCacheData("user");
        ptz2.getCacheData("user");
        idle();
        // A removed key reads back as an empty string inside the callback.
        assertEquals("javascript:getCacheDataCallback(\"\")", lastUrl(other.webview));
        ptz2.getCacheData("city");
        idle();
        assertEquals("javascript:getCacheDataCallback(\"hz\")", lastUrl(other.webview));

        // The argument is ignored: every key is dropped, so "city" reads empty afterwards.
        ptz2.clearCacheData("any");
        ptz2.getCacheData("city");
        idle();
        assertEquals("javascript:getCacheDataCallback(\"\")", lastUrl(other.webview));
    }

    @Test
    public void tokenGoesOnlyToTheAppsOwnPages() {
        // commit stores the token synchronously under "access_token" before the activity opens.
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferenceUtil.FILE_NAME, Context.MODE_PRIVATE)
                .edit().putString("access_token", "tok").commit();
        CommonWebViewActivity own = open(PAGE);
        ptz(own).getToken();
        idle();
        assertEquals("javascript:fillUpToken(\"tok\")", lastUrl(own.webview));

        String other = "https://news.example/story";
        CommonWebViewActivity common = open(other);
        ptz(common).getToken();
        ptz(common).verifyToken();
        idle();
        // On a foreign host neither call loads anything, so the last URL is still the page itself.
        // The same holds for the NFC activity below.
        assertEquals(other, lastUrl(common.webview));
        NFCWebViewActivity nfc = start(NFCWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NFCWebViewActivity.class).putExtra("url", other));
        NFCWebViewActivityTest.ptz(nfc).getToken();
        NFCWebViewActivityTest.ptz(nfc).verifyToken();
        idle();
        assertEquals(other, shadowOf(nfc.webview).getLastLoadedUrl());
    }

    @Test
    public void callAndSmsWhenGrantedToastWhenDenied() {
        CommonWebViewActivity activity = open(PAGE);
        // No permission has been granted yet, so callPhone requests CALL_PHONE instead of
        // dialling.
        ptz(activity).callPhone("10086");
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("无拨打电话权限", ShadowToast.getTextOfLatestToast());
        // a request that Android cancels comes back with empty arrays: denied, as a refusal
        ShadowToast.reset();
        ptz(activity).callPhone("120");
        idle();
        request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertEquals("无拨打电话权限", ShadowToast.getTextOfLatestToast());

        // Once both permissions are granted, no request is made. Calling starts ACTION_DIAL with a
        // tel: URI, and messaging starts ACTION_SENDTO with smsto:.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.SEND_SMS);
        ptz(activity).callPhone("10086");
        idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        ptz(activity).sendShortMessage("10086");
        idle();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
    }
}
