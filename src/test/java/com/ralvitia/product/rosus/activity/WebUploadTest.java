/*
 * Drives the upload bridge methods of MainActivity, CommonWebViewActivity and NFCWebViewActivity
 * against a MockWebServer on 127.0.0.1. Two shadows stand in for the device. PageWebView records
 * every loadUrl so that pageCalls can parse the JSON each javascript:startUpload or finishUpload
 * call carried. DeviceRecorder counts recorders and writes fixed bytes to the output file on
 * stop(), or throws when nothingCaptured is set. setUp clears this shared static state and starts
 * the server. Each test opens screens, calls the bridge reflectively through Screen.call and feeds
 * picker results, camera results or dialog clicks. It then reads the posted body with takeUpload
 * and polls for the page's callbacks with awaitFinished.
 */
package com.ralvitia.product.rosus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.ralvitia.common.web.CommonWebView;
import com.ralvitia.product.rosus.R;

import org.apache.commons.text.StringEscapeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Uploads from the three web screens, driven as a page does through the bridge "ptz", against a
 * server on 127.0.0.1; the page's startUpload/finishUpload calls are read back from the WebView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WebUploadTest.PageWebView.class, WebUploadTest.DeviceRecorder.class})
public class WebUploadTest {

    /** Keeps every URL a WebView is asked to load, so each javascript: callback can be read. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Static and shared by every WebView, so calls from several screens in one test pile up in
         * load order until setUp clears it. A copy-on-write list lets pageCalls iterate while
         * another thread adds without a ConcurrentModificationException.
         */
        static final List<String> loaded = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // The URL is kept before delegating, so the base shadow still tracks its own last
            // loaded URL.
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    /** The device's recorder: what it captured is in the output file once it stops; with nothing captured stop() throws. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Written into the output file as the recording; the audio test looks for these bytes in
         * the posted body.
         */
        static final byte[] AMR = "#!AMR\nrecorded".getBytes(StandardCharsets.UTF_8);
        /**
         * Every recorder that got an audio source; the audio test counts them and checks each one
         * ended released.
         */
        static final List<DeviceRecorder> made = new ArrayList<>();
        /**
         * When true, stop() throws before calling super.stop() or writing anything, as stopping
         * right after starting does on a device.
         */
        static boolean nothingCaptured;

        @Implementation
        @Override
        protected void setAudioSource(int source) {
            // A recorder is counted here, when its audio source is set, not when it is
            // constructed.
            made.add(this);
            super.setAudioSource(source);
        }

