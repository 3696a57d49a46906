/*
 * Exercises MainActivity as launched from the manifest, with a tab bar over five WebViews. The
 * launcher helper resolves the launch intent, builds the named class and returns its set-up
 * controller, and AppStart uses it too. Each test calls the ptz bridge object on webview3, the
 * start tab, or clicks views, then idles the main looper and reads the shadow WebView's last URL,
 * the views or the clipboard. Web page events that a shadow WebView never raises, such as
 * onPageFinished, history entries and camera frames, are fed in by hand. Two tests use a local
 * MockWebServer, and the download test polls for toasts because its work finishes at no fixed
 * time.
 */
package com.ralvitia.product.rosus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralvitia.common.APPConfig;
import com.ralvitia.common.utils.SharedPreferenceUtil;
import com.ralvitia.common.web.CommonWebView;
import com.ralvitia.common.web.WebViewDialog;
import com.ralvitia.product.rosus.R;
import com.ralvitia.product.rosus.SLApplication;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * MainActivity started from the launcher intent, driven as Android and a page (bridge "ptz") drive it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Tab addresses are compared exactly, so a change to the configured addresses must be mirrored
     * here.
     */
    static final String URL_MSG = "https://portal.example/emp-web/api/simple/sysframe/dispatch/mc/210111";
    static final String URL_YY = "https://portal.example/app-web/api/simple/sysframe/dispatch/mc/068661";
    static final String PAGE = "https://portal.example/app-web/page?a=1";

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time without being
     * cleared.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** Starts the activity the launcher intent resolves to, as the launcher would. */
    static ActivityController<MainActivity> launcher() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resolved from the merged manifest. A null intent means no activity declares the launcher
        // category.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        @SuppressWarnings("unchecked")
        Class<MainActivity> cls = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private MainActivity launch() throws Exception {
        ActivityController<MainActivity> controller = launcher();
        controllers.add(controller);
        return controller.get();
    }

    @After
    public void tearDown() {
        // Pauses, stops and destroys every activity the test launched, so no screen stays alive
        // into the next test.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity.JavaScriptInterface ptz(CommonWebView webView) {
        return (MainActivity.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("ptz");
    }

    static String lastUrl(CommonWebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static void putPref(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferenceUtil.FILE_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, which is what a copy action leaves behind.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void launcherStartsApplicationAndTab2() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SLApplication);
        // the main-process branch ran APPConfig.init: the utilities have this app
        assertSame(app, APPConfig.getContext());

        MainActivity activity = launch();
        ViewGroup tabBar = activity.findViewById(R.id.main_tab_bottom);
        // Five tabs. The third tab (yy) starts selected, and only webview3 is visible and loaded.
        assertEquals(5, tabBar.getChildCount());
        assertTrue(activity.findViewById(R.id.main_tab_yy).isSelected());
        assertEquals(View.VISIBLE, activity.webview3.getVisibility());
        assertEquals(View.GONE, activity.webview1.getVisibility());
        assertEquals(URL_YY, lastUrl(activity.webview3));
        assertNotNull(ptz(activity.webview3));
    }

    @Test
    public void tabLoadsItsUrlOnceThenActivates() throws Exception {
        MainActivity activity = launch();
        TextView msg = activity.findViewById(R.id.main_tab_msg);
        msg.performClick();
        assertTrue(msg.isSelected());
        assertFalse(activity.findViewById(R.id.main_tab_yy).isSelected());
        assertEquals(View.VISIBLE, activity.webview1.getVisibility());
        assertEquals(View.GONE, activity.webview3.getVisibility());
        assertEquals(URL_MSG, lastUrl(activity.webview1));

        // A second click on the selected tab does not reload it. It tells the page onWebviewActive
        // instead.
        msg.performClick();
        assertEquals("javascript:onWebviewActive()", lastUrl(activity.webview1));
        assertEquals(View.VISIBLE, activity.webview1.getVisibility());
    }

    @Test
    public void pageChromeThroughBridge() throws Exception {
        MainActivity activity = launch();
        CommonWebView web = activity.webview3;
        MainActivity.JavaScriptInterface ptz = ptz(web);

        // Each setter takes effect after the single idle below, where every result is checked
        // together.
        ptz.setWebTitle("待办");
        ptz.setWebTitleVisible("false");
        // CLOSE shows the finish icon and hides back, and the BACK image puts common_ic_black_back
        // on ivFinish.
        ptz.setTopBtnVisibleType("CLOSE");
        ptz.setTopBtnImage("BACK");
        // "#FF0000" is parsed to the opaque colour 0xFFFF0000.
        ptz.setTopBgColor("#FF0000");
        ptz.setProgressVisible("false");
        ptz.setVerticalScrollBar("false");
        // Hiding the main menu hides the bottom tab bar.
        ptz.setWebMainMenuVisible("false");
        ptz.getPlatformName();
        idle();
        assertEquals("待办", activity.tvTitle.getText().toString());
        assertEquals(View.GONE, activity.rContent.getVisibility());
        assertEquals(View.VISIBLE, activity.ivFinish.getVisibility());
        assertEquals(View.GONE, activity.ivBack.getVisibility());
        assertEquals(R.drawable.common_ic_black_back, shadowOf(activity.ivFinish.getDrawable()).getCreatedFromResId());
        assertEquals(0xFFFF0000, ((ColorDrawable) activity.relaTitle.getBackground()).getColor());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertFalse(web.isVerticalScrollBarEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.main_tab_bottom).getVisibility());
        assertEquals("javascript:getPlatformNameCallback(\"phone\")", lastUrl(web));

        ptz.setBottomBgColor("#00FF00");
        // Full screen hides the action bar and sets the FULLSCREEN flag. "false" clears the flag
        // again.
        ptz.setFullScreen("true");
        idle();
        assertEquals(0xFF00FF00, activity.getWindow().getNavigationBarColor());
        assertFalse(activity.getSupportActionBar().isShowing());
        View decor = activity.getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        ptz.setFullScreen("false");
        idle();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Test
    public void menuNumBadgeGoesOnTheTabOfThatIndex() throws Exception {
        MainActivity activity = launch();
        // index 2 is the default tab (yy): its badge, not the next tab's
        ptz(activity.webview3).setWebMainMenuNum("2", "5");
        // The index is zero-based: "2" is the third tab, so its badge tv_point_yy shows the count
        // "5" as text.
        idle();
        TextView yy = activity.findViewById(R.id.tv_point_yy);
        assertEquals(View.VISIBLE, yy.getVisibility());
        assertEquals("5", yy.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_point_rw).getVisibility());
    }

    @Test
    public void tokenRefreshHistoryAndTitleCopy() throws Exception {
        putPref("access_token", "tok");
        MainActivity activity = launch();
        CommonWebView web = activity.webview3;
        MainActivity.JavaScriptInterface ptz = ptz(web);
        // The shadow WebView never loads a page, so the finish is reported by hand. The activity
        // then sees PAGE as the loaded page before the bridge calls.
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);

        ptz.getToken();
        idle();
        assertEquals("javascript:fillUpToken(\"tok\")", lastUrl(web));
        ptz.verifyToken();
        idle();
        // PAGE already has a query, so verifyToken appends &token=tok. refresh then reloads PAGE
        // without it.
        assertEquals(PAGE + "&token=tok", lastUrl(web));
        ptz.refresh();
        idle();
        assertEquals(PAGE, lastUrl(web));
        ptz.clearHistroy();
        idle();
        assertTrue(shadowOf(web).wasClearHistoryCalled());

        // Six taps on the title bar copy the current address, here the token-bearing one that
        // verifyToken loaded.
        for (int i = 0; i < 6; i++) activity.relaTitle.performClick();
        assertEquals(PAGE + "&token=tok", clipboard());

        // a page of another site gets no token, neither asked for nor in its address
        String other = "https://news.example/story";
        web.loadUrl(other);
        shadowOf(web).getWebViewClient().onPageFinished(web, other);
        ptz.getToken();
        ptz.verifyToken();
        idle();
        assertEquals(other, lastUrl(web));
    }

    @Test
    public void backSkipsIgnoredEntriesAndForwardGoesForward() throws Exception {
        MainActivity activity = launch();
        CommonWebView web = activity.webview3;
        shadowOf(web).pushEntryToHistory("https://portal.example/a");
        shadowOf(web).pushEntryToHistory("https://portal.example/c");
        // re_left goes back and re_right goes forward, each once.
        activity.re_left.performClick();
        idle();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        activity.re_right.performClick();
        idle();
        assertEquals(1, shadowOf(web).getGoForwardInvocations());

        // History is now a, c, b?BACKFORWARD_IGNORE, d, with d current. The back icon steps past
        // the marked entry and lands on c.
        shadowOf(web).pushEntryToHistory("https://portal.example/b?BACKFORWARD_IGNORE");
        shadowOf(web).pushEntryToHistory("https://portal.example/d");
        activity.ivBack.setVisibility(View.VISIBLE);
        activity.ivBack.performClick();
        idle();
        assertEquals("https://portal.example/c", lastUrl(web));
        // the page the step lands on is told it came back
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://portal.example/c");
        assertEquals("javascript:backtrackCallback()", lastUrl(web));
    }

    /**
     * A RecyclerView creates no items until it is measured and laid out. It is sized to 1080 by
     * 400 first, or findViewHolderForAdapterPosition returns null.
     */
    private static void clickItem(WebViewDialog dialog, int recyclerId, int position) {
        RecyclerView list = dialog.findViewById(recyclerId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static WebViewDialog openSheet(MainActivity activity) {
        // The share icon opens the same WebViewDialog that showToolButtons opens.
        activity.imageShre.performClick();
        idle();
        WebViewDialog dialog = (WebViewDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void toolSheetPageAndSystemButtons() throws Exception {
        MainActivity activity = launch();
        CommonWebView web = activity.webview3;
        MainActivity.JavaScriptInterface ptz = ptz(web);
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        // Buttons are keyed by id, so adding 7 and 8 and then removing 8 leaves one page button.
        ptz.addToolButton("7", "收藏", "fav.png");
        ptz.addToolButton("8", "扫码", "scan.png");
        ptz.removeToolButton("8");
        ptz.showToolButtons();
        idle();
        WebViewDialog dialog = (WebViewDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, ((RecyclerView) dialog.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.recyclerview_custom)).getAdapter().getItemCount());
        // Clicking a page button closes the sheet and reports its id to onWebToolButtonClick.
        clickItem(dialog, R.id.recyclerview, 0);
        assertFalse(dialog.isShowing());
        assertEquals("javascript:onWebToolButtonClick(\"7\")", lastUrl(web));

        // the share icon opens the same sheet
        ptz.showShareButton();
        idle();
        assertEquals(View.VISIBLE, activity.imageShre.getVisibility());
        clickItem(openSheet(activity), R.id.recyclerview_custom, 0);   // 1000 reload
        assertEquals(PAGE, lastUrl(web));
        clickItem(openSheet(activity), R.id.recyclerview_custom, 1);   // 1001 copy link
        assertEquals(PAGE, clipboard());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        clickItem(openSheet(activity), R.id.recyclerview_custom, 2);   // 1002 confirm, then browser
        com.ralvitia.common.weidght.CommonDialog confirm =
                (com.ralvitia.common.weidght.CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Confirming opens the current page outside the app with ACTION_VIEW.
        confirm.findViewById(com.ralvitia.slcommon.R.id.btn_confirm).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(PAGE, browser.getDataString());

        // After clearing, the page-button list is hidden rather than shown empty.
        ptz.clearToolButtons();
        assertEquals(View.GONE, openSheet(activity).findViewById(R.id.recyclerview).getVisibility());
    }

    /**
     * Polls for up to 10 seconds, idling the looper every 20 ms, until the latest toast is
     * non-null and differs from before. It returns whatever is latest at the deadline, so a
     * timeout shows up as a text mismatch.
     */
    private static String toastAfter(String before) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        String text = ShadowToast.getTextOfLatestToast();
        while ((text == null || text.equals(before)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
            text = ShadowToast.getTextOfLatestToast();
        }
        return text;
    }

    @Test
    public void downloadsSaveToGalleryAndMoviesAndReportFailure() throws Exception {
        MainActivity activity = launch();
        MainActivity.JavaScriptInterface ptz = ptz(activity.webview3);
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        ByteArrayOutputStream video = new ByteArrayOutputStream();
        // Streams are registered for IDs 0 to 2 in both collections, so the bytes are captured
        // whichever of the first three IDs an insert receives.
        for (int id = 0; id < 3; id++) {
            shadowOf(activity.getContentResolver()).registerOutputStream(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), image);
            shadowOf(activity.getContentResolver()).registerOutputStream(
                    ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id), video);
        }
        Buffer png = new Buffer();
        // A real 4x4 PNG, so the downloaded bytes decode as an image.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        try (MockWebServer server = new MockWebServer()) {
            // Answers are served in queue order, image, text, then 404, so the three downloads
            // must be called in that order.
            server.enqueue(new MockResponse().setBody(png));
            server.enqueue(new MockResponse().setBody("movie-bytes"));
            server.enqueue(new MockResponse().setResponseCode(404));
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);

            ptz.downloadImage(server.url("/a.png").toString());
            // null waits for the first toast. Each later wait names the previous text, since the
            // latest toast stays set until a new one appears.
            assertEquals("图片已保存到相册", toastAfter(null));
            assertTrue(image.size() > 0);
            ptz.downloadVideo(server.url("/v.mp4").toString());
            assertEquals("视频已保存", toastAfter("图片已保存到相册"));
            assertEquals("movie-bytes", video.toString("UTF-8"));
            ptz.downloadImage(server.url("/missing.png").toString());
            assertEquals("图片保存失败", toastAfter("视频已保存"));
        }
    }

    @Test
    public void scanQrcodeAsksForCameraAndHandsTheTextToThePage() throws Exception {
        MainActivity activity = launch();
        CommonWebView web = activity.webview3;
        // Without camera permission the scan only requests it. On denial a toast is shown and
        // nothing is started.
        ptz(web).openScanQrcode();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Clears earlier starts, so the null check sees only what the denial started.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("无相机权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ptz(web).openScanQrcode();
        idle();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(200, scan.requestCode);
        ActivityController<ScanCodeActivity> controller = Robolectric.buildActivity(ScanCodeActivity.class, scan.intent).setup();
        ScanCodeActivity scanner = controller.get();
        // The camera is a private field. Setting a 320x240 preview makes a frame of 320*240*3/2 =
        // 115200 bytes: a 76800-byte Y plane plus 38400 bytes of chroma.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(320, 240);
        camera.setParameters(parameters);
        byte[] frame = new byte[320 * 240 * 3 / 2];
        // A luminance of 0xFF everywhere is a plain white frame with no code in it.
        Arrays.fill(frame, (byte) 0xFF);
        shadowOf(camera).invokePreviewCallback(frame.clone());   // no code: the screen stays
        assertFalse(scanner.isFinishing());

        String text = "https://portal.example/sign?id=42";
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // The 240x240 QR matrix is drawn into the Y plane as black, 40 columns in. Pixel (x, y)
        // goes to y*320+40+x, so (0, 0) lands at index 40.
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                if (qr.get(x, y)) frame[y * 320 + 40 + x] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // A decoded code finishes the scanner, and destroying it releases the camera.
        assertTrue(scanner.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
        // The scanner's result goes back to MainActivity as the answer to request 200. The page
        // then receives the decoded text quoted in onScanQrcodeCallback.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("javascript:onScanQrcodeCallback(\"" + text + "\")", lastUrl(web));
        // a code holding JSON reaches the page as that text
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "{\"ptz\":true}"));
        // Quotes inside the text reach the page escaped as \".
        assertEquals("javascript:onScanQrcodeCallback(\"{\\\"ptz\\\":true}\")", lastUrl(web));
    }
}
