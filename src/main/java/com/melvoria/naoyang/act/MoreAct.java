/*
 * Shows the "更多" settings screen: a list of rows that open other screens, a points total, the app
 * version, a version-update check and logout. On creation it queues a user-setting request on the
 * shared worker pool with this activity as the listener. The reply comes back through onCoreMsg,
 * which stores the points in score and shows them. That value is later handed to ScoreLogAct when
 * the points row is tapped. Every view change made from a reply or update callback is posted with
 * runOnUiThread.
 */
package com.melvoria.naoyang.act;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgCode;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.entity.LMClerkAndYJ;
import com.melvoria.naoyang.R;
import com.melvoria.naoyang.app.MainApp;
import com.melvoria.naoyang.entity.AppUtils;
import com.melvoria.naoyang.helper.TitleHelper;
import com.melvoria.naoyang.update.CfUpdateAgent;
import com.melvoria.naoyang.update.UpdateListenerC;
import com.melvoria.naoyang.update.UpdateResponseC;

import java.util.HashMap;

public class MoreAct extends BaseAct implements View.OnClickListener, CoreMsgListener {
    private ProgressDialog loadingPd;
    private LMClerkAndYJ lmClerkAndYJ;
    private View cumtomerAllV;
    /**
     * Points total from the last successful user-setting reply; it stays 0 until that reply
     * arrives, and the points row forwards whatever value it holds at tap time.
     */
    private int score;

    private Button mLogout;
    private MainApp mainApp;
    private Context context;

    private ImageView mAdvertising;
    private LinearLayout mAdvertisingLay;
    private RelativeLayout mUserInfo;
    private RelativeLayout mEquipmentInfo;
    private RelativeLayout mMonitoringRecords;
    private TextView mIntegralSubsidiaryInfo;
    private RelativeLayout mIntegralSubsidiary;
    private RelativeLayout mFeedback;
    private TextView mVersionText;
    private RelativeLayout mVersionLay;
    private TextView zhiweiV;
    
