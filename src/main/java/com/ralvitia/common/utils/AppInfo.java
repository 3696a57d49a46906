/*
 * Reads the version name, ANDROID_ID and package name through the context that APPConfig holds.
 * Each returns an empty string instead of null when there is no context or no value.
 */
package com.ralvitia.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ralvitia.common.APPConfig;

/**
 * 应用和设备信息
 */
public class AppInfo {

    public static String getVesionName() {
        Context context = APPConfig.getContext();
        if (context == null) return "";
        try {
            // This is the versionName of this app's own package; a failed lookup gives an empty
            // string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceID() {
        Context context = APPConfig.getContext();
        if (context == null) return "";
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getPackageName() {
        Context context = APPConfig.getContext();
        return context == null ? "" : context.getPackageName();
    }
}
