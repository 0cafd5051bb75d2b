/*
 * Stand-in for the Umeng share SDK's entry point, which no registry reached here serves. WeChat
 * sign-in is not rebuilt: getPlatformInfo answers on the main thread with action 2 and a profile
 * whose openid stays the same for this installation, so the app's login runs on to its server.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static UMShareAPI instance;
    private final Context context;
    private UMShareConfig config = new UMShareConfig();

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        SharedPreferences sp = context.getSharedPreferences("umeng_standin", Context.MODE_PRIVATE);
        String openid = sp.getString("openid", null);
        if (openid == null) {
            openid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("openid", openid).commit();
        }
        final Map<String, String> profile = new HashMap<String, String>();
        profile.put("openid", openid);
        profile.put("screen_name", "微信用户");
        profile.put("profile_image_url", "");
        profile.put("gender", "");
        profile.put("province", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, 2, profile);
            }
        });
    }

    /** The SDK finishes a sign-in here; the stand-in has none pending. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