        @Implementation
        @Override
        protected void stop() {
            if (nothingCaptured) throw new RuntimeException("stop failed");
            super.stop();
            String path = getOutputPath();
            // With no output path set there is nowhere to write, so stop() ends without a file.
            if (path == null || path.isEmpty()) return;
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(AMR);
            } catch (Exception e) {
                // Wraps the checked IOException so the overridden stop() can keep its signature.
                throw new IllegalStateException(e);
            }
        }
    }

    MockWebServer server;
    // Every screen a test opens, including several in one test, so tearDown can take each of them
    // down.
    final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        PageWebView.loaded.clear();
        DeviceRecorder.made.clear();
        DeviceRecorder.nothingCaptured = false;
        server = new MockWebServer();
        // Port 0 lets the system pick a free port, and server.url() in uploadJson then points at
        // that port.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // PictureSelector ignores a second open within 600 ms of the clock, which restarts with each test
        java.lang.reflect.Field last = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Half of Long.MIN_VALUE keeps "current clock minus last click" within long range, whereas
        // Long.MIN_VALUE itself would wrap to a negative, recent-looking difference.
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        // Stops the server after the screens, so no screen is still holding a live upload target.
        server.shutdown();
    }

    // ---- driving a screen as a page would ----

    static class Screen {
        final Activity activity;
        final CommonWebView webView;

        Screen(Activity activity, CommonWebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        /** ptz.method([args]) from the page */
        void call(String method, String... args) throws Exception {
            Object ptz = shadowOf(webView).getJavascriptInterface("ptz");
            Method m = ptz.getClass().getMethod(method, String[].class);
            // Lifts the reflective access check on the bridge method before it is invoked.
            m.setAccessible(true);
            m.invoke(ptz, (Object) args);
        }
    }

    // MainActivity keeps its page in the field webview3; the other two screens use webview.
    Screen main() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(c);
        return new Screen(c.get(), c.get().webview3);
    }

    Screen common() {
        ActivityController<CommonWebViewActivity> c = Robolectric.buildActivity(CommonWebViewActivity.class,
                new Intent().putExtra("url", "https://portal.example/app-web/form")).setup();
        controllers.add(c);
        return new Screen(c.get(), c.get().webview);
    }

    Screen nfc() {
        ActivityController<NFCWebViewActivity> c = Robolectric.buildActivity(NFCWebViewActivity.class,
                new Intent().putExtra("url", "https://portal.example/app-web/nfc")).setup();
        controllers.add(c);
        return new Screen(c.get(), c.get().webview);
    }

    String uploadJson(String path, int format, int maxFiles, long maxLength) {
        return "{\"uploadUrl\":\"" + server.url(path) + "\",\"token\":\"tk-1\",\"custom\":\"c1\","
                + "\"format\":" + format + ",\"maxFiles\":" + maxFiles + ",\"maxLength\":" + maxLength + "}";
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the JSON the page's function got, one per call */
    static List<JsonObject> pageCalls(String function) {
        List<JsonObject> calls = new ArrayList<>();
        String prefix = "javascript:" + function + "(\"";
        for (String url : PageWebView.loaded) {
            if (url.startsWith(prefix)) {
                // Drops the prefix and the closing two characters, the quote and parenthesis. Java
                // escapes are then undone before the JSON is parsed:
                // javascript:finishUpload("{\"success\":true}") yields {"success":true}.
                String arg = url.substring(prefix.length(), url.length() - 2);
                calls.add(JsonParser.parseString(StringEscapeUtils.unescapeJava(arg)).getAsJsonObject());
            }
        }
        return calls;
    }

    /** waits (idling the main looper, where a device delivers the upload's answers) until the page has n finishUpload calls */
    static List<JsonObject> awaitFinished(int n) throws InterruptedException {
        for (int i = 0; i < 200 && pageCalls("finishUpload").size() < n; i++) {
            Thread.sleep(25);
            idle();
        }
        List<JsonObject> finished = pageCalls("finishUpload");
        // The exact count is asserted, so an extra callback fails the test as surely as a missing
        // one.
        assertEquals(n, finished.size());
        return finished;
    }

    File makeFile(String name, String content) throws Exception {
        // Created in the app's cache directory with the UTF-8 bytes of content, so a posted body
        // can be matched by that text.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    static LocalMedia picked(File file) {
        LocalMedia media = new LocalMedia();
        media.setFileName(file.getName());
        // Real path and path both point at the file, so the upload finds it whichever one the
        // screen reads.
        media.setRealPath(file.getAbsolutePath());
        media.setPath(file.getAbsolutePath());
        return media;
    }

    RecordedRequest takeUpload() throws InterruptedException {
        // Blocks up to 5 seconds for the next request. Requests come out in arrival order, and
        // each takes the next queued response in enqueue order.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("nothing was posted", request);
        return request;
    }

    // ---- jobs ----

    @Test
    public void galleryUploadPostsEachPickedFileAndTellsThePage() throws Exception {
        Screen screen = common();
        // format 1, maxFiles 2 and maxLength 2048*1024 = 2097152 come back as an image-only
        // picker, at most 2 picks and a 2097152-byte size cap.
        screen.call("showUploadWin", uploadJson("/up", 1, 2, 2048 * 1024));
        ShadowActivity.IntentForResult picker = shadowOf(screen.activity).getNextStartedActivityForResult();
        // 188 is the request code the picker result comes back with; the last test sends it
        // directly to onActivityResult.
        assertEquals(188, picker.requestCode);
        assertEquals("com.luck.picture.lib.basic.PictureSelectorSupporterActivity", picker.intent.getComponent().getClassName());
        SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
        assertEquals(SelectMimeType.ofImage(), config.chooseMode);
        assertEquals(2, config.maxSelectNum);
        assertEquals(2048 * 1024, config.selectMaxFileSize);

        // Queued in file order: a.png gets the success body and b.png the failure body.
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":\"/res/a.png\"}"));
        server.enqueue(new MockResponse().setBody("{\"success\":false,\"message\":\"too big\"}"));
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(picked(makeFile("a.png", "AAA")));
        chosen.add(picked(makeFile("b.png", "BBB")));
        // The picked files arrive under the extra "extra_result_media", as the picker returns
        // them.
        shadowOf(screen.activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_result_media", chosen));

        RecordedRequest first = takeUpload();
        assertEquals("/up", first.getPath());
        assertEquals("tk-1", first.getHeader("token"));
        String body = first.getBody().readUtf8();
        assertTrue(body, body.contains("name=\"file\"; filename=\"a.png\""));
        assertTrue(body, body.contains("AAA"));
        assertTrue(body, body.contains("name=\"custom\""));
        // Both uploads are finished before the second request is read, so takeUpload on the next
        // line finds it already queued.
        List<JsonObject> finished = awaitFinished(2);
        assertTrue(takeUpload().getBody().readUtf8().contains("BBB"));

        List<JsonObject> started = pageCalls("startUpload");
        assertEquals(2, started.size());
        assertEquals("a.png", started.get(0).get("current").getAsString());
        // currentIndex counts from zero, so the second of 2 files reports index 1 with filesCount
        // 2.
        assertEquals(1, started.get(1).get("currentIndex").getAsInt());
        assertEquals(2, started.get(1).get("filesCount").getAsInt());
        assertEquals("c1", started.get(0).get("custom").getAsString());
        assertTrue(finished.get(0).get("success").getAsBoolean());
        assertEquals("/res/a.png", finished.get(0).get("sourcePath").getAsString());
        assertEquals("b.png", finished.get(1).get("current").getAsString());
        assertFalse(finished.get(1).get("success").getAsBoolean());
        assertEquals("too big", finished.get(1).get("message").getAsString());
    }

    @Test
    public void audioRecordingIsTheFileUploaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // All three screens are left open, so PageWebView.loaded collects their callbacks in one
        // list.
        Screen[] screens = {main(), common(), nfc()};
        for (int i = 0; i < screens.length; i++) {
            screens[i].call("showSimpleUploadAudioWin", uploadJson("/audio", 2, 1, 0));
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The button with id btn_canncel is the one labelled 开始 and starts recording; btn_ok
            // is labelled 完成 and finishes it.
            Button start = dialog.findViewById(R.id.btn_canncel);
            Button done = dialog.findViewById(R.id.btn_ok);
            assertEquals("开始", start.getText().toString());
            assertEquals("完成", done.getText().toString());

            start.performClick();
            start.performClick(); // started again: the first recording is dropped
            server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":\"/res/r.amr\"}"));
            done.performClick();
            assertFalse(dialog.isShowing());
            assertTrue(screens[i].activity + " uploads what it recorded",
                    takeUpload().getBody().readUtf8().contains("#!AMR\nrecorded"));
            // The callback list spans all screens, so screen i produces the (i+1)th finishUpload,
            // read at index i.
            assertTrue(awaitFinished(i + 1).get(i).get("success").getAsBoolean());
        }
        // 完成 right after 开始, before anything is captured: stop() throws
        DeviceRecorder.nothingCaptured = true;
        screens[0].call("showSimpleUploadAudioWin", uploadJson("/audio", 2, 1, 0));
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_canncel).performClick();
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":\"/res/r.amr\"}"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Even when stop() throws, the page still gets a fourth finishUpload; only its arrival is
        // checked.
        awaitFinished(4);
        // Each 开始 click makes a new recorder: 3 screens with 2 starts each give 6, and the failed
        // run adds 1, for 7. Every one, including the dropped ones and the one whose stop threw,
        // must end released.
        assertEquals(7, DeviceRecorder.made.size());
        for (DeviceRecorder recorder : DeviceRecorder.made) {
            assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        }
    }

    @Test
    public void recordingWithoutUploadSettingsPostsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Screen screen = nfc();
        // The literal string "null" is sent as the settings; the dialog still opens and closes,
        // but nothing reaches the server.
        screen.call("showSimpleUploadAudioWin", "null");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_canncel).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, server.getRequestCount());
    }

    /** a camera app on the device, answering the given capture action */
    static void installCamera(String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.camera";
        info.activityInfo.name = "com.example.camera.Capture";
        // Registers an app that answers this action, so an intent with it resolves to an activity
        // on the device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    @Test
    public void cameraPhotoIsUploaded() throws Exception {
        Screen screen = nfc();
        installCamera(MediaStore.ACTION_IMAGE_CAPTURE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.call("showSimpleUploadImageWin", uploadJson("/photo", 1, 1, 0));
        idle();
        // The capture intent is read after idling, since the camera start follows posted
        // main-thread work.
        ShadowActivity.IntentForResult camera = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // the picker hands the photo it took to the screen's listener
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":\"/res/p.jpg\"}"));
        ArrayList<LocalMedia> photo = new ArrayList<>();
        photo.add(picked(makeFile("p.jpg", "JPEG")));
        // The photo is handed straight to the picker's result listener, as the picker does after
        // the camera returns, rather than through an activity result.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(photo);
        RecordedRequest upload = takeUpload();
        assertEquals("/photo", upload.getPath());
        assertTrue(upload.getBody().readUtf8().contains("JPEG"));
        JsonObject finished = awaitFinished(1).get(0);
        assertEquals("p.jpg", finished.get("current").getAsString());
        assertEquals("/res/p.jpg", finished.get("sourcePath").getAsString());
    }

    @Test
    public void recordedVideoIsUploaded() throws Exception {
        Screen screen = main();
        installCamera(MediaStore.ACTION_VIDEO_CAPTURE);
        screen.call("showSimpleUploadVideoWin", uploadJson("/video", 0, 1, 0));
        ShadowActivity.IntentForResult capture = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // Video capture comes back under request code 101 rather than the picker's 188.
        assertEquals(101, capture.requestCode);

        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":\"/res/v.mp4\"}"));
        File video = makeFile("v.mp4", "MOVIE");
        // A file: address lets the screen read the video straight from the file made above.
        shadowOf(screen.activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertTrue(takeUpload().getBody().readUtf8().contains("filename=\"v.mp4\""));
        assertTrue(awaitFinished(1).get(0).get("success").getAsBoolean());

        // a camera app that answers with a content address: the video is read through the ContentResolver
        Screen[] screens = {screen, common(), nfc()};
        for (int i = 0; i < screens.length; i++) {
            screens[i].call("showSimpleUploadVideoWin", uploadJson("/video", 0, 1, 0));
            capture = shadowOf(screens[i].activity).getNextStartedActivityForResult();
            // Ids 7, 8 and 9 give each screen its own content address.
            Uri content = Uri.parse("content://media/external/video/media/" + (7 + i));
            // Gives the ContentResolver the bytes to return for that address, so the upload body
            // can be matched by "MOVIE".
            shadowOf(screens[i].activity.getContentResolver()).registerInputStream(content,
                    new ByteArrayInputStream("MOVIE".getBytes(StandardCharsets.UTF_8)));
            server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":\"/res/v.mp4\"}"));
            shadowOf(screens[i].activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(content));
            assertTrue(screens[i].activity + " uploads the video", takeUpload().getBody().readUtf8().contains("MOVIE"));
            assertTrue(awaitFinished(i + 2).get(i + 1).get("success").getAsBoolean());
        }
    }

    @Test
    public void emptyPickAndServerErrorAreReported() throws Exception {
        Screen screen = nfc();
        // format 0 with maxFiles and maxLength 0; only the empty-pick report and the failure
        // callbacks are checked here.
        screen.call("showUploadWin", uploadJson("/up", 0, 0, 0));
        ShadowActivity.IntentForResult picker = shadowOf(screen.activity).getNextStartedActivityForResult();
        shadowOf(screen.activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_result_media", new ArrayList<LocalMedia>()));
        JsonObject nothing = awaitFinished(1).get(0);
        // An empty pick still yields a finishUpload, with type true and custom echoed back, while
        // no request is posted.
        assertTrue(nothing.get("type").getAsBoolean());
        assertEquals("c1", nothing.get("custom").getAsString());
        assertEquals(0, server.getRequestCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // PictureSelector drops a second open within 600 ms
        screen.call("showUploadWin", uploadJson("/up", 0, 0, 0));
        picker = shadowOf(screen.activity).getNextStartedActivityForResult();
        // e.txt gets the HTTP 500 and f.txt the failure body. Their callbacks sit at indexes 1 and
        // 2, after the empty-pick report at index 0.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"success\":false,\"message\":\"too big\"}"));
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(picked(makeFile("e.txt", "E")));
        chosen.add(picked(makeFile("f.txt", "F")));
        shadowOf(screen.activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_result_media", chosen));
        List<JsonObject> finished = awaitFinished(3);
        JsonObject failed = finished.get(1);
        assertFalse(failed.get("success").getAsBoolean());
        assertEquals("e.txt", failed.get("current").getAsString());
        assertFalse(finished.get(2).get("success").getAsBoolean());
        assertEquals("too big", finished.get(2).get("message").getAsString());

        // the picker's answer reaching a screen that holds no upload settings (made again while the picker was open)
        ((NFCWebViewActivity) nfc().activity).onActivityResult(188, Activity.RESULT_OK, new Intent());
        assertTrue(awaitFinished(4).get(3).get("type").getAsBoolean());
    }
}
