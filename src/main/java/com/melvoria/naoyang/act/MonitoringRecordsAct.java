/*
 * Shows one profile's monitoring history: a trend chart of summary records and, below it, a paged
 * list of individual measurements. Startup fetches the profile list. Picking a profile from the
 * popup, a mode from the picker or a day/week/month button requests a summary for the current
 * profile, pattern and date_type. Tapping a chart point sets exact_date and requests page 1 of
 * that date's measurements; the footer and pull-to-refresh then page through the list. All
 * requests run on mAppPools, and onCoreMsg routes each reply by event type to a handler that
 * updates the views inside runOnUiThread.
 */
package com.melvoria.naoyang.act;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgCode;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.worthentity.Measure;
import com.gartetia.taxi.core.worthentity.Profile;
import com.gartetia.taxi.core.worthentity.Records;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.utils.OptionBean;
import com.felix.library.ScoreTrend;
import com.melvoria.naoyang.R;
import com.melvoria.naoyang.adapter.RecordsAdapter;
import com.melvoria.naoyang.app.MainApp;
import com.melvoria.naoyang.entity.AppUtils;
import com.melvoria.naoyang.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 监测记录
 */
public class MonitoringRecordsAct extends BaseAct implements View.OnClickListener,
        CoreMsgListener,
        RadioGroup.OnCheckedChangeListener {

    private Context context;
    private MainApp mMainApp;
    private OptionsPickerView numberOpPickerV;
    private ArrayList<OptionBean> numberItemS = new ArrayList<>();
    private TextView mTitle;
    private TextView mRighetText;
    /**
     * Stays null until the profile-list reply succeeds; the popup refuses to open while it is null
     * or empty.
     */
    private List<Profile> profiles;
    /**
     * Empty until a profile is picked in the popup; both fetch methods return early while it is
     * empty, and the range buttons only show a hint.
     */
    private String profile_id;
    private ImageView mBack;
    private PopupWindow popupWindow;
    private ProgressDialog loadingPd;
    /**
     * Sent as date_type with both requests and passed to the chart; onCheckedChanged sets it to
     * "day", "week" or "month".
     */
    private String date_type = "day";
    private RadioButton mDay;
    private RadioButton mMonth;
    private RadioButton mWeek;
    private RadioGroup mGroup;
    private PullToRefreshListView mList;
    private RecordsAdapter recordsAdapter;
    /**
     * Accumulates every page loaded for the current exact_date; after the first showMesure call
     * the adapter holds this same list object.
     */
    private List<Measure> mesures = new ArrayList<>();
    /**
     * Page number sent with the list requests and with the profile-list request; reset to 1 on
     * refresh and on each chart tap, and incremented by the footer.
     */
    private long page = 1;
    private int size = 20;
    /**
     * Copied from the list reply's mTotal and compared with page to decide whether the footer
     * loads more.
     */
    private long totalPage;
    private TextView mSaturation;
    /**
     * One of "normal", "squat" or "sleep"; set to "normal" in initView to match the default title.
     */
    private String pattern;
    ScoreTrend scoreTrend;
    int[] score = new int[6];
    private TextView footV;
    /**
     * Date of the last chart point tapped; refresh and the footer reload the list for this date.
     */
    private String exact_date;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title-less window feature is requested after super.onCreate but before
        // setContentView, as Android requires.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_monitoring_records);
        context = this;
        mMainApp = (MainApp) getApplication();
        // initView must run first because loadUserList shows loadingPd, which initView creates.
        initView();
        loadUserList();
    }

    private void loadUserList() {
        loadingPd.show();
        // Runs on the app thread pool; the reply reaches onCoreMsg as a profile-list event and is
        // handled by doProfileList.
        mMainApp.mAppData.mAppPools.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", MonitoringRecordsAct.this.mMainApp.mAppData.user.token);
                params.put("page", page+"");
                params.put("page_size", size+"");
                CoreLayer.getInstance().
                        doWorthShowProfileList(MonitoringRecordsAct.this, MonitoringRecordsAct.this.mMainApp.mCoreData, params);
            }
        });
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void showUserPopupWindow(View v) {
        // Before the profile-list reply arrives, or when it had no profiles, only a toast is
        // shown.
        if (profiles == null || profiles.size() == 0) {
            Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.record_dialog, null);
        LinearLayout user_lay = (LinearLayout) view.findViewById(R.id.user_lay);
        // Fills the popup with one clickable row per profile before the window is built.
        initDialogItem(user_lay);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The final true makes the popup focusable, so it receives the Back key.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 设置好参数之后再show
        popupWindow.showAsDropDown(v);
    }

    /**
     * Builds the mode picker once; onClick shows it when the title is tapped.
     */
    private void showSelectDiaalog() {
        numberItemS.clear();
        numberItemS.add(new OptionBean("普通模式"));
        numberItemS.add(new OptionBean("深蹲模式"));
        numberItemS.add(new OptionBean("睡眠模式"));

        numberOpPickerV = new OptionsPickerView(context);
        numberOpPickerV.setPicker(numberItemS);
        numberOpPickerV.setTitle("选择模式");
        numberOpPickerV.setCyclic(false);
        numberOpPickerV.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The label's keyword picks the pattern: for example picking index 1 yields
                // "深蹲模式", which contains "深蹲", so pattern becomes "squat".
                String measureStr = numberItemS.get(options1).getPickerViewText();
                mTitle.setText(measureStr);
                if (measureStr.contains("睡眠")) {
                    pattern = "sleep";
                } else if (measureStr.contains("普通")) {
                    pattern = "normal";
                } else if (measureStr.contains("深蹲")) {
                    pattern = "squat";
                }
                // Without a chosen profile only the title and pattern change; the summary is
                // fetched later, when a profile is picked.
                if (!TextUtils.isEmpty(profile_id)) {
                    doShowMeasure();
                }
            }
        });
    }


    /**
     * Requests one page of measurements for a single date; the reply is handled by ShowList, which
     * appends to mesures rather than replacing it.
     */
    private void doShowMeasureList(final String exact_date) {
        if (TextUtils.isEmpty(profile_id) || TextUtils.isEmpty(pattern)) {
            return;
        }
        loadingPd.show();
        mMainApp.mAppData.mAppPools.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", MonitoringRecordsAct.this.mMainApp.mAppData.user.token);
                params.put("date_type", MonitoringRecordsAct.this.date_type);
                params.put("profile_id", MonitoringRecordsAct.this.profile_id);
                params.put("pattern", MonitoringRecordsAct.this.pattern);
                params.put("page", page+"");
                params.put("page_size", size+"");
                // exact_date is null if no chart point has been tapped yet, for example on a
                // pull-to-refresh before any tap.
                params.put("exact_date", exact_date);
                CoreLayer.getInstance().
                        doWorthShowMeasureList(MonitoringRecordsAct.this, MonitoringRecordsAct.this.mMainApp.mCoreData, params);
            }
        });
    }

    /**
     * Builds one row per profile; the last row hides its divider line.
     */
    private void initDialogItem(LinearLayout user_lay) {
        for (int i = 0; i < profiles.size(); i++) {
            final Profile profile = profiles.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.record_dialog_item, null);
            TextView user_neme = (TextView) view.findViewById(R.id.user_neme);
            View line = view.findViewById(R.id.line);
            if (i == (profiles.size() - 1)) {
                line.setVisibility(View.GONE);
            }
            // Names shorter than five characters get six spaces on each side, so short names still
            // give a wide row.
            if (profile.name.length() < 5) {
                user_neme.setText("      " + profile.name + "      ");
            } else {
                user_neme.setText(profile.name);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // profile_id is stored as a string because it is sent as a request parameter.
                    profile_id = profile.id + "";
                    mRighetText.setText(profile.name);
                    doShowMeasure();
                }
            });
            user_lay.addView(view);
        }
    }

    /**
     * Requests the summary records for the chart; no page parameters are sent, and
     * doShowMeasure(CoreMsg) handles the reply.
     */
    private void doShowMeasure() {
        if (TextUtils.isEmpty(profile_id) || TextUtils.isEmpty(pattern)) {
            return;
        }
        loadingPd.show();
        mMainApp.mAppData.mAppPools.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", MonitoringRecordsAct.this.mMainApp.mAppData.user.token);
                params.put("date_type", MonitoringRecordsAct.this.date_type);
                params.put("profile_id", MonitoringRecordsAct.this.profile_id);
                params.put("pattern", MonitoringRecordsAct.this.pattern);
                CoreLayer.getInstance().
                        doWorthShowMeasure(MonitoringRecordsAct.this, MonitoringRecordsAct.this.mMainApp.mCoreData, params);
            }
        });
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mRighetText = (TextView) findViewById(R.id.righet_text);
        mRighetText.setOnClickListener(this);
        // Cancelable, so Back closes the spinner even while a request is still running.
        loadingPd = new ProgressDialog(AppUtils.getLightThemeDialogContext(this));
        loadingPd.setCancelable(true);
        loadingPd.setMessage("请稍候...");
        scoreTrend = (ScoreTrend) findViewById(R.id.scoreTrend);
        scoreTrend.setVisibility(View.INVISIBLE);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setOnClickListener(this);
        // The picker must exist before any title tap, since onClick calls numberOpPickerV.show()
        // directly.
        showSelectDiaalog();
        mTitle.setText("普通模式");
        pattern = "normal";
        mDay = (RadioButton) findViewById(R.id.day);
        mMonth = (RadioButton) findViewById(R.id.month);
        mWeek = (RadioButton) findViewById(R.id.week);
        mGroup = (RadioGroup) findViewById(R.id.group);
        mList = (PullToRefreshListView) findViewById(R.id.list);
        mGroup.setOnCheckedChangeListener(this);
        recordsAdapter = new RecordsAdapter(context);
        mList.setAdapter(recordsAdapter);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View fotAllV = inflater.inflate(R.layout.lv_foot, null);
        mList.addFooterView(fotAllV);
        fotAllV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // page is incremented before the check; for example with totalPage 3 and page 3, a
                // tap makes page 4 and sends no request.
                page++;
                if (page <= totalPage) {
                    doShowMeasureList(exact_date);
                }
            }
        });
        footV = (TextView) fotAllV.findViewById(R.id.foot);
        mList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads from page 1 for the same exact_date, clearing the accumulated list first
                // so pages are not duplicated.
                page = 1;
                mesures.clear();
                doShowMeasureList(exact_date);
            }
        });
        View headV = inflater.inflate(R.layout.list_head_view, null);
        mSaturation = (TextView) headV.findViewById(R.id.saturation);
        mList.addHeaderView(headV);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 前两项为下拉刷新头和列表头
                if (position > 1) {
                    Intent intent = new Intent(MonitoringRecordsAct.this, RecordInfoAct.class);
                    // Adapter index is position minus 2; for example list position 2 opens the
                    // adapter's first measure.
                    intent.putExtra("measure_id", ((Measure) recordsAdapter.getItem(position - 2)).id + "");
                    MonitoringRecordsAct.this.startActivity(intent);

                }
            }
        });
    }

    /**
     * Dispatches the three clickable header views; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                numberOpPickerV.show();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.righet_text:
                showUserPopupWindow(v);
                break;
        }
    }

    /**
     * Each handler below does its UI work inside runOnUiThread.
     */
    @Override
    public void onCoreMsg(CoreMsg coreMsg) {
        if (coreMsg.mEventType == CoreMsg.KJC_EVT_TYPE_SHOWPROFILELIST) {
            doProfileList(coreMsg);
        } else if (coreMsg.mEventType == CoreMsg.KJC_EVT_TYPE_SHOWMEASURE) {
            doShowMeasure(coreMsg);
        } else if (coreMsg.mEventType == CoreMsg.KJC_EVT_TYPE_SHOWMEASURELIST) {
            ShowList(coreMsg);
        }
    }

    /**
     * Handles a page of measurements: success appends the page, an invalid token sends the user to
     * login, and any other code shows the message and ends the refresh spinner.
     */
    private void ShowList(final CoreMsg coreMsg) {
        if (coreMsg.mEventCode == CoreMsgCode.K_CMC_OK) {
            CEDJDataBox mDataBox = (CEDJDataBox) coreMsg.mEventObject;
            // Set here, before the UI runnable, so showMesure sees the new page count.
            totalPage = mDataBox.mTotal;
            final CEDJDataBox finalMDataBox = mDataBox;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingPd.dismiss();
                    // Appended rather than replaced, so footer paging grows the list page by page.
                    mesures.addAll(finalMDataBox.measures);
                    showMesure(finalMDataBox);
                }
            });
        } else if (coreMsg.mEventCode == CoreMsgCode.K_CMC_INVALID_TOKEN) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingPd.dismiss();
                    AppUtils.gotoLogin(MonitoringRecordsAct.this, coreMsg.mEventMsg);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingPd.dismiss();
                    mList.onRefreshComplete();
                    Toast.makeText(context, coreMsg.mEventMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Hides the list when nothing has loaded; otherwise it binds mesures to the adapter and sets
     * the footer from page and totalPage.
     */
    private void showMesure(CEDJDataBox mDataBox) {
        if (mesures == null || mesures.size() == 0) {
            mList.setVisibility(View.GONE);
        } else {
            mList.setVisibility(View.VISIBLE);
            mList.onRefreshComplete();
            recordsAdapter.measures = mesures;
            recordsAdapter.notifyDataSetChanged();
            // For example page 1 of 3 shows "加载更多"; page 3 of 3 shows "没有更多了"; a single-page
            // result hides the footer.
            if (page < totalPage) {
                footV.setText("加载更多");
                footV.setVisibility(View.VISIBLE);
            } else if (totalPage == 1) {
                footV.setVisibility(View.GONE);
            } else {
                footV.setText("没有更多了");
                footV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles the summary reply: it clears the current list, then shows the chart for the returned
     * records or hides it when none came back.
     */
    private void doShowMeasure(final CoreMsg coreMsg) {
        if (coreMsg.mEventCode == CoreMsgCode.K_CMC_OK) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingPd.dismiss();
                    // Both lists are cleared because before the first showMesure call the adapter
                    // may hold a different list from mesures.
                    mesures.clear();
                    recordsAdapter.measures.clear();
                    recordsAdapter.notifyDataSetChanged();
                    final List<Records> recordses = (List<Records>) coreMsg.mEventObject;
                    if (recordses == null || recordses.size() == 0) {
                        scoreTrend.setVisibility(View.INVISIBLE);
                    } else {
                        scoreTrend.setVisibility(View.VISIBLE);
                        scoreTrend.setScore(recordses, new ScoreTrend.RecordseClick() {
                            @Override
                            public void clickItem(final int currentItem) {
                                exact_date = recordses.get(currentItem).date;
                                // avg is parsed as a float and truncated to an int for display;
                                // for example "87.6" shows as 87.
                                mSaturation.setText((int) Float.parseFloat(recordses.get(currentItem).avg) + "");
                                mesures.clear();
                                recordsAdapter.measures.clear();
                                // A new date starts the list again from page 1, so later ShowList
                                // appends land on an empty list.
                                page = 1;
                                doShowMeasureList(recordses.get(currentItem).date);
                            }
                        }, date_type);
                    }

                }
            });

        } else if (coreMsg.mEventCode == CoreMsgCode.K_CMC_INVALID_TOKEN) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingPd.dismiss();
                    Toast.makeText(context, coreMsg.mEventMsg, Toast.LENGTH_SHORT).show();
                    AppUtils.gotoLogin(MonitoringRecordsAct.this, coreMsg.mEventMsg);
                }
            });

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingPd.dismiss();
                    Toast.makeText(context, coreMsg.mEventMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Stores the profile list for the popup; failures only show the message, and an invalid token
     * also goes to login.
     */
    private void doProfileList(final CoreMsg coreMsg) {
        if (coreMsg.mEventCode == CoreMsgCode.K_CMC_OK) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingPd.dismiss();
                    profiles = (List<Profile>) coreMsg.mEventObject;
                }
            });
        } else if (coreMsg.mEventCode == CoreMsgCode.K_CMC_INVALID_TOKEN) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingPd.dismiss();
                    Toast.makeText(context, coreMsg.mEventMsg, Toast.LENGTH_SHORT).show();
                    AppUtils.gotoLogin(MonitoringRecordsAct.this, coreMsg.mEventMsg);
                }
            });

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingPd.dismiss();
                    Toast.makeText(context, coreMsg.mEventMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Until a profile is chosen, switching the range only shows a hint. date_type, the checked
        // button and the button styles stay as they were.
        if(TextUtils.isEmpty(profile_id)){
            AppUtils.toastMessageShort(context, "请在右上角选择用户");
            // The listener is detached while the previous button is re-checked, so the check call
            // does not re-enter this method and show the hint again.
            group.setOnCheckedChangeListener(null);
            group.check("week".equals(date_type) ? R.id.week : "month".equals(date_type) ? R.id.month : R.id.day);
            group.setOnCheckedChangeListener(this);
            return;
        }
        // Each case restyles all three buttons, giving the chosen one the accent text colour and a
        // white background and the other two white text, then updates date_type and refetches the
        // summary for the new range.
        switch (checkedId) {
            case R.id.day:
                mDay.setTextColor(getResources().getColor(R.color.color_a5e6d4));
                mDay.setBackgroundResource(R.drawable.record_btn_left_white);
                mMonth.setTextColor(getResources().getColor(R.color.white));
                mMonth.setBackground(getResources().getDrawable(R.drawable.record_btn_right));
                mWeek.setTextColor(getResources().getColor(R.color.white));
                mWeek.setBackground(getResources().getDrawable(R.drawable.record_btn));
                date_type = "day";
                doShowMeasure();
                break;
            case R.id.week:
                mWeek.setTextColor(getResources().getColor(R.color.color_a5e6d4));
                mWeek.setBackgroundColor(getResources().getColor(R.color.white));
                mDay.setTextColor(getResources().getColor(R.color.white));
                mDay.setBackground(getResources().getDrawable(R.drawable.record_btn_left));
                mMonth.setTextColor(getResources().getColor(R.color.white));
                mMonth.setBackground(getResources().getDrawable(R.drawable.record_btn_right));
                date_type = "week";
                doShowMeasure();
                break;
            case R.id.month:
                mMonth.setTextColor(getResources().getColor(R.color.color_a5e6d4));
                mMonth.setBackgroundResource(R.drawable.record_btn_right_white);
                mDay.setTextColor(getResources().getColor(R.color.white));
                mDay.setBackground(getResources().getDrawable(R.drawable.record_btn_left));
                mWeek.setTextColor(getResources().getColor(R.color.white));
                mWeek.setBackground(getResources().getDrawable(R.drawable.record_btn));
                date_type = "month";
                doShowMeasure();
                break;
        }
    }
}
