/*
 * Reads a Share from the intent's extras, fills the title bar and three text views from it, and on
 * the share button's click builds a web link card from the same Share and hands it to the share
 * library for WeChat. The library reports back to a nested listener, which shows a toast on
 * success, failure or cancel.
 */
package com.melvoria.naoyang.act;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetia.taxi.core.worthentity.Share;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.melvoria.naoyang.R;
import com.melvoria.naoyang.helper.TitleHelper;

import java.lang.ref.WeakReference;

/**
 * Shows the score an uploaded session earned (extra "share") and shares its page to WeChat.
 */
public class ShareAct extends BaseAct implements View.OnClickListener {
    /**
     * Set once in onCreate from the "share" extra and read again in onClick for the link, title,
     * description and image URL; onCreate reads its fields at once, so the extra is required.
     */
    private Share share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts requestWindowFeature only before the content view is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_share);
        share = (Share) getIntent().getSerializableExtra("share");
        // Type 3 is TitleHelper.TITLE_SUB_ACT, which shows the back arrow that finishes this
        // activity.
        TitleHelper.initSubActTitle(this, findViewById(R.id.title_all), "分享", 3);
        ((TextView) findViewById(R.id.share_score)).setText("+" + share.score + " 积分");
        ((TextView) findViewById(R.id.share_title)).setText(share.title);
        ((TextView) findViewById(R.id.share_desc)).setText(share.desc);
        findViewById(R.id.share_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_btn) {
            // The card's target, title, description and thumbnail all come from the Share passed
            // in, so the shared page matches what this screen shows.
            UMWeb web = new UMWeb(share.link);
            web.setTitle(share.title);
            web.setDescription(share.desc);
            web.setThumb(new UMImage(this, share.imgUrl));
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                    .setCallback(new CustomShareListener(this)).share();
        }
    }

    /**
     * Holds the activity only weakly, so a share result that arrives late does not keep the screen
     * alive; onStart ignores the start of a share.
     */
    private static class CustomShareListener implements UMShareListener {
        private final WeakReference<ShareAct> mActivity;

        private CustomShareListener(ShareAct activity) {
            mActivity = new WeakReference<ShareAct>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mActivity.get(), "分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }
}
