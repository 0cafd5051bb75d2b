/*
 * Lists user profiles page by page in a pull-to-refresh list; when opened with selectUser 1 it
 * instead lets the user pick one profile to upload a measurement for. Each fetch runs on the app's
 * thread pool through CoreLayer. Replies come back to coreMsgListener, and the handlers move any
 * view work onto the UI thread. The profiles list is shared with the adapter and grows one page at
 * a time. page decides which page is fetched next, and loadStatus decides whether a new fetch may
 * start.
 */
package com.melvoria.naoyang.act;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgCode;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.worthentity.Profile;
import com.gartetia.taxi.core.worthentity.Share;
import com.melvoria.naoyang.R;
import com.melvoria.naoyang.adapter.UserLisetAdapter;
import com.melvoria.naoyang.app.MainApp;
import com.melvoria.naoyang.entity.AppUtils;
import com.melvoria.naoyang.helper.TitleHelper;
import com.melvoria.naoyang.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserListAct extends BaseAct {
	public enum ORDER_STATUS {ALL, WAITING, COMING, BAO, CANCEL}
	public static final String[] ORDER_STATUS_NAME = new String[]{"all", "WAITING", "COMING", "BAO", "CANCEL"};

	private Context context;
	private Activity act;
	private MainApp mainApp;

	private TextView footV;
	private PullToRefreshListView orderLv;
	private UserLisetAdapter orderCAdapter;
	private ProgressDialog loadingPd;

	private int loadStatus = 2;
	// 1.加载，2.完成

	List<Profile> profiles = new ArrayList<Profile>();
	
	int statusSel = ORDER_STATUS.ALL.ordinal();

	/**
	 * One-based number of the last requested page. doLoadMore raises it, pull-to-refresh resets it
	 * to 1, and a failed further page lowers it again.
	 */
	private long page = 1;
	/**
	 * Sent as page_size, and also used by showOrders to judge whether more pages may exist.
	 */
	private int size = 20;
	/**
	 * Taken from the intent and sent as the pattern parameter when the chosen profile's
	 * measurement is uploaded.
	 */
	private String mode;
	/**
	 * A value of 1 puts the screen in picking mode: the title changes, and a row tap asks for
	 * confirmation instead of opening the profile.
	 */
	private int selectUser = 0;
    private TextView title_right_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.act = this;
		this.mainApp = (MainApp) this.getApplication();

		setContentView(R.layout.act_uset_list);
		initControls();
	}

	private void initControls() {
		
		mode = getIntent().getStringExtra("mode");
		selectUser = getIntent().getIntExtra("selectUser", 0);
		if(selectUser==1) {
			TitleHelper.initSubActTitle(this, findViewById(R.id.title_all), "请选择用户", 3);
		} else {
			TitleHelper.initSubActTitle(this, findViewById(R.id.title_all), "用户管理", 3);
		}
		title_right_text = (TextView) findViewById(R.id.title_right_text);
		title_right_text.setVisibility(View.VISIBLE);
		title_right_text.setText("添加");
		// The Add action opens UserInfoActivity with isAdd set to 1 and no profile extra.
		title_right_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(UserListAct.this,UserInfoActivity.class);
				it.putExtra("isAdd",1);
				startActivity(it);
			}
		});
		// Only the confirm dialog's upload shows this; every reply handler dismisses it.
		loadingPd = new ProgressDialog(AppUtils.getLightThemeDialogContext(this));
		loadingPd.setCancelable(true);
		loadingPd.setMessage("请稍候...");

		orderLv = (PullToRefreshListView)this.findViewById(R.id.list);
		// Stays hidden until showOrders has at least one profile to show.
		this.orderLv.setVisibility(View.GONE);
		orderCAdapter = new UserLisetAdapter(this.context);
		orderLv.setAdapter(orderCAdapter);
		// 预先定义底部“加载更多”状态
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer's TextView serves as the load-more button and also as the loading or
		// end-of-list label.
		View footAllV = inflater.inflate(R.layout.lv_foot, null);
		orderLv.addFooterView(footAllV);
		this.footV = (TextView) footAllV.findViewById(R.id.foot);

		// 下拉刷新
		orderLv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// page and profiles are reset before loadOrder, so the reply for page 1 is
				// appended to an empty list rather than after old rows.
				page = 1;
				profiles.clear();
				orderLv.setSelection(0);
		        	loadOrder();

			}
		});

		orderLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of profile indexes: position 1 is profiles[0], and
				// with 20 profiles position 21 is the footer.
				if (position == profiles.size() + 1) { // footerview
					doLoadMore();
				} else {
					if(selectUser != 1) {
						Intent it = new Intent(UserListAct.this,UserInfoActivity.class);
						// Opens the same form as Add, prefilled with the tapped profile; isAdd is
						// still 1.
						it.putExtra("profile",profiles.get(position-1));
						it.putExtra("isAdd",1);
						startActivity(it);

					} else {
						showSureDialog(position);
					}
				}
			}
		});
	}
	/**
	 * Ignored while loadStatus is 1, so repeated footer taps during a fetch do not skip a page.
	 */
	private void doLoadMore() { // 加载更多
		if (loadStatus == 2) {
			page = page + 1;
			loadOrder();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called on each resume, including the first, so returning from UserInfoActivity asks the
		// list to refresh.
		orderLv.onRefresh();
	}

	/**
	 * Handles replies to both requests this screen sends and routes them by event type. Handlers
	 * use runOnUiThread for view work because the reply may not arrive on the UI thread.
	 */
	CoreMsgListener coreMsgListener = new CoreMsgListener() {
		@Override
		public void onCoreMsg(CoreMsg cmsg) {
			if (cmsg.mEventType == CoreMsg.KJC_EVT_TYPE_SHOWPROFILELIST) {
				doProfileList(cmsg);
			} else if (cmsg.mEventType == CoreMsg.KJC_EVT_TYPE_ADDMEASURE) {
			    doAddMeasure(cmsg);
            }
		}
	};

	private void loadOrder() { // 开始加载更新
		// Marks a fetch in flight; doProfileList sets it back to 2 for every reply, success or
		// not.
		loadStatus = 1;
		footV.setText("努力加载中...");
		footV.setVisibility(View.VISIBLE);
		mainApp.mAppData.mAppPools.execute(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				// The user token is sent as uid. page and size are read when the task runs, not
				// when it is queued.
				params.put("uid", mainApp.mAppData.user.token);
				params.put("page", "" + page);
				params.put("page_size", "" + size);
				CoreLayer.getInstance().doWorthShowProfileList(coreMsgListener, mainApp.mCoreData, params);
				
			}
		});
	}

    private void doAddMeasure(final CoreMsg cmsg) {
        if(cmsg.mEventCode == CoreMsgCode.K_CMC_OK) {
            // On success the reply carries a Share, which is passed to ShareAct. This screen then
            // finishes, so back does not return to the picker.
            final Share data_box = (Share)cmsg.mEventObject;
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    loadingPd.dismiss();
                    Toast.makeText(UserListAct.this.context, "上传成功", Toast.LENGTH_SHORT).show();
                    Intent it = new Intent(UserListAct.this.context,ShareAct.class);
                    it.putExtra("share",data_box);
                    startActivity(it);
                    finish();
                }
            });
        } else if (cmsg.mEventCode == CoreMsgCode.K_CMC_INVALID_TOKEN) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    loadingPd.dismiss();
                    Toast.makeText(UserListAct.this.context, cmsg.mEventMsg, Toast.LENGTH_SHORT).show();
                    AppUtils.gotoLogin(UserListAct.this,cmsg.mEventMsg);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    loadingPd.dismiss();
                    Toast.makeText(UserListAct.this.context, cmsg.mEventMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void doProfileList(final CoreMsg cmsg) {
		// Set on the reply's thread before any UI work, so a load-more tap can start the next
		// fetch as soon as a reply arrives.
		loadStatus = 2;
        if (cmsg.mEventCode == CoreMsgCode.K_CMC_OK) {
            final List<Profile> data_box = (List<Profile>) cmsg.mEventObject;
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    loadingPd.dismiss();
                    // A null or empty page adds nothing; showOrders(0) then hides the footer if
                    // rows already exist.
                    if(data_box == null || data_box.size()<=0) {
                        showOrders(0);
                    } else {
                        profiles.addAll(data_box);
                        showOrders(data_box.size());
                    }
                }
            });
        } else if (cmsg.mEventCode == CoreMsgCode.K_CMC_INVALID_TOKEN) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    loadingPd.dismiss();
                    Toast.makeText(UserListAct.this.context, cmsg.mEventMsg, Toast.LENGTH_SHORT).show();
                    AppUtils.gotoLogin(UserListAct.this,cmsg.mEventMsg);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    loadingPd.dismiss();
                    orderLv.onRefreshComplete();
                    // A failed further page is asked for again on the next tap.
                    if (page > 1) {
                        page--;
                        footV.setText("加载更多");
                    }
                    Toast.makeText(UserListAct.this.context, cmsg.mEventMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
	}

	/**
	 * mTotal is the size of the page just received, not a grand total.
	 */
	private void showOrders(long mTotal) {
		if (profiles == null || profiles.size() == 0) {
			orderLv.setVisibility(View.GONE);
		} else {
			orderLv.setVisibility(View.VISIBLE);
			orderLv.onRefreshComplete();
			// Hands the adapter the same list object, so later appends and clears reach it
			// directly.
			orderCAdapter.profiles = profiles;
			orderCAdapter.notifyDataSetChanged();
			// A short page is taken as the end. With size 20, a page of 13 hides the footer, while
			// a full page of 20 offers load more even if the next page turns out to be empty.
			if (0 == mTotal || mTotal % size != 0) {
				footV.setText("没有更多了");
				footV.setVisibility(View.GONE);
			} else {
				footV.setText("加载更多");
				footV.setVisibility(View.VISIBLE);
			}
		}
	}
	private Dialog dialog;
	/**
	 * Confirmation used in picking mode. position is the list position, so the chosen profile is
	 * profiles[position-1].
	 */
	private void showSureDialog(final int position){
		dialog = new Dialog(context, R.style.NoTitleDialog);
		View v = LayoutInflater.from(context).inflate(R.layout.select_user_dialog,null);
		Button mNo = (Button) v.findViewById(R.id.no);
		mNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button mYes = (Button) v.findViewById(R.id.yes);
		mYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				loadingPd.show();
				mainApp.mAppData.mAppPools.execute(new Runnable() {
					@Override
					public void run() {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("uid", mainApp.mAppData.user.token);
						// Reads profiles when the task runs. The profile id, the app data's log
						// array and mode are sent together in one request.
						params.put("profile_id", profiles.get(position-1).id + "");
						params.put("logs", mainApp.getAppData().jsonArray.toString());
						params.put("pattern", mode);
						CoreLayer.getInstance().doWorthAddMeasure(coreMsgListener, mainApp.mCoreData, params);

					}
				});
			}
		});
		dialog.setContentView(v);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Sizes the dialog from the default display: on a 1080×1920 screen it comes out 756 wide
		// by 480 high.
		p.height = (int) (d.getHeight() * 0.25); // 高度设置为屏幕的0.25，根据实际情况调整
		p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7，根据实际情况调整
		dialogWindow.setAttributes(p);

		dialog.setCancelable(true);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
}
