/*
 * Runs login by phone number and SMS code. The phone watcher enables the code button for a valid
 * number when no countdown is running. Pressing it sends a code request on the app thread pool and
 * starts a 60 s countdown. A login request goes on the same pool with the trimmed phone and code.
 * CoreLayer answers through onCoreMsg, which sends code results to handler and login results to
 * mHandler, so the screen updates run on the thread that created those handlers.
 * isRequestCanceled, set when the progress dialog is cancelled, makes onCoreMsg ignore every
 * answer until doLogin clears it.
 */
package com.melvoria.naoyang.act;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgCode;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.worthentity.User;
import com.melvoria.naoyang.R;
import com.melvoria.naoyang.app.MainApp;
import com.melvoria.naoyang.entity.AppUtils;
import com.melvoria.naoyang.helper.TitleHelper;

import java.util.HashMap;

/**
 * 登陆界面
 */
@SuppressLint("NewApi")
public class Login extends BaseAct implements View.OnClickListener, TextView.OnEditorActionListener, CoreMsgListener {
    private final String TAG = this.getClass().getSimpleName();

    private static final String SHAREDPREFERENCES_NAME = "first_worth";
    /**
     * Message code that mHandler turns into a goGuide call.
     */
    private static final int GO_GUIDE = 1001;

    private EditText PhoneNum;// 手机号
    private EditText RegistNum;// 验证码
    private Button GetRegistNum, mLoginButton;// 登陆按钮
    private SharedPreferences mAppSettings;
    private MainApp mMainApp;
    private ProgressDialog mProgressDialog;
    /**
     * Set by cancelling the progress dialog and cleared only in doLogin, so after a cancel even a
     * later code-request answer is ignored until the user tries to log in.
     */
    private boolean isRequestCanceled;
    private Context context;
    private String mobile = "";
    private String registcode = "";
    private String phonecode = "";
    String  nickName ; // 昵称
    String avatar ; // 头像
    String openid;
    /**
     * The running countdown for the code button, or null once login starts or a code request
     * fails.
     */
    CountDownTimer myCounter = null;
    /**
     * True only after the server accepted a code request; a failed request sets it back to false.
     */
    private boolean isLoginButReady=false;

    /**
     * 访问网络的msg
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CoreMsg.KJC_EVT_TYPE_LOGIN:
                    if (msg.arg1 == 0) {
                        AppUtils.toastMessageLong(Login.this, "登录成功");
                        Intent intent = new Intent();
                        // A user's first login goes to UserInfoActivity with the extra login=1;
                        // any other login goes to MainActivity.
                        if(mMainApp.getAppData().user.is_first_login){
                            intent.setClass(Login.this,UserInfoActivity.class);
                            intent.putExtra("login",1);
                            startActivity(intent);
                        }else{
                            intent.setClass(Login.this,MainActivity.class);
                            startActivity(intent);
                        }
                        // Finishing here keeps the login screen off the back stack after either
                        // target screen opens.
                        finish();
                    } else if (msg.arg1 == 1) {
                        AppUtils.toastMessageLong(Login.this, (String) msg.obj);
                        // A failed login re-arms the code button so the user can ask for a new
                        // code.
                        GetRegistNum.setEnabled(true);
                        GetRegistNum.setBackgroundResource(R.drawable.login_btn_select);
                        GetRegistNum.setText("重获验证码");
                    }
                    break;
                case 0:
                    AppUtils.toastMessageLong(Login.this, (String) msg.obj);
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;

            }
        }

        ;
    };

    /**
     * 登录线程
     */
    Runnable mDoLoginRunnable = new Runnable() {
        public void run() {
            CoreLayer.getInstance().doWorthLogin(Login.this, mMainApp.mCoreData,
                    AppUtils.getUserLoginParams(phonecode, registcode,""));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView; the platform rejects it once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_login);

        context = this;

        initVars();

        initControls();
    }

    @SuppressLint("HandlerLeak")
    public void initVars() {
        isRequestCanceled = false;
        mMainApp = (MainApp) getApplication();

    }

    protected void goGuide() {

    }

    /**
     * 设置登陆按钮状态
     */
    private void setLoginBut(){
        // The login button is enabled only when a code request has succeeded and the code field is
        // not empty.
        if(isLoginButReady && !TextUtils.isEmpty(RegistNum.getText().toString())
               ){
            mLoginButton.setEnabled(true);
            mLoginButton.setBackgroundResource(R.drawable.login_btn);
        } else {
            mLoginButton.setEnabled(false);
            mLoginButton.setBackgroundResource(R.drawable.login_btn);
        }
    }

