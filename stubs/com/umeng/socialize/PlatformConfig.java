package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng social share SDK's PlatformConfig (not on Maven Central): only the
 * members SLApplication calls. It records each platform's keys; nothing is sent anywhere.
 */
public class PlatformConfig {
    static final Map<String, String[]> CONFIGS = new HashMap<>();

    public static void setQQZone(String appId, String appKey) {
        CONFIGS.put("QQ", new String[]{appId, appKey});
    }

    public static void setWeixin(String appId, String appSecret) {
        CONFIGS.put("WEIXIN", new String[]{appId, appSecret});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        CONFIGS.put("SINA", new String[]{appKey, appSecret, redirectUrl});
    }
}
