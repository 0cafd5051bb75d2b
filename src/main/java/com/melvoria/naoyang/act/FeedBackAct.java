/*
 * Sends the user's feedback text to the server and reacts to the reply. toSumbit checks the text,
 * builds the request parameters and runs the CoreLayer call on the app's thread pool. The reply
 * comes back through onCoreMsg, which may run off the main thread, so every branch posts its UI
 * work with runOnUiThread. On success the screen toasts and closes, an invalid token sends the
 * user to login, and any other code only shows the server message.
 */
package com.melvoria.naoyang.act;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgCode;
import com.gartetia.taxi.core.CoreMsgListener;
import com.melvoria.naoyang.R;
import com.melvoria.naoyang.app.MainApp;
import com.melvoria.naoyang.entity.AppUtils;
import com.melvoria.naoyang.helper.TitleHelper;

import java.util.HashMap;

public class FeedBackAct extends BaseAct implements View.OnClickListener, CoreMsgListener {

    private Context context;
    private MainApp mMainApp;

    private EditText mContext;
    private Button mSumbitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_feedback);

        context = this;
        mMainApp = (MainApp) getApplication();

        initView();
    }

    private void initView() {
        TitleHelper.initSubActTitle(this,findViewById(R.id.title_all),"意见反馈",3);

        mSumbitBtn = (Button) findViewById(R.id.sumbit_btn);
        mSumbitBtn.setOnClickListener(this);

        mContext = (EditText) findViewById(R.id.context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.sumbit_btn:
                toSumbit();

                break;

        }
    }

    private void toSumbit(){
        // Text made only of whitespace counts as empty, because it is trimmed before the check.
        if(TextUtils.isEmpty(mContext.getText().toString().trim())){
            AppUtils.toastMessageShort(context,"内容不能为空");
        }else{
            final String content=mContext.getText().toString().trim();

            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("content", content);

            // The uid parameter carries the user's token value.
            params.put("uid", mMainApp.mAppData.user.token);

            // The network call runs off the UI thread, and this activity is passed as the listener
            // that receives the reply.
            mMainApp.mAppData.mAppPools.execute(new Runnable() {

                @Override
                public void run() {
                    CoreLayer.getInstance().doWorthAddOpFeedback(FeedBackAct.this, mMainApp.mCoreData, params);
                }
            });

        }

    }

    @Override
    public void onCoreMsg(final CoreMsg msg) {
        // Only replies to the feedback request are handled; all other event types are ignored.
        if (msg.mEventType == CoreMsg.KJC_EVT_TYPE_ADDOPFEEDBACK) {
            if (msg.mEventCode == CoreMsgCode.K_CMC_OK) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        AppUtils.toastMessageShort(context,msg.mEventMsg);
                        finish();
                    }
                });
            } else if (msg.mEventCode == CoreMsgCode.K_CMC_INVALID_TOKEN) {
                // With an invalid token the user is sent to login and shown the server message.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(context, msg.mEventMsg, Toast.LENGTH_SHORT).show();
                        AppUtils.gotoLogin(FeedBackAct.this, msg.mEventMsg);
                    }

                });
            } else {
                // For any other result code the screen stays open, so the user can edit the text
                // and submit again.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        AppUtils.toastMessageShort(context, msg.mEventMsg);
                    }

                });
            }
        }
    }



}