    public void initControls() {
        TitleHelper.initSubActTitle(this, findViewById(R.id.title_all), "登录", 3);
        PhoneNum = (EditText) findViewById(R.id.mobile_et);
        // The keyboard request is posted through mHandler to run one second after creation instead
        // of directly in onCreate.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(PhoneNum, 0);
            }
        }, 1000);
        RegistNum = (EditText) findViewById(R.id.password_et);
        // The keyboard's Done action on the code field starts the same check and login as the
        // login button.
        RegistNum.setOnEditorActionListener(this);

        GetRegistNum = (Button) findViewById(R.id.send_code);

        mLoginButton = (Button) findViewById(R.id.login_btn);
        mLoginButton.setOnClickListener(this);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("请稍等...");
        // Cancelling by back key or outside touch only sets the flag; any request already sent
        // still runs, and its answer is dropped in onCoreMsg.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isRequestCanceled = true;
            }
        });

		// The same "app_settings" file that LoginType writes; both screens set is_login there
		// after a login succeeds.
		mAppSettings = getSharedPreferences("app_settings", MODE_PRIVATE);

        initCodeControl();

        // Disables the button here because isLoginButReady starts false; typing a code enables it.
        setLoginBut();
    }

    /**
     * 初始化获取验证码控件
     */
    private void initCodeControl() {

        GetRegistNum.setText("获取验证码");
        GetRegistNum.setBackgroundResource(R.drawable.login_btn);
        // Starts disabled; the phone watcher enables it once the number passes
        // AppUtils.isMobileNO.
        GetRegistNum.setEnabled(false);
        GetRegistNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mProgressDialog.show();//显示

                // The number is taken from the field at the moment of the click; doLogin reads it
                // again later.
                phonecode = PhoneNum.getText().toString().trim();
                GetRegistNum.setEnabled(false);
                GetRegistNum.setBackgroundResource(R.drawable.login_btn);
                core_getCode();

                // 60 000 ms in total with a tick every 1 000 ms; integer division turns 45 800 ms
                // left into "45秒".
                myCounter = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        GetRegistNum.setText(millisUntilFinished / 1000 + "秒");
                    }

                    @Override
                    public void onFinish() {

                        // At the end of the countdown the button is enabled and shows the retry
                        // text, as after a failed login.
                        GetRegistNum.setEnabled(true);
                        GetRegistNum.setBackgroundResource(R.drawable.login_btn_select);

                        GetRegistNum.setText("重获验证码");
                    }
                }.start();
            }
        });

        PhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                // The countdown text always contains "秒", so the button stays disabled during a
                // countdown even if the number changes and is still valid.
                if (AppUtils.isMobileNO(temp) && !GetRegistNum.getText().toString().contains("秒")) {
                    GetRegistNum.setBackgroundResource(R.drawable.login_btn_select);
                    GetRegistNum.setEnabled(true);
                } else {
                    GetRegistNum.setBackgroundResource(R.drawable.login_btn);
                    GetRegistNum.setEnabled(false);
                }

            }
        });


        RegistNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();

                // This watcher enables login for an 11-character phone and any code text, without
                // checking isLoginButReady, so typing a code before asking for one also enables
                // the button.
                if(!TextUtils.isEmpty(PhoneNum.getText().toString().trim())
                        && PhoneNum.getText().toString().trim().length()==11
                        && !TextUtils.isEmpty(temp)
                        ) {
                    mLoginButton.setBackgroundResource(R.drawable.login_btn_select);
                    mLoginButton.setEnabled(true);
                } else {
                    mLoginButton.setBackgroundResource(R.drawable.login_btn);
                    mLoginButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    private void core_getCode() {
        // The number is read again, trimmed, for the request itself; the answer comes back to
        // onCoreMsg as KJC_EVT_TYPE_SENDCODE.
        String str_mobile = PhoneNum.getText().toString().trim();

        // Declared final so the pooled Runnable can capture it.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", str_mobile);


        mMainApp.mAppData.mAppPools.execute(new Runnable() {
            @Override
            public void run() {
                CoreLayer.getInstance().doWorthGetCode(Login.this, mMainApp.mCoreData, params);
            }
        });
    }

    /**
     * 核查登录信息的合法性
     */
    private boolean checkInfoLegality() {
        boolean legality = false;
        // Only the first failing check shows a toast: a 10-character phone shows the phone message
        // and the code is not checked. The phone length is taken before trimming, unlike in the
        // watcher.
        if (PhoneNum.getText().toString().length() != 11) {
            AppUtils.toastMessageLong(this, "手机号码不合法");
        } else if (RegistNum.getText().toString().length() < 4) {
            AppUtils.toastMessageLong(this, "验证码不合法");
        } else {
            legality = true;
        }
        return legality;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (checkInfoLegality()) {
                doLogin();
            }
        }
        // Returning false leaves the action unconsumed, so the editor also does its default Done
        // handling.
        return false;
    }

    /**
     * 登陆
     */
    private void doLogin() {
        // Cleared so that the answer to this request reaches the handlers even if an earlier
        // request was cancelled.
        isRequestCanceled = false;
        mProgressDialog.show();

        // Stops the countdown so its ticks no longer rewrite the code button, and frees the button
        // at once, as the countdown's end does.
        if (myCounter != null) {
            myCounter.cancel();
            myCounter.onFinish();
            myCounter = null;
        }

        // Both values are trimmed here because mDoLoginRunnable reads the fields directly when the
        // pool runs it.
        registcode = RegistNum.getText().toString().trim();
        phonecode = PhoneNum.getText().toString().trim();
        mMainApp.mAppData.mAppPools.execute(mDoLoginRunnable);

        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Any view in the window gives the token that closes the keyboard.
        imm.hideSoftInputFromWindow(GetRegistNum.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                if (checkInfoLegality()) {
                    doLogin();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // System.exit(0) ends the whole process after finish, not only this screen.
        System.exit(0);
    }

    @Override
    public void onCoreMsg(CoreMsg cmsg) {
        // While the flag is set, every answer is dropped and the dialog is left as it is.
        if (!isRequestCanceled) {
            mProgressDialog.dismiss();

            Message msg = new Message();
            // Using the event type as what lets mHandler's switch match KJC_EVT_TYPE_LOGIN; arg1
            // stays 0 unless a branch below changes it.
            msg.what = cmsg.mEventType;
            msg.obj = cmsg.mEventMsg;
            if (cmsg.mEventType == CoreMsg.KJC_EVT_TYPE_LOGIN) {
                if (cmsg.mEventCode == CoreMsgCode.K_CMC_OK) {
                    // An OK code without a user object still counts as a failure, and the server
                    // message goes to the toast.
                    if (cmsg.mEventObject != null) {
                        msg.arg1 = 0;
                        msg.obj = cmsg.mEventObject;
                        // The user is stored and saved, and is_login is committed, before mHandler
                        // moves to the next screen, so that screen already sees the session.
                        mMainApp.getAppData().user = (User) msg.obj;
                        mMainApp.getAppData().saveDefault_info(Login.this);

                        mAppSettings.edit().putBoolean("is_login", true).commit();
                    } else {
                        msg.arg1 = 1;
                        msg.obj = cmsg.mEventMsg;
                    }
                } else {
                    msg.arg1 = 1;
                    msg.obj = cmsg.mEventMsg;
                }
            } else if (cmsg.mEventType == CoreMsg.KJC_EVT_TYPE_SENDCODE) {
                // Code and verification answers go their own ways and return early, so mHandler
                // never receives them.
                doGetCodeRes(cmsg);
                return;
            } else if (cmsg.mEventType == CoreMsg.KJC_EVT_TYPE_USER_VERIFY) {
                doUserVerifyRes(cmsg);
                return;
            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 检测登录
     * @param cmsg
     */
    private void doUserVerifyRes(CoreMsg cmsg) {

        if (cmsg.mEventCode == CoreMsgCode.K_CMC_FAILURE) {
            String vCode = (String) cmsg.mEventObject;
            if (TextUtils.isEmpty(vCode)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    }

    /**
     * 获取验证码结果返回
     * @param cmsg
     */
    private void doGetCodeRes(CoreMsg cmsg) {
        // Turns the core result into the two local codes for handler and carries the server's
        // message text as obj.
        Message msg = new Message();
        if (cmsg.mEventCode == CoreMsgCode.K_CMC_OK) {
            msg.what = MSG_GET_CODE_SUC;
            msg.obj = cmsg.mEventMsg;
            handler.sendMessage(msg);
        } else {
            msg.what = MSG_GET_CODE_FAIL;
            msg.obj = cmsg.mEventMsg;
            handler.sendMessage(msg);
        }
    }

    private static final int MSG_GET_CODE_SUC = 468601;
    private static final int MSG_GET_CODE_FAIL = 468602;


    /**
     * Shows code-request results; failure and success are the only cases that change
     * isLoginButReady.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_CODE_FAIL: {
                    mProgressDialog.dismiss();
                    AppUtils.toastMessageLong(context, (String) msg.obj);
                    if (myCounter != null) {
                        // The countdown is cancelled without calling onFinish, so the lines below
                        // set the retry state by hand, and doLogin later finds no counter to stop.
                        myCounter.cancel();
                        myCounter = null;
                    }
                    GetRegistNum.setText("重获验证码");
                    GetRegistNum.setBackgroundResource(R.drawable.login_btn_select);
                    GetRegistNum.setEnabled(true);
                    isLoginButReady=false;
                    setLoginBut();
                }
                break;
                case MSG_GET_CODE_SUC: {
                    mProgressDialog.dismiss();
                    AppUtils.toastMessageShort(context, (String) msg.obj);
                    // A successful request enables login right away if a code is already typed;
                    // otherwise the code watcher enables it on the first character.
                    isLoginButReady=true;
                    setLoginBut();
                }
                break;
                default:
                    break;
            }
        }
    };
}
