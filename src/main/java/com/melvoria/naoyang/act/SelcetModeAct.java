/*
 * Offers three measuring modes ("sleep", "squat", "normal"). Each mode opens WorthModeAct with the
 * chosen mode as the "mode" extra and closes this picker; the title's right-hand text simply
 * closes it.
 */
package com.melvoria.naoyang.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoria.naoyang.R;
import com.melvoria.naoyang.app.MainApp;

public class SelcetModeAct extends BaseAct implements View.OnClickListener {
    private Button mOrdinaryBt;
    private Button mSquatBt;
    private Button mSleepBt;

    private ImageView mBack;
    private TextView mRighetText;
    private RelativeLayout mTitleLay;
    private MainApp mMainApp;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Content is set only after the no-title window feature, as Android requires.
        setContentView(R.layout.act_selcetmode);
        context = this;
        mMainApp = (MainApp) getApplication();
        initView();

    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        mRighetText = (TextView) findViewById(R.id.righet_text);
        mRighetText.setOnClickListener(this);
        mTitleLay = (RelativeLayout) findViewById(R.id.title_lay);
        mSleepBt = (Button) findViewById(R.id.sleep_bt);
        mSleepBt.setOnClickListener(this);
        mSquatBt = (Button) findViewById(R.id.squat_bt);
        mSquatBt.setOnClickListener(this);
        mOrdinaryBt = (Button) findViewById(R.id.ordinary_bt);
        mOrdinaryBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each mode button starts WorthModeAct with its own "mode" string and then calls finish(),
        // so Back from the mode screen skips this picker.
        switch (v.getId()) {
            // The right-hand title text closes the picker without choosing a mode.
            case R.id.righet_text:
                finish();
                break;
            case R.id.sleep_bt:
                Intent intent = new Intent(context, WorthModeAct.class);
                intent.putExtra("mode", "sleep");
                startActivity(intent);
                finish();
                break;
            case R.id.squat_bt:
                Intent intent1 = new Intent(context, WorthModeAct.class);
                intent1.putExtra("mode", "squat");
                startActivity(intent1);
                finish();
                break;
            case R.id.ordinary_bt:
                Intent intent2 = new Intent(context, WorthModeAct.class);
                intent2.putExtra("mode", "normal");
                startActivity(intent2);
                finish();
                break;

        }

    }
}
