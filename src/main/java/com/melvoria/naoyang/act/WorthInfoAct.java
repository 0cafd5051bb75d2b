/*
 * Shows the saved device's MAC address and lets the user forget that device. The address and the
 * device object live in the app data; removal clears both, saves the settings and closes the
 * screen.
 */
package com.melvoria.naoyang.act;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.melvoria.naoyang.R;
import com.melvoria.naoyang.app.MainApp;
import com.melvoria.naoyang.helper.TitleHelper;

public class WorthInfoAct extends BaseAct implements View.OnClickListener,CoreMsgListener{

    private Context context;
    private RelativeLayout mIntegralSubsidiary;
    private TextView mIntegralSubsidiaryAddress;
    private RelativeLayout mFirmwareVersion;
    private TextView mFirmwareVersionTv;
    private Button mRemoveBtn;
    private MainApp mMainApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_worth_info);
        context = this;
        mMainApp = (MainApp) this.getApplication();
        initView();
    }

    private void initView() {
        TitleHelper.initSubActTitle(this,findViewById(R.id.title_all),"设备信息",3);
        mIntegralSubsidiaryAddress = (TextView) findViewById(R.id.integral_subsidiary_address);
        mIntegralSubsidiary = (RelativeLayout) findViewById(R.id.integral_subsidiary);
        mFirmwareVersionTv = (TextView) findViewById(R.id.firmware_version_tv);
        mFirmwareVersion = (RelativeLayout) findViewById(R.id.firmware_version);
        mRemoveBtn = (Button) findViewById(R.id.remove_btn);

        mRemoveBtn.setOnClickListener(this);
        // Shows the MAC currently stored in the app data.
        mIntegralSubsidiaryAddress.setText(mMainApp.getAppData().mac);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remove_btn:
                // Forgets the saved headband.
                mMainApp.getAppData().mac = "";
                mMainApp.getAppData().device = null;
                // Saved before finishing so the cleared mac and device persist beyond this screen.
                mMainApp.getAppData().saveSetting(context);
                finish();
                break;
        }
    }

    @Override
    public void onCoreMsg(CoreMsg cmsg) {

    }
}
