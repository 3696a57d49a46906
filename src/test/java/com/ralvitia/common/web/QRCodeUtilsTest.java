/*
 * Calls QRCodeUtils.result under Robolectric with a blank 4x4 bitmap and some decoded text, then
 * checks what it leads to: a choice dialog, no dialog, or a toast. Settings written in setUp
 * supply the scan address and the url pattern, and login stores a token in the same preferences
 * file. recognise picks the dialog's second item and returns the url that CommonWebViewActivity
 * was started with. Each expected url is built from the scan address, the url-encoded target, the
 * app query from appConfig and, when logged in, the token.
 */
package com.ralvitia.common.web;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ralvitia.common.utils.AppInfo;
import com.ralvitia.common.utils.SharedPreferenceUtil;
import com.ralvitia.product.rosus.activity.CommonWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QRCodeUtilsTest {
    private Activity activity;
    private final Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

    /**
     * Uses commit rather than apply so the values are already written when QRCodeUtils first reads
     * them.
     */
    @Before
    public void setUp() {
        // QRCodeUtils reads these two settings once, when it is first used
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferenceUtil.FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString("SCANADDR", "http://127.0.0.1/scan")
                .putString("URLREGULAR", "^https?://127\\.0\\.0\\.1/.*")
                .commit();
        // A plain Activity is enough as the host for the dialog and the toasts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void login(String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferenceUtil.FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString("access_token", token).commit();
    }

    private static String appConfig() {
        // Builds the same query the scan page gets, using the running app's version name and
        // device id so the expectation follows the device.
        return "app-os=android&app-version=" + AppInfo.getVesionName() + "&phoneCode=" + AppInfo.getDeviceID();
    }

    /** Picks 识别二维码 in the choice list; returns the url the web screen was opened with. */
    private static String recognise() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Index 1 is the second entry of the list, the 识别二维码 choice.
        shadowOf(dialog).clickOnItem(1);
        shadowOf(getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        // The started screen is read from the application, and getNextStartedActivity also
        // consumes it, so each call of recognise sees its own launch.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("scan", started.getStringExtra("isform"));
        return started.getStringExtra("url");
    }

    @Test
    public void ownCodeOpensScanPageWithOneSeparatorAndToken() {
        login("T1");
        String json = "{\"must\":true,\"ptz\":true,\"at\":true,\"url\":\"http://127.0.0.1/a?b=1\"}";
        String expected = "http://127.0.0.1/scan?url=http%3A%2F%2F127.0.0.1%2Fa%3Fb%3D1&" + appConfig() + "&token=T1";
        QRCodeUtils.result(activity, bitmap, json);
        assertEquals(expected, recognise());
        // a second scan builds the same url: the scan address does not grow
        QRCodeUtils.result(activity, bitmap, json);
        assertEquals(expected, recognise());
    }

    @Test
    public void loginFirstPlainUrlAndUnreadableText() {
        // No token is stored yet, and this code has must and ptz but no at; the expectation is
        // that no choice dialog appears.
        QRCodeUtils.result(activity, bitmap, "{\"must\":true,\"ptz\":true,\"url\":\"http://127.0.0.1/a\"}");
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A plain url that matches the stored pattern is opened as it is, with & and the app query
        // added and no token.
        QRCodeUtils.result(activity, bitmap, "http://127.0.0.1/page?x=1");
        shadowOf(getMainLooper()).idle();
        assertEquals("http://127.0.0.1/page?x=1&" + appConfig(), recognise());

        // Text that is neither such a code nor a matching url leads only to the toast.
        QRCodeUtils.result(activity, bitmap, "not a code");
        shadowOf(getMainLooper()).idle();
        assertEquals("不能识别的二维码", ShadowToast.getTextOfLatestToast());
    }
}
