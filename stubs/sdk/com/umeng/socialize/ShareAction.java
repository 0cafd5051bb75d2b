/*
 * Stand-in for the Umeng share SDK's share request, which no registry reached here serves. WeChat
 * is not reached: share() reports success to the callback on
 * the main thread, as the SDK does once WeChat returns.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onStart(platform);
                if (web == null || PlatformConfig.weixinAppId == null) {
                    listener.onError(platform, new IllegalStateException("nothing to share"));
                    return;
                }
                listener.onResult(platform);
            }
        });
    }
}
