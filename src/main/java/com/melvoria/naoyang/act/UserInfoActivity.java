/*
 * Collects a profile's name, age, height, weight, sex and three yes/no flags, and posts them
 * through CoreLayer on the app's thread pool as an add, an update or a delete. Which call runs
 * depends on whether a profile came in the intent and which button was pressed. The answer comes
 * back through onCoreMsg, which keeps only the three profile events and switches to the UI thread.
 * There it dismisses the wait dialog and, on success, closes the form, opening MainActivity first
 * after a first login; an invalid token sends the user to login.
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
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgCode;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.worthentity.Profile;
import com.melvoria.naoyang.R;
import com.melvoria.naoyang.app.MainApp;
import com.melvoria.naoyang.entity.AppUtils;
import com.melvoria.naoyang.helper.TitleHelper;

import java.util.HashMap;

/**
 * The profile form. With the extra "profile" it edits that profile and offers to delete it;
 * otherwise it adds one. With "login"=1, after a first login, it fills the user's own profile and
 * then opens MainActivity.
 */
public class UserInfoActivity extends BaseAct implements View.OnClickListener, CoreMsgListener {
    private Context context;
    private MainApp mMainApp;
    /**
     * Null means add mode. It decides the title, whether the delete button shows, whether
     * profile_id is posted and which CoreLayer call runs.
     */
    private Profile profile;
    /**
     * True only when the "login" extra equals 1; a missing extra reads as 0.
     */
    private boolean firstLogin;

