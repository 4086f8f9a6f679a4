package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK's platform key registry (com.umeng.socialize.PlatformConfig).
 * The real one keeps each platform's app key and secret for its share requests. This stand-in
 * sends nothing to any platform, so the keys are not kept.
 */
public class PlatformConfig {

    public static void setSinaWeibo(String appKey, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setTwitter(String appKey, String appSecret) {
    }
}
