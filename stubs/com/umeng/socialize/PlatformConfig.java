package com.umeng.socialize;

/**
 * Stand-in for the Umeng social share SDK's PlatformConfig (not on Maven Central): only the
 * members SLApplication calls. The share stand-in (ShareRequest, Android's share sheet) needs no
 * platform keys, so they are not kept; nothing is sent anywhere.
 */
public class PlatformConfig {

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
