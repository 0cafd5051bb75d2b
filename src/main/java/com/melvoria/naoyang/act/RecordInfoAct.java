/*
 * Shows the detail of one measurement, identified by the "measure_id" extra. The id and the login
 * token are sent on the shared worker pool, and the reply arrives in onCoreMsg as a list of
 * MeasureLog. That list is drawn by ScoreRecordInfoView, and tapping one of its items shows that
 * entry's value as a whole number in mSaturation.
 */
package com.melvoria.naoyang.act;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgCode;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.worthentity.MeasureLog;
import com.felix.library.ScoreRecordInfoView;
import com.melvoria.naoyang.R;
import com.melvoria.naoyang.app.MainApp;
import com.melvoria.naoyang.entity.AppUtils;
import com.melvoria.naoyang.helper.TitleHelper;

import java.util.HashMap;
import java.util.List;

public class RecordInfoAct extends BaseAct implements CoreMsgListener {
    private ScoreRecordInfoView mRecordView;
    private TextView mSaturation;
    private MainApp mMainApp;
    private Context context;
    /**
     * Read from the launching intent in initView and sent with the request; it must be set before
     * loadShowMeasureLog runs.
     */
    private String measure_id;
    private LinearLayout mBottomLay;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires this window feature to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_record_info);
        context = this;
        mMainApp = (MainApp) getApplication();
        // initView must come first because it fills measure_id, which loadShowMeasureLog puts into
        // the request.
        initView();

        loadShowMeasureLog();
    }

    private void loadShowMeasureLog() {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("measure_id", measure_id);
        // The login token goes out under the key "uid", as on the other screens.
        params.put("uid", mMainApp.mAppData.user.token);
        mMainApp.mAppData.mAppPools.execute(new Runnable() {
            @Override
            public void run() {
                CoreLayer.getInstance().doWorthShowMeasureLog(RecordInfoAct.this, mMainApp.mCoreData, params);
            }
        });
    }

    private void initView() {
        TitleHelper.initSubActTitle(this, findViewById(R.id.title_all), "详情", 3);
        measure_id=getIntent().getStringExtra("measure_id");
        mBottomLay = (LinearLayout) findViewById(R.id.bottom_lay);
        mRecordView = (ScoreRecordInfoView) findViewById(R.id.record_view);
        mSaturation = (TextView) findViewById(R.id.saturation);
    }

    @Override
    public void onCoreMsg(final CoreMsg cmsg) {
        if (cmsg.mEventType == CoreMsg.KJC_EVT_TYPE_SHOWMEASURELOG) {
            if (cmsg.mEventCode == CoreMsgCode.K_CMC_OK) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The event object is cast without a check to a MeasureLog list.
                        final List<MeasureLog> measureLogs = (List<MeasureLog>) cmsg.mEventObject;
                        // A null or empty list hides the chart with INVISIBLE, which keeps its
                        // space in the layout.
                        if(measureLogs==null||measureLogs.size()==0){
                            mRecordView.setVisibility(View.INVISIBLE);
                        }else {
                            mRecordView.setVisibility(View.VISIBLE);
                            mBottomLay.setVisibility(View.VISIBLE);
                            // The click callback receives an index into the same measureLogs list
                            // that was drawn.
                            mRecordView.setScore(measureLogs, new ScoreRecordInfoView.RecordseClick() {
                                @Override
                                public void clickItem(int current) {
                                    // The value string is parsed as a float and truncated toward
                                    // zero, so "97.8" shows as "97"; a string that is not a number
                                    // makes parseFloat throw NumberFormatException.
                                    mSaturation.setText((int)Float.parseFloat(measureLogs.get(current).value)+ "");
                                }
                            });
                        }
                    }
                });

            } else if (cmsg.mEventCode == CoreMsgCode.K_CMC_INVALID_TOKEN) {
                // An expired token shows the server message and then redirects to login with that
                // message.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, cmsg.mEventMsg, Toast.LENGTH_SHORT).show();
                        AppUtils.gotoLogin(RecordInfoAct.this, cmsg.mEventMsg);
                    }
                });

            } else {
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
