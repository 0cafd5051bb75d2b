/*
 * Stand-in for the Umeng share / WeChat sign-in SDK, which no registry reached here serves. Only
 * the members the app calls; sign-in and sharing are not rebuilt (see UMShareAPI, ShareAction).
 */
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinAppId;

    /** Keeps the WeChat app id and secret that sign-in and sharing would use. */
    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
    }
}
