/*
 * Base Activity for the app's pages. Subclasses supply a presenter and request callbacks. In
 * return they get status bar styling, a tap-debounce check, a login check, and forwarding of
 * permission results to FTPermissionManager.
 */
package com.ralvitia.common.view.activity;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvitia.common.permission.FTPermissionManager;
import com.ralvitia.common.persenter.BaseSLPresent;
import com.ralvitia.common.utils.SharedPreferenceUtil;

/**
 * 页面基类
 */
public abstract class BaseSLActivity extends AppCompatActivity {
    /**
     * In milliseconds; lastClickTime stays 0 until the first accepted tap.
     */
    private static final long FAST_CLICK_INTERVAL = 800;
    private long lastClickTime;

    public abstract BaseSLPresent bindPresent();

    public abstract void onRequestStart(String flag);

    public abstract void onRequestSuccess(String flag, Object result);

    /**
     * @param isTransparent true：状态栏透明，页面画到状态栏下面（全屏、视频）；
     *                      false：状态栏用主题颜色，页面在状态栏下方
     */
    protected void setTransparent(boolean isTransparent) {
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Translucent status must be off and system bar backgrounds on for setStatusBarColor to
        // take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (isTransparent) {
            // Existing visibility flags are kept; only the two layout flags are added here or
            // removed below.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
            window.setStatusBarColor(getResources().getColor(com.ralvitia.slcommon.R.color.colorPrimaryDark));
        }
    }

    /**
     * @return 与上次点击间隔太短时为 true
     */
    public boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime > 0 && now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        // The time is stored only for accepted taps. Taps at 0, 500 and 1000 ms give false, true,
        // false, because 1000 is 1000 ms after the last accepted tap.
        lastClickTime = now;
        return false;
    }

    public boolean isLogIn() {
        // Logged in means there is a non-empty access_token in sl_config.
        return !TextUtils.isEmpty(SharedPreferenceUtil.getString("access_token"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, callbacks passed to FTPermissionManager for this Activity would
        // never be called.
        FTPermissionManager.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
