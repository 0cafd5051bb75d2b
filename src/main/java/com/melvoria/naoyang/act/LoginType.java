/*
 * Opens the app with a choice between WeChat login through the Umeng social SDK and phone login.
 * The phone button opens Login and closes this screen. The WeChat button locks itself, shows a
 * progress dialog and asks the SDK for the user's profile. umAuthListener repeats the request
 * after an action-0 callback and on action 2 sends the openid to the server via CoreLayer on the
 * app thread pool. onCoreMsg handles only login answers, on the UI thread: it saves the user and
 * is_login, then moves on as Login does, and on failure closes the dialog with the server's
 * message.
 */
package com.melvoria.naoyang.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgCode;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.worthentity.User;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.melvoria.naoyang.R;
import com.melvoria.naoyang.app.MainApp;
import com.melvoria.naoyang.entity.AppUtils;

import java.util.Map;

/**
 * 进入类型界面
 */
public class LoginType extends BaseAct implements View.OnClickListener,CoreMsgListener{
	private final String TAG = this.getClass().getSimpleName();

	private SharedPreferences mAppSettings;
	private MainApp mMainApp;
	private ProgressDialog mProgressDialog;
    private UMShareAPI mShareAPI;
    private String avatar ; // 头像
    private String nickName ; // 昵称
    private String openid ;
    private Button  wx_bt ,phone_bt;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout. act_splash);

        mMainApp = (MainApp) getApplication();
        UMShareConfig config = new UMShareConfig();
        // The config asks the SDK to authorize when fetching user info, and it is set on the
        // shared API object before any request.
        config.isNeedAuthOnGetUserInfo(true);
        mShareAPI = UMShareAPI.get(this);
        mShareAPI.setShareConfig(config);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("请稍等...");
        // The dialog cannot be cancelled by the user; only the listener callbacks, a failed login
        // or onResume close it.
        mProgressDialog.setCancelable(false);
		mAppSettings = getSharedPreferences("app_settings", MODE_PRIVATE);

		initView() ;

	}

    /**
     * 初始化页面
     */
    private void initView() {
	    // The act_splash layout is reused, and its bottom bar with the two buttons is made visible
	    // here.
	    findViewById(R.id.bottom_lay).setVisibility(View.VISIBLE);
        wx_bt = (Button) findViewById(R.id.wx_bt) ;
        wx_bt.setOnClickListener(this);
        phone_bt = (Button) findViewById(R.id.phone_bt) ;
        phone_bt.setOnClickListener(this);
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.wx_bt:
                // 微信
                wx_bt.setClickable(false);
                wx_bt.setBackgroundResource(R.drawable.login_type_btn_select);
                mProgressDialog.show();
                mShareAPI.getPlatformInfo(LoginType.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.phone_bt:
                startActivity(new Intent(LoginType.this,Login.class));
                finish();
                break;
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground re-arms the WeChat button and closes the dialog, even with
        // no listener callback.
        wx_bt.setClickable(true);
        mProgressDialog.dismiss();
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // For action 2 the profile values are read from the returned map; for action 0 the
            // same request is sent again with the same listener.
            if(action == 2){
                avatar = data.get("profile_image_url") ;
                nickName = data.get("screen_name") ;
                String province = data.get("province") ;
                String gender = data.get("gender") ;
                openid = data.get("openid") ;
                wx_bt.setClickable(true);
                // The dialog stays up while the server login runs; onCoreMsg closes it on failure,
                // and on success the screen finishes.
                sendWeb(avatar,nickName,openid);
            }else if (action == 0) {
                mShareAPI.getPlatformInfo(LoginType.this, platform, umAuthListener);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(LoginType.this, platform + "授权有异常", Toast.LENGTH_SHORT).show();
            mProgressDialog.dismiss();
            wx_bt.setClickable(true);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(LoginType.this, platform + " 授权取消了", Toast.LENGTH_SHORT).show();
            mProgressDialog.dismiss();
            wx_bt.setClickable(true);
        }
    };


    /**
     * 登录服务器
     */
    public void sendWeb(final String img,final String name,final String openid){
        // The login params carry an empty phone and code and only the openid, the reverse of phone
        // login in Login.
        mMainApp.mAppData.mAppPools.execute(new Runnable() {
            @Override
            public void run() {
                CoreLayer.getInstance().doWorthLogin(LoginType.this, mMainApp.mCoreData,
                        AppUtils.getUserLoginParams("","",openid));
            }
        });
    }

    @Override
    public void onCoreMsg(final CoreMsg cmsg) {
        // Only login events are handled here, and each branch switches to the UI thread before
        // touching views or starting screens.
        if(cmsg.mEventType==CoreMsg.KJC_EVT_TYPE_LOGIN){
            if(cmsg.mEventCode== CoreMsgCode.K_CMC_OK){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An OK code without a user object is shown as a failure with the server
                        // message, as in Login.
                        if(cmsg.mEventObject!=null){
                            mMainApp.getAppData().user = (User) cmsg.mEventObject;
                            mMainApp.getAppData().saveDefault_info(LoginType.this);
                            mAppSettings.edit().putBoolean("is_login",true).commit();
                            Intent intent = new Intent();
                            AppUtils.toastMessageLong(LoginType.this, "登录成功");
                            if (mMainApp.getAppData().user.is_first_login) {
                                intent.setClass(LoginType.this, UserInfoActivity.class);
                                intent.putExtra("login",1);
                                startActivity(intent);
                            } else {
                                intent.setClass(LoginType.this, MainActivity.class);
                                startActivity(intent);
                            }
                            finish();
                        }else{
                            mProgressDialog.dismiss();
                            AppUtils.toastMessageLong(LoginType.this, cmsg.mEventMsg);
                        }
                    }
                });
            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        AppUtils.toastMessageLong(LoginType.this, cmsg.mEventMsg);
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to UMShareAPI so the SDK can finish the WeChat authorization and
        // call umAuthListener.
        UMShareAPI.get(LoginType.this).onActivityResult(requestCode, resultCode, data);
    }


}
