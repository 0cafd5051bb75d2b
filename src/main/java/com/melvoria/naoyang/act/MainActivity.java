/*
 * Main screen that routes button taps to other screens and loads server configuration when it is
 * created. onCreate loads the layout, binds the views, then hands the config request to the app's
 * shared thread pool and starts an update check. Configuration results come back through
 * onCoreMsg. Each branch there switches to the UI thread before it touches views or the shared app
 * data. The app data object is the shared state: this class writes config and bluetooth details
 * into it, and the shop buttons read the store URL and web view title from it.
 */
package com.melvoria.naoyang.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgCode;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.worthentity.Config;
import com.melvoria.naoyang.R;
import com.melvoria.naoyang.app.MainApp;
import com.melvoria.naoyang.blue.contants.BltContant;
import com.melvoria.naoyang.blue.manager.BltManager;
import com.melvoria.naoyang.entity.AppUtils;
import com.melvoria.naoyang.update.CfUpdateAgent;

import java.util.HashMap;

public class MainActivity extends BaseAct implements View.OnClickListener, CoreMsgListener {

    private Button mConnectHeadband, mPayHeadband;
    private ImageView mHeadband, mMore, mShoping;
    private ImageView mCircleBg;
    private TextView mInspectionRecords;// 监测记录
    private Context context;
    private MainApp mMainApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        context = this;
        // Must be assigned before loadConfig, which reads the user token from mMainApp.
        mMainApp = (MainApp) getApplication();
        initView();
        loadConfig();
        // 更新app版本
        CfUpdateAgent.update(context, true);
    }

    private void loadConfig() {
        // Final so the anonymous Runnable can capture it; the token is sent under the "uid" key.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", mMainApp.mAppData.user.token);
        // Runs on the app's executor so the request stays off the UI thread; this activity, a
        // CoreMsgListener, is passed along with the core data.
        mMainApp.mAppData.mAppPools.execute(new Runnable() {

            @Override
            public void run() {
                CoreLayer.getInstance().doWorthConfig(MainActivity.this,
                        mMainApp.mCoreData, params);
            }
        });
    }

    private void initView() {
        mMore = (ImageView) findViewById(R.id.more);
        mShoping = (ImageView) findViewById(R.id.shoping);
        mInspectionRecords = (TextView) findViewById(R.id.inspection_records);
        mInspectionRecords.setOnClickListener(this);
        mCircleBg = (ImageView) findViewById(R.id.circle_bg);
        mHeadband = (ImageView) findViewById(R.id.headband);
        mConnectHeadband = (Button) findViewById(R.id.connect_headband);
        mConnectHeadband.setOnClickListener(this);
        mPayHeadband = (Button) findViewById(R.id.pay_headband);
        mPayHeadband.setOnClickListener(this);
        mShoping.setOnClickListener(this);
        mMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                Intent intent = new Intent(this, MoreAct.class);
                startActivity(intent);

                break;
            case R.id.shoping:
            // Shop and pay buttons share one branch and open the same store page.
            case R.id.pay_headband:
                // WebViewCAct gets its title and URL from shared app data rather than Intent
                // extras, so both fields are set before startActivity.
                mMainApp.getAppData().webviewTitle = "商城";
                // Reads the store URL from the current config, which the config callback replaces
                // when a fresh one arrives.
                mMainApp.getAppData().webviewUrl = mMainApp.getAppData().config.url.weidian;
                startActivity(new Intent(context, WebViewCAct.class));
                break;
            case R.id.inspection_records:
                Intent intent_rec = new Intent(this, MonitoringRecordsAct.class);
                startActivity(intent_rec);
                break;
            case R.id.connect_headband:
                toConnectAct();
                break;
            default:
                break;
        }

    }

    private void toConnectAct() {
        // Asks the Bluetooth manager to open Bluetooth before the connect screen is shown.
        BltManager.getInstance().clickBlt(this, BltContant.BLUE_TOOTH_OPEN);
        Intent intent = new Intent(this, ConnectAct.class);
        startActivity(intent);
    }

    @Override
    public void onCoreMsg(final CoreMsg a_cmsg) {
        // 获取配置结果
        if (a_cmsg.mEventType == CoreMsg.KJC_EVT_TYPE_CONFIG) {
            // On success the event object is the Config.
            if (a_cmsg.mEventCode == CoreMsgCode.K_CMC_OK) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The config is stored first because the next two lines read its bluetooth
                        // section.
                        mMainApp.getAppData().config = (Config) a_cmsg.mEventObject;
                        mMainApp.getAppData().user.blue_url = mMainApp.getAppData().config.bluetooth.url;
                        mMainApp.getAppData().user.blue_verson = mMainApp.getAppData().config.bluetooth.version;
                        // Persists the updated defaults, including the bluetooth URL and version
                        // just copied into user.
                        mMainApp.getAppData().saveDefault_info(MainActivity.this);
                    }

                });

            } else if (a_cmsg.mEventCode == CoreMsgCode.K_CMC_INVALID_TOKEN) {
                // 需要重新登录
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Shows the server message, then sends the user to login with that same
                        // message.
                        Toast.makeText(context, a_cmsg.mEventMsg,
                                Toast.LENGTH_SHORT).show();
                        AppUtils.gotoLogin(context, a_cmsg.mEventMsg);
                    }
                });

            } else {
                // Any other result code only shows the server message as a short toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.toastMessageShort(context, a_cmsg.mEventMsg);
                    }
                });
            }
        }
    }

}
