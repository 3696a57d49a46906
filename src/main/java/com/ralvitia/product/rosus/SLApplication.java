/*
 * Application entry point that records the start time and runs setup by process. The process name
 * is looked up from the running processes; the main process initializes APPConfig, the share
 * platform keys and the remaining hooks, while other processes on API 28 and up get their own
 * WebView data directory. MultiDex is installed when the base context is attached, and
 * getResources resets any non-default font scale, so text ignores the system font size.
 */
package com.ralvitia.product.rosus;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.ralvitia.common.APPConfig;
import com.ralvitia.common.utils.Logger;
import com.ralvitia.common.utils.SharedPreferenceUtil;
import com.umeng.socialize.PlatformConfig;

import java.util.List;

public class SLApplication extends Application {


    /**
     * Set at the start of onCreate, in milliseconds since the epoch; public and static, so any
     * code can read it.
     */
    public static long beginTime;

    @Override
    public void onCreate() {
        super.onCreate();
        beginTime = System.currentTimeMillis();
        // Application.onCreate runs once in every process of the app, so the process name decides
        // which setup applies.
        String processName = getProcessName(this);

        //避免重复加载
        if (processName != null) {
            // Only the process named after the package gets the full component initialization.
            if (processName.equals("com.ralvitia.product.rosus")) {
                //初始化组件
                APPConfig.init(this, false);
                initShare();
                initCrashReport();
                initBindLeLinkService();

            } else {

                // On API 28 and up, processes cannot share a WebView data directory, so each
                // non-main process sets its own suffix before any WebView use.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WebView.setDataDirectorySuffix(processName);
                }
                if (processName.equals("com.ft.putizhou:ipc")) {
                    return;
                }

                if (processName.equals("io.rong.push")) {
                    return;
                }
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, never on production devices, so
        // APPConfig cleanup here does not run there.
        APPConfig.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, after super, so classes in secondary dex files can load
        // before onCreate.
        MultiDex.install(this);
    }

    /**
     * 获取当前进程名
     *
     * @param context 一个context
     * @return 进程名，获取不到时为null
     */
    private String getProcessName(Context context) {
        // Finds this process by matching its pid among the running app processes; returns null if
        // the list is null or no entry with a name matches.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == android.os.Process.myPid() && info.processName != null) {
                return info.processName;
            }
        }
        return null;
    }

    private void initBindLeLinkService() {
    }

    /**
     * 初始化分享
     */
    private void initShare() {
        // Registers app credentials with the share SDK for each platform before any share request
        // is made.
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
    }

    public boolean isLogIn() {
        // Being logged in means only that a non-empty access_token is stored; the token itself is
        // not validated.
        return !TextUtils.isEmpty(SharedPreferenceUtil.getString("access_token"));
    }


    private void initStrictMode() {
    }

    private void initLifeCallBack() {
        //监听
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.e("onActivityCreated" + activity.getComponentName().toString());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.e("onActivityStarted" + activity.getComponentName().toString());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.e("onActivityResumed" + activity.getComponentName().toString());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.e("onActivityPaused" + activity.getComponentName().toString());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger.e("onActivityStopped" + activity.getComponentName().toString());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Logger.e("onActivitySaveInstanceState" + activity.getComponentName().toString());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.e("onActivityDestroyed" + activity.getComponentName().toString());
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here applies the font-scale reset as soon as the system font size
        // changes.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A non-default font scale is replaced: a Configuration after setToDefaults has fontScale
        // 1, so a system scale of 1.3 becomes 1 for these resources.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    private void initCrashReport() {
    }


}