    private final int MSG_GET_WEB_SUCCESS = 0;
    private final int MSG_GET_WEB_FAILED = 1;
    private final int MSG_GET_WEB_FAILED_TOKEN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_more);
        context = this;
        mainApp = (MainApp) getApplication();
        TitleHelper.initSubActTitle(this, findViewById(R.id.title_all), "更多", 3);
        // The dialog cannot be dismissed by the user, so only the update callback closes it; this
        // screen shows it only while a version check runs.
        loadingPd = new ProgressDialog(context);
        loadingPd.setMessage("请稍候...");
        loadingPd.setCancelable(false);

        // The request is only queued here, and a reply posted with runOnUiThread runs after
        // onCreate returns, so initView has already bound mIntegralSubsidiaryInfo by the time the
        // reply touches it.
        loadSetting();

        initView();
    }

    private void loadSetting() {
        final HashMap<String, String> params = new HashMap<String, String>();
        // The login token is what the server receives under the key "uid".
        params.put("uid", mainApp.mAppData.user.token);
        		
        // The network call runs on the shared pool rather than the main thread; passing
        // MoreAct.this makes onCoreMsg the receiver of the result.
        mainApp.mAppData.mAppPools.execute(new Runnable() {
            @Override
            public void run() {
                CoreLayer.getInstance().doWorthUserSetting(MoreAct.this, mainApp.mCoreData, params);
            }
        });
    }

    private void initView() {
        mUserInfo = (RelativeLayout) findViewById(R.id.user_info);
        mEquipmentInfo = (RelativeLayout) findViewById(R.id.equipment_info);
        mMonitoringRecords = (RelativeLayout) findViewById(R.id.monitoring_records);
        mIntegralSubsidiaryInfo = (TextView) findViewById(R.id.integral_subsidiary_info);
        mIntegralSubsidiary = (RelativeLayout) findViewById(R.id.integral_subsidiary);
        mFeedback = (RelativeLayout) findViewById(R.id.feedback);
        mVersionText = (TextView) findViewById(R.id.version_text);
        mVersionText.setText(mainApp.mCoreData.mAppVersion);
        mVersionLay = (RelativeLayout) findViewById(R.id.version_lay);
        mLogout = (Button) findViewById(R.id.logout);
        mLogout.setOnClickListener(this);
        mAdvertising = (ImageView) findViewById(R.id.advertising);
        mAdvertisingLay = (LinearLayout) findViewById(R.id.advertising_lay);

        mUserInfo.setOnClickListener(this);
        mEquipmentInfo.setOnClickListener(this);
        mMonitoringRecords.setOnClickListener(this);
        mIntegralSubsidiary.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mVersionLay.setOnClickListener(this);
    }
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /** 用户信息 */
            case R.id.user_info:
                startActivity(new Intent(context,UserListAct.class));
                break;
            /** OAD设备升级 */
            case R.id.equipment_info:
                Intent intent = new Intent(context, OADUpdatetAct.class);
                startActivity(intent);
                break;
            /** 监测记录 */
            case R.id.monitoring_records:
                startActivity(new Intent(context,MonitoringRecordsAct.class));
                break;
            /** 积分流水 */
            case R.id.integral_subsidiary:
                Intent intent2 = new Intent(context, ScoreLogAct.class);
                // If the setting reply has not arrived yet, ScoreLogAct receives 0 here.
                intent2.putExtra("score", score);
                startActivity(intent2);
                break;
            /** 意见反馈*/
            case R.id.feedback:
            	startActivity(new Intent(context,FeedBackAct.class));
                break;

            /** 版本更新 */
            case R.id.version_lay:
                // Reuses the one dialog, so its message is replaced before each check.
                loadingPd.setMessage("正在检查版本更新...");
                loadingPd.show();
                // The listener is registered before update() starts so the result of this check
                // reaches this screen.
                CfUpdateAgent.setUpdateListenerC(new UpdateListenerC() {
                    @Override
                    public void onUpdateReturned(int updateStatus, final UpdateResponseC updateInfo) {
                        // The callback is not assumed to run on the main thread, so dismissing and
                        // toasting are posted to the UI thread. The dialog closes for every
                        // status, but a toast appears only when the response carries non-empty
                        // info.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingPd.dismiss();
                                if (!TextUtils.isEmpty(updateInfo.info))
                                    AppUtils.toastMessageShort(context, updateInfo.info);
                            }
                        });
                    }
                });
                CfUpdateAgent.update(context, true);
                break;
            case R.id.logout:
                logout();
                break;
            default:
                break;
        }
    }

    /**
     * 退出
     */
    private void logout() {
        // Nothing is changed unless the user confirms; "取消" just closes the dialog.
        new AlertDialog.Builder(context).setTitle("提示").setMessage("确定退出登录?")
                .setPositiveButton("确定", new AlertDialog.OnClickListener() {
                    // commit() writes synchronously, so the logged-out flag is stored before the
                    // login screen starts.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 保存是否登录状态为未登录
                        getSharedPreferences("app_settings", MODE_PRIVATE).edit()
                                .putBoolean("is_login", false).commit();
                        Intent intent = new Intent(context, LoginType.class);
                        // NEW_TASK together with CLEAR_TASK starts LoginType as the only activity
                        // in a fresh task, so Back cannot return to this screen or any other
                        // screen behind it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onCoreMsg(final CoreMsg cmsg) {
        // Only user-setting events are handled; other event types reaching this listener are
        // ignored.
        if (cmsg.mEventType == CoreMsg.KJC_EVT_TYPE_USER_SETTING) {
            if (cmsg.mEventCode == CoreMsgCode.K_CMC_OK) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The event object is cast to Integer and unboxed; for example a reply of
                        // 120 shows "120  积分" and later passes 120 to ScoreLogAct.
                        score = (Integer) cmsg.mEventObject;
                    	mIntegralSubsidiaryInfo.setText(score + "  积分");
                    }
                });

            } else if (cmsg.mEventCode == CoreMsgCode.K_CMC_INVALID_TOKEN) {
                // An expired token shows the server message and then hands the same message to the
                // login redirect.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, cmsg.mEventMsg, Toast.LENGTH_SHORT).show();
                        AppUtils.gotoLogin(context, cmsg.mEventMsg);
                    }
                });

            } else {
                // Any other code only shows the message; score and the points row keep their
                // previous values.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.toastMessageShort(context, cmsg.mEventMsg);
                    }
                });
            }
        }
    }

}
