/*
 * Checks that NFCWebViewActivity, opened with a page address in the "url" extra, loads that page
 * and claims NFC tags while in front. It also checks that a scanned tag id reaches the page as an
 * uppercase hex javascript: call, that callPhone on the "ptz" bridge opens the dialer, and that
 * missing or switched-off NFC is reported by toast. Each test builds the screen through open(),
 * which keeps the controller so tearDown can take it down. tearDown also puts back the static
 * no-hardware flag so the next test starts with NFC hardware present.
 */
package com.ralvitia.product.rosus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;
import android.provider.Settings;

import com.ralvitia.product.rosus.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * NFCWebViewActivity started with extra "url"; Robolectric's NFC shadows stand in for the device.
 */
@RunWith(RobolectricTestRunner.class)
public class NFCWebViewActivityTest {
    /**
     * Passed as the "url" extra and expected back as the first URL the WebView loads.
     */
    static final String PAGE = "https://portal.example/app-web/nfc";

    private ActivityController<NFCWebViewActivity> controller;

    @After
    public void tearDown() {
        // The controller stays null if a test fails before open(), and the guard keeps a
        // NullPointerException from hiding that failure.
        if (controller != null) controller.pause().stop().destroy();
        ShadowNfcAdapter.setNfcHardwareExists(true);
    }

    private NFCWebViewActivity open() {
        // setup() runs the activity through create, start and resume, so the NFC checks on resume
        // and their toasts have already happened when open() returns.
        controller = Robolectric.buildActivity(NFCWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NFCWebViewActivity.class).putExtra("url", PAGE)).setup();
        return controller.get();
    }

    static NFCWebViewActivity.JavaScriptInterface ptz(NFCWebViewActivity activity) {
        // Returns whatever object the activity registered on its WebView under the name "ptz"; the
        // cast throws ClassCastException if it is of another type.
        return (NFCWebViewActivity.JavaScriptInterface) shadowOf(activity.webview).getJavascriptInterface("ptz");
    }

    private static void setNfcEnabled(boolean enabled) {
        // FEATURE_NFC is declared before the adapter is fetched on the next line, and the enabled
        // flag alone then decides whether the screen sees NFC as on or off.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(enabled);
    }

    @Test
    public void tagIdReachesThePageAsHex() {
        setNfcEnabled(true);
        NFCWebViewActivity activity = open();
        assertEquals(PAGE, shadowOf(activity.webview).getLastLoadedUrl());
        // The adapter's enabled activity being this screen shows that resuming it turned on tag
        // dispatch to it.
        assertSame(activity, shadowOf(NfcAdapter.getDefaultAdapter(activity)).getEnabledActivity());

        // Each id byte becomes two uppercase hex digits: 0x04, 0xA2, 0x1B, 0xFF give "04A21BFF".
        // 0xA2 and 0xFF are negative as Java bytes, so the expected string also shows they are not
        // sign-extended.
        Tag tag = Tag.createMockTag(new byte[]{0x04, (byte) 0xA2, 0x1B, (byte) 0xFF}, new int[0], new android.os.Bundle[0], 0L);
        // newIntent delivers the tag to the already running activity, as a tag found while the
        // screen is open would arrive.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        assertEquals("javascript:getNFCCardIdCallback(\"04A21BFF\")", shadowOf(activity.webview).getLastLoadedUrl());
    }

    @Test
    public void callPhoneOpensTheDialer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        NFCWebViewActivity activity = open();
        ptz(activity).callPhone("10086");
        // Queued main-thread work is drained before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void noNfcHardwareIsToldOnResumeAndOnVerify() {
        // A static flag that outlives this test; tearDown sets it back to true.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        NFCWebViewActivity activity = open();
        String noNfc = activity.getString(R.string.nfc_erro2);
        assertEquals(noNfc, ShadowToast.getTextOfLatestToast());
        // The toast from resume is cleared so the next assertion can only pass on a toast raised
        // by verifyNFC itself.
        ShadowToast.reset();
        ptz(activity).verifyNFC();
        assertEquals(noNfc, ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Even after 4 seconds no screen is started, unlike the NFC-off case where the settings
        // screen opens.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nfcOffIsToldAndSettingsOpen() {
        setNfcEnabled(false);
        NFCWebViewActivity activity = open();
        assertEquals(activity.getString(R.string.nfc_erro), ShadowToast.getTextOfLatestToast());
        // Settings open only after 3 seconds of main-looper time, so the settings screen follows
        // the toast with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        ShadowToast.reset();
        ptz(activity).verifyNFC();
        assertEquals(activity.getString(R.string.nfc_erro), ShadowToast.getTextOfLatestToast());
    }
}
