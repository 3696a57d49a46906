/*
 * Drives VideoActivity under Robolectric the way the page, the player and the user would, and
 * checks what it plays, what it hands back and what it shares. open builds the activity from an
 * intent and drains the main looper. video and player reach the AliyunVideo widget and the
 * VideoView inside it, and page reaches the object MainActivity exposes to script as "ptz". Tests
 * that begin in MainActivity pass the exact intent it started into open, then feed the finished
 * activity's result back, so the page-to-player round trip is checked end to end. One test swaps
 * the RxJava IO scheduler and runs a local MockWebServer, and tearDown resets RxJavaPlugins
 * afterwards.
 */
package com.ralvitia.home.view.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ralvitia.common.net.Net;
import com.ralvitia.common.utils.SharedPreferenceUtil;
import com.ralvitia.common.utils.ToolBox;
import com.ralvitia.common.utils.WebUrlUtils;
import com.ralvitia.home.R;
import com.ralvitia.product.rosus.activity.MainActivity;
import com.ralvitia.video.AliyunVideo;
import com.ralvitia.video.tp.TpManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.URLEncoder;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * Loopback URL used two ways: as a direct urlPath extra, and as the data the mock server
     * returns for a vid, so an assertion on the player's path covers either route.
     */
    private static final String VIDEO = "http://127.0.0.1/media/v.mp4";

    @After
    public void tearDown() {
        // The vid test installs a trampoline IO handler in the static RxJavaPlugins; resetting
        // here keeps later tests from running IO work synchronously too.
        RxJavaPlugins.reset();
    }

    /**
     * setup() runs create, start, resume and the first layout. Idling the main looper afterwards
     * runs whatever the activity posted, such as a server answer delivered on the main thread,
     * before the test looks at it.
     */
    private static VideoActivity open(Intent intent) {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads the varargs as key, value pairs, so the count must be even; for example ("urlPath",
     * VIDEO) puts one string extra.
     */
    private static Intent extras(String... keyValues) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        return intent;
    }

    private static AliyunVideo video(Activity activity) {
        return activity.findViewById(R.id.videoview);
    }

    /**
     * Checks only the direct children of the AliyunVideo and returns the first VideoView's shadow,
     * which records the path and play state and holds the listeners that the tests fire by hand.
     * The test fails if no direct child is a VideoView.
     */
    private static ShadowVideoView player(Activity activity) {
        AliyunVideo video = video(activity);
        for (int i = 0; i < video.getChildCount(); i++) {
            if (video.getChildAt(i) instanceof VideoView) {
                return shadowOf((VideoView) video.getChildAt(i));
            }
        }
        throw new AssertionError("no VideoView");
    }

    private static MainActivity.JavaScriptInterface page(MainActivity main) {
        WebView webView = main.findViewById(com.ralvitia.product.rosus.R.id.webview3);
        // Returns the object registered on the third WebView under the script name "ptz", so
        // calling it acts like page script.
        return (MainActivity.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("ptz");
    }

    private static String lastPageUrl(MainActivity main) {
        WebView webView = main.findViewById(com.ralvitia.product.rosus.R.id.webview3);
        // The activity talks to its page through loadUrl with javascript: URLs, so the last loaded
        // URL is what the page was last told.
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void pageOpensVideoWhichPlaysAndHandsBackIsComplete() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page(main).showVideoPlayWin(VIDEO, "http://127.0.0.1/end.png", "1", "0");
        shadowOf(getMainLooper()).idle();

        // Takes the first startActivityForResult that MainActivity made. Request code 100 is what
        // receiveResult later matches the returned result against.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals(VideoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(VIDEO, started.intent.getStringExtra("urlPath"));
        assertEquals("http://127.0.0.1/end.png", started.intent.getStringExtra("completeImageUrl"));

        VideoActivity video = open(started.intent);
        ShadowVideoView player = player(video);
        assertEquals(VIDEO, player.getVideoPath());
        // The shadow never prepares media by itself, so playback starts only when the test calls
        // the captured prepared listener.
        assertNotEquals(ShadowVideoView.START, player.getCurrentVideoState());
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // Android's own controls sit on the player; casting pauses the phone, and ending it plays on
        VideoView view = ReflectionHelpers.getField(video(video), "videoView");
        assertTrue(ReflectionHelpers.<Object>getField(view, "mMediaController") instanceof MediaController);
        // The controls are found by tag, so the tag strings "touping" and "touping_view" are part
        // of what this test depends on.
        video(video).findViewWithTag("touping").performClick();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        video(video).findViewWithTag("touping_view").performClick();
        assertFalse(video(video).isTouPingShowing());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // Completion is fired before finish, and that is why the result carries "true". The replay
        // test finishes after a replay and gets "false".
        player.getOnCompletionListener().onCompletion(null);
        video.finish(); // what the back key ends in on a device (Robolectric's onBackPressed skips it)
        ShadowActivity closed = shadowOf(video);
        // Delivers the closed activity's code and intent to MainActivity as the answer to request
        // 100. The idle then lets it post the javascript callback.
        shadowOf(main).receiveResult(started.intent, closed.getResultCode(), closed.getResultIntent());
        shadowOf(getMainLooper()).idle();
        assertEquals("javascript:onWebviewVideoPlayClose(\"true\")", lastPageUrl(main));
    }

    @Test
    public void vidIsResolvedOnTheServerAndAFailedAnswerPlaysNothing() throws Exception {
        // the request runs where the test does; its answer still comes back through the main looper
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        MockWebServer server = new MockWebServer();
        // Port 0 lets the OS pick a free port, and server.url then gives the real base that is
        // passed to Net.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            Net.setBaseUrl(server.url("/").toString());
            // Answers are served in queue order, success then refusal, so the two opens below must
            // run in the same order.
            server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":\"" + VIDEO + "\"}"));
            server.enqueue(new MockResponse().setBody("{\"success\":false,\"data\":\"" + VIDEO + "\"}"));

            // A urlPath such as "v1;x" is not played directly. It is POSTed as a vid, and its
            // semicolon arrives form-encoded as %3B.
            VideoActivity resolved = open(extras("urlPath", "v1;x"));
            RecordedRequest request = server.takeRequest();
            assertEquals("POST", request.getMethod());
            assertEquals("/video/getVideoUrl", request.getPath());
            assertEquals("vid=v1%3Bx", request.getBody().readUtf8());
            ShadowVideoView player = player(resolved);
            assertEquals(VIDEO, player.getVideoPath());
            player.getOnPreparedListener().onPrepared(null);
            assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

            VideoActivity refused = open(extras("urlPath", "v2;x"));
            assertEquals("vid=v2%3Bx", server.takeRequest().getBody().readUtf8());
            // An answer with success false sets no path, even though its data still holds a
            // playable URL.
            assertNull(player(refused).getVideoPath());

            // the screen is left before the answer comes: the answer is dropped, not played into it
            server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":\"" + VIDEO + "\"}"));
            // The activity is created but never resumed, then destroyed while its answer is still
            // pending. Nothing is asserted afterwards: the step passes as long as the idle that
            // follows throws nothing.
            Robolectric.buildActivity(VideoActivity.class, extras("urlPath", "v3;x")).create().destroy();
            shadowOf(getMainLooper()).idle();
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void completionClearsCourseRecordAndItsButtonsShareCopyAndReplay() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the record is in place before the activity opens and
        // reads it.
        app.getSharedPreferences(SharedPreferenceUtil.FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(ToolBox.COURSE_CONTINUE_STUDY, "c1").commit();
        VideoActivity video = open(extras("urlPath", VIDEO, "url", VIDEO, "title", "第一课", "courseId", "c1"));
        ShadowVideoView player = player(video);
        player.getOnPreparedListener().onPrepared(null);
        player.getOnCompletionListener().onCompletion(null);

        // After completion the record reads back as empty, because its courseId "c1" matched the
        // stored value.
        assertEquals("", SharedPreferenceUtil.getString(ToolBox.COURSE_CONTINUE_STUDY));
        View complete = video(video).findViewWithTag("complete_view");
        assertEquals(View.VISIBLE, complete.getVisibility());

        // The share text must contain exactly this: the downloaded-video page with the url extra
        // and the title as query parameters, each URL-encoded as UTF-8.
        String link = WebUrlUtils.URL_DOWNLOADED_VIDEO + "?downurl=" + URLEncoder.encode(VIDEO, "utf-8")
                + "&name=" + URLEncoder.encode("第一课", "utf-8");
        String[] platforms = {"微信", "朋友圈", "QQ", "QQ空间", "微博"};
        // Tags 0 to 4 on the completion view are the share targets, in the order of the label
        // array. Each click starts a chooser titled with a fixed prefix plus the label, and it
        // wraps a send intent whose text includes the link.
        for (int type = 0; type < platforms.length; type++) {
            complete.findViewWithTag(type).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass checks only
            // its own chooser.
            Intent chooser = shadowOf(video).getNextStartedActivity();
            assertEquals("分享到" + platforms[type], chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(link));
        }
        // the share button during playback reports through the out-click listener
        View share = video(video).findViewWithTag("share_view");
        video(video).findViewWithTag("share").performClick();
        // Tag 2 is the third label, so the chooser started from the in-play share panel is titled
        // for that target.
        share.findViewWithTag(2).performClick();
        assertEquals("分享到QQ", shadowOf(video).getNextStartedActivity().getStringExtra(Intent.EXTRA_TITLE));

        // Tag 5 copies instead of sharing. The link goes to the clipboard, a toast confirms it,
        // and no activity is started.
        complete.findViewWithTag(5).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(video).getNextStartedActivity());

        // Tag 99 replays: the completion view hides and the player starts again. Finishing after
        // the replay reports isComplete as "false".
        complete.findViewWithTag(99).performClick();
        assertEquals(View.GONE, complete.getVisibility());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        video.finish();
        assertEquals("false", shadowOf(video).getResultIntent().getStringExtra("isComplete"));
    }

    @Test
    public void pageCastsToTheTvAndVolumeKeysDriveItWhileCasting() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Casting is started from the page, so the TpManager singleton is already connected with
        // the page's URL before VideoActivity exists.
        page(main).onProjectionScreen("http://127.0.0.1/media/tv.mp4");
        shadowOf(getMainLooper()).idle();
        TpManager tv = TpManager.getInstance();
        assertEquals("http://127.0.0.1/media/tv.mp4", tv.getCurrentUrl());
        assertFalse(tv.isLiveVideo());
        assertTrue(tv.isConnected());

        VideoActivity video = open(extras("urlPath", VIDEO));
        // Before the cast button is pressed, a volume key leaves the TV volume unchanged.
        int volume = tv.getVolume();
        video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(volume, tv.getVolume());

        video(video).findViewWithTag("touping").performClick();
        assertTrue(video(video).isTouPingShowing());
        assertEquals(VIDEO, tv.getCurrentUrl());
        // While the cast view shows, each key moves the TV volume by 10. If it read 50, down gives
        // 40 and up gives 50 again.
        video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(volume - 10, tv.getVolume());
        video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(volume, tv.getVolume());
    }
}