    private EditText mName, mAge, mHeight, mWeight;
    private RadioButton mMale, mFemale;
    private CheckBox mDrunk, mSmoke, mSelf;
    /**
     * Shown in send and dismissed only in onCoreMsg. It cannot be cancelled, so the form stays
     * blocked until an answer for one of the three profile events arrives.
     */
    private ProgressDialog loadingPd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_user_info);
        context = this;
        mMainApp = (MainApp) getApplication();
        profile = (Profile) getIntent().getSerializableExtra("profile");
        firstLogin = getIntent().getIntExtra("login", 0) == 1;
        initView();
    }

    private void initView() {
        // A first login wins over edit mode, so a first login that also passes a profile still
        // shows the first-login title.
        TitleHelper.initSubActTitle(this, findViewById(R.id.title_all),
                firstLogin ? "完善个人信息" : profile != null ? "编辑用户" : "添加用户", 3);
        // The light dialog context keeps the wait dialog light whatever this screen's theme.
        loadingPd = new ProgressDialog(AppUtils.getLightThemeDialogContext(this));
        loadingPd.setCancelable(false);
        loadingPd.setMessage("请稍候...");
        mName = (EditText) findViewById(R.id.name);
        mAge = (EditText) findViewById(R.id.age);
        mHeight = (EditText) findViewById(R.id.height);
        mWeight = (EditText) findViewById(R.id.weight);
        mMale = (RadioButton) findViewById(R.id.male);
        mFemale = (RadioButton) findViewById(R.id.female);
        mDrunk = (CheckBox) findViewById(R.id.is_drunk);
        mSmoke = (CheckBox) findViewById(R.id.is_smoke);
        mSelf = (CheckBox) findViewById(R.id.is_self);
        findViewById(R.id.save_btn).setOnClickListener(this);
        Button delete = (Button) findViewById(R.id.delete_btn);
        delete.setOnClickListener(this);
        delete.setVisibility(profile != null ? View.VISIBLE : View.GONE);
        // On a first login the self flag is checked and hidden, so is_self posts "1". A passed
        // profile is applied afterwards and its own is_self value replaces this.
        if (firstLogin) {
            // The first profile is the user's own.
            mSelf.setChecked(true);
            mSelf.setVisibility(View.GONE);
        }
        if (profile != null) {
            mName.setText(profile.name);
            mAge.setText(profile.age);
            mHeight.setText(profile.height);
            mWeight.setText(profile.weight);
            // Sex is stored as "1" for male and "2" for female; any other value, null included,
            // leaves both buttons unchecked.
            mMale.setChecked("1".equals(profile.sex));
            mFemale.setChecked("2".equals(profile.sex));
            mDrunk.setChecked("1".equals(profile.is_drunk));
            mSmoke.setChecked("1".equals(profile.is_smoke));
            mSelf.setChecked("1".equals(profile.is_self));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                save();
                break;
            case R.id.delete_btn:
                // Only the positive button deletes. It posts just the token and profile_id, with
                // the delete flag set for send.
                new AlertDialog.Builder(context).setTitle("提示").setMessage("确定删除该用户?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                // The login token goes under the key "uid".
                                params.put("uid", mMainApp.mAppData.user.token);
                                params.put("profile_id", profile.id + "");
                                send(true, params);
                            }
                        }).setNegativeButton("取消", null).show();
                break;
        }
    }

    private void save() {
        String name = mName.getText().toString().trim();
        // The name is the only required field and is trimmed first, so "   " counts as empty and
        // stops with a toast.
        if (TextUtils.isEmpty(name)) {
            AppUtils.toastMessageShort(context, "请输入姓名");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", mMainApp.mAppData.user.token);
        if (profile != null) {
            // profile_id is present only when editing; an add posts without it.
            params.put("profile_id", profile.id + "");
        }
        params.put("name", name);
        // Posts "1", "2", or an empty string when neither sex button is checked.
        params.put("sex", mMale.isChecked() ? "1" : mFemale.isChecked() ? "2" : "");
        params.put("age", mAge.getText().toString().trim());
        params.put("height", mHeight.getText().toString().trim());
        params.put("weight", mWeight.getText().toString().trim());
        // Each flag always posts as "1" or "0", never empty.
        params.put("is_drunk", mDrunk.isChecked() ? "1" : "0");
        params.put("is_smoke", mSmoke.isChecked() ? "1" : "0");
        params.put("is_self", mSelf.isChecked() ? "1" : "0");
        send(false, params);
    }

    /**
     * The dialog shows before the work is queued. In the worker a true delete flag wins over the
     * profile check, so deleting an existing profile never runs an update. This activity is passed
     * as the listener that receives the answer.
     */
    private void send(final boolean delete, final HashMap<String, String> params) {
        loadingPd.show();
        mMainApp.mAppData.mAppPools.execute(new Runnable() {
            @Override
            public void run() {
                if (delete) {
                    CoreLayer.getInstance().doWorthDeleteProfile(UserInfoActivity.this, mMainApp.mCoreData, params);
                } else if (profile != null) {
                    CoreLayer.getInstance().doWorthUpdateProfile(UserInfoActivity.this, mMainApp.mCoreData, params);
                } else {
                    CoreLayer.getInstance().doWorthAddProfile(UserInfoActivity.this, mMainApp.mCoreData, params);
                }
            }
        });
    }

    /**
     * The UI work goes through runOnUiThread, so it runs on the main thread whichever thread
     * delivers the message.
     */
    @Override
    public void onCoreMsg(final CoreMsg cmsg) {
        // 504 answers an add, 506 an update and 516 a delete; each closes the form on success.
        if (cmsg.mEventType != CoreMsg.KJC_EVT_TYPE_ADDPROFILE && cmsg.mEventType != CoreMsg.KJC_EVT_TYPE_UPDATEPROFILE && cmsg.mEventType != CoreMsg.KJC_EVT_TYPE_DeletePROFILE) {
            // Any other event is ignored, leaving the dialog as it is.
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingPd.dismiss();
                if (cmsg.mEventCode == CoreMsgCode.K_CMC_OK) {
                    AppUtils.toastMessageShort(context, cmsg.mEventMsg);
                    // After a first login MainActivity is started before this form finishes.
                    if (firstLogin) {
                        startActivity(new Intent(context, MainActivity.class));
                    }
                    finish();
                } else if (cmsg.mEventCode == CoreMsgCode.K_CMC_INVALID_TOKEN) {
                    Toast.makeText(context, cmsg.mEventMsg, Toast.LENGTH_SHORT).show();
                    AppUtils.gotoLogin(context, cmsg.mEventMsg);
                } else {
                    AppUtils.toastMessageShort(context, cmsg.mEventMsg);
                }
            }
        });
    }
}
