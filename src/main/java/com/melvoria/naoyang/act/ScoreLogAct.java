/*
 * Shows a paged list of point entries under the current points total passed in as the "score"
 * extra. Each page is requested on the shared worker pool with the page number, a page size of 10
 * and the login token. Each reply in onCoreMsg appends its entries to scoreLogs and records the
 * total page count. showScoreList then binds the list and sets the footer. The footer text doubles
 * as paging state, and the footer is tapped to ask for the next page. Pull-to-refresh starts again
 * from page 1, and two buttons open the points shop and the exchange record in WebViewCAct.
 */
package com.melvoria.naoyang.act;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgCode;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.worthentity.ScoreLog;
import com.melvoria.naoyang.R;
import com.melvoria.naoyang.adapter.ScoreAdapter;
import com.melvoria.naoyang.app.MainApp;
import com.melvoria.naoyang.entity.AppUtils;
import com.melvoria.naoyang.helper.TitleHelper;
import com.melvoria.naoyang.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScoreLogAct extends BaseAct implements View.OnClickListener, CoreMsgListener {
    private PullToRefreshListView mList;
    private TextView footV;
    private Button mScoreShop;
    private Button mMxchange_record;
    private TextView mScore;


    private MainApp mMainApp;
    private Context context;

    private ProgressDialog loadingPd;
    private ScoreAdapter scoreAdapter;
    /**
     * page is the 1-based page last requested; totalPage comes from each successful reply and
     * bounds further requests.
     */
    private long page = 1, totalPage;
    private int size = 10;
    /**
     * Holds every entry loaded so far across pages; the adapter is given this same list, so it
     * must be cleared before page 1 is loaded again.
     */
    private List<ScoreLog> scoreLogs = new ArrayList<ScoreLog>();
    private int score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_score_log);
        context = this;
        mMainApp = (MainApp) getApplication();
        score = getIntent().getIntExtra("score", 0);

        // initView creates loadingPd, so it must run before the dialog is shown.
        initView();
        loadingPd.show();
        loadScore();

    }

    private void initView() {
        TitleHelper.initSubActTitle(this, findViewById(R.id.title_all), "积分明细", 3);
        loadingPd = new ProgressDialog(this);
        loadingPd.setMessage("请稍等...");
        loadingPd.setCancelable(false);
        mScore = (TextView) findViewById(R.id.score);
        mScore.setText(score + "");
        mScoreShop = (Button) findViewById(R.id.score_shop);
        mScoreShop.setOnClickListener(this);
        mMxchange_record = (Button) findViewById(R.id.exchange_record);
        mMxchange_record.setOnClickListener(this);
        mList = (PullToRefreshListView) findViewById(R.id.list);

        scoreAdapter = new ScoreAdapter(context);
        mList.setAdapter(scoreAdapter);
        LayoutInflater mInflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footAllV = mInflater2.inflate(R.layout.lv_foot, null);
        // The footer is a list row, so taps on it arrive through the item click listener.
        mList.addFooterView(footAllV);
        footV = (TextView) footAllV.findViewById(R.id.foot);
        mList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page is reset and the entries are cleared before reloading, because
                // successful replies append rather than replace.
                page = 1;
                scoreLogs.clear();
                loadingPd.show();
                loadScore();
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the footer reads "没有更多了", taps on it do nothing.
                if (!footV.getText().toString().equals("没有更多了")) {
                    // The footer is taken to sit at position scoreLogs.size() + 1; with 10 entries
                    // loaded, a tap at position 11 asks for the next page.
                    if (position == scoreLogs.size() + 1) {
                        footV.setText("努力加载中...");
                        page++;
                        // With page 2 of totalPage 2 a request is sent; page 3 of 2 sends nothing.
                        if (page <= totalPage) {
                            loadScore();
                        }
                    }
                }
            }
        });

    }

    private void loadScore() {
        final HashMap<String, String> params = new HashMap<String, String>();
        // Page numbers and page size are sent as strings; each request asks for 10 entries.
        params.put("page", page + "");
        params.put("page_size", size + "");
        params.put("uid", mMainApp.mAppData.user.token);
        mMainApp.mAppData.mAppPools.execute(new Runnable() {
            @Override
            public void run() {
                CoreLayer.getInstance().doWorthScoreLog(ScoreLogAct.this, mMainApp.mCoreData, params);
            }
        });
    }

    @Override
    public void onCoreMsg(final CoreMsg cmsg) {
        if (cmsg.mEventType == CoreMsg.KJC_EVT_TYPE_SCORE_LOG) {
            if (cmsg.mEventCode == CoreMsgCode.K_CMC_OK) {
                final CEDJDataBox dataBox = (CEDJDataBox) cmsg.mEventObject;
                // totalPage is updated on the callback thread before the UI work is posted, so
                // showScoreList compares page against the new count.
                totalPage = dataBox.mTotal;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingPd.dismiss();
                        // New entries are appended to what earlier pages loaded.
                        scoreLogs.addAll(dataBox.scoreLogs);
                        showScoreList(dataBox);
                    }
                });

            } else if (cmsg.mEventCode == CoreMsgCode.K_CMC_INVALID_TOKEN) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingPd.dismiss();
                        Toast.makeText(context, cmsg.mEventMsg, Toast.LENGTH_SHORT).show();
                        AppUtils.gotoLogin(ScoreLogAct.this, cmsg.mEventMsg);
                    }
                });

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingPd.dismiss();
                        // Ends the pull-to-refresh indicator on failure as well, and not only when
                        // data arrives.
                        mList.onRefreshComplete();
                        // A failed further page is asked for again on the next tap.
                        if (page > 1) {
                            page--;
                            footV.setText("加载更多");
                        }
                        AppUtils.toastMessageShort(context, cmsg.mEventMsg);
                    }
                });
            }
        }

    }

    private void showScoreList(CEDJDataBox dataBox) {
        // When no entries are held at all, the whole list is hidden.
        if (scoreLogs != null && scoreLogs.size() != 0) {
            mList.setVisibility(View.VISIBLE);
            mList.onRefreshComplete();
            // The adapter points at the same list object, so notifyDataSetChanged shows the
            // appended entries.
            scoreAdapter.scoreLogs = scoreLogs;
            scoreAdapter.notifyDataSetChanged();

            // For example, page 1 of 3 shows "加载更多"; a single page (totalPage 1) hides the footer;
            // page 3 of 3 shows "没有更多了", which stops further loading.
            if (page < totalPage) {
                footV.setText("加载更多");
                footV.setVisibility(View.VISIBLE);
            } else if (totalPage == 1) {
                footV.setVisibility(View.GONE);
            } else {
                footV.setText("没有更多了");
                footV.setVisibility(View.VISIBLE);
            }
        } else {
            mList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.score_shop:
                // The title and address are set on the shared app data rather than passed as
                // intent extras; the address comes from the loaded config.
                mMainApp.getAppData().webviewTitle = "积分商城";
                mMainApp.getAppData().webviewUrl = mMainApp.getAppData().config.url.duiba_login;
                startActivity(new Intent(context, WebViewCAct.class));
                break;
            case R.id.exchange_record:
                // The same shared fields are overwritten with the exchange-record title and
                // address before the same web screen is started.
                mMainApp.getAppData().webviewTitle = "兑换记录";
                mMainApp.getAppData().webviewUrl = mMainApp.getAppData().config.url.duiba_record;
                startActivity(new Intent(context, WebViewCAct.class));
                break;
        }
    }
}
