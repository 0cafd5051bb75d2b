/*
 * Shows a live saturation reading from a Bluetooth LE device, plots each sample on a local web
 * chart and, in squat mode, alternately shows and speaks squat and stand prompts. onCreate resets
 * the shared sample list and JSON array in the app data, then initView starts text-to-speech,
 * builds the exit dialog, binds BluetoothLeService and loads the chart page. Broadcasts from the
 * service drive the measuring flow: services-discovered schedules startFFF0, data-available feeds
 * initSO2, and start-collect enables notifications through red(). A successful TTS init starts the
 * handler loop, and a screen-dim wake lock is held from each resume until destroy.
 */
package com.melvoria.naoyang.act;

import android.app.Dialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoria.naoyang.R;
import com.melvoria.naoyang.app.MainApp;
import com.melvoria.naoyang.service.BluetoothLeService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 脉氧多活动界面
 */

public class WorthModeAct extends BaseAct implements TextToSpeech.OnInitListener,
		View.OnClickListener {

	private TextView mSaturation, mRighetText;

	private BluetoothLeService mBluetoothLeService;
	private static final int MSG_MUSIC = 1;
	private Context context;
	private RelativeLayout mPostureLay;
	private Button mStop;
	private Dialog dialog;
	private ImageView mRighetImg, mPostureIm, mBack;
	private TextToSpeech tts;
	private TextView mPostureTv;
	private WebView mWeb;
	private String mode = "";
	private LinearLayout mBottomLay;
	private RelativeLayout mTitleLay;
	private MainApp mMainApp;
	/**
	 * Value passed to startFFF0 three seconds after services are discovered; stays 10 unless
	 * initView finds "sleep" in the mode extra.
	 */
	private int hz = 10;
	private PowerManager pm;//申明电源管理器
	private  PowerManager.WakeLock mWakeLock;//申明PowerManager.WakeLock对象
	/**
	 * Starts false, so the first prompt shown is stand, the second squat, and so on.
	 */
	private boolean Posture = false;
	/**
	 * Drives the posture prompt loop: each MSG_MUSIC shows the current posture, flips it and
	 * schedules the next one 3000 ms later, so squat and stand alternate every 3 s until
	 * onDestroy removes it.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_MUSIC:
				// speakOut gets the value before the flip, so one message shows the current
				// posture and the next message shows the other one.
				speakOut(Posture);
				if (Posture) {
					Posture = false;
				} else {
					Posture = true;
				}
				// The message reschedules itself, so the loop has no end of its own.
				initPosture(3000);
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_worth_mode);
		context = this;
		mMainApp = (MainApp) getApplication();
		// A fresh array and a cleared list keep samples from an earlier session out of the
		// fallback average and the recorded series built by initSO2.
		mMainApp.getAppData().jsonArray = new JSONArray();
		mMainApp.getAppData().values.clear();
		initView();

	}

	@Override
	// 当TTS初始化之后要进行的一系列操作(即实现TextToSpeech.OnInitListener接口后必须重写的方法)
	public void onInit(int status) {
		// 判断是否初始化成功
		if (status == TextToSpeech.SUCCESS) {
			// 这里可以更改朗读时语句的播放语言
			int result = tts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				// 语言丢失或者语言不支持
				Log.e("TTS", "This Language is not supported");
			} else {
				// 开始循环切换姿势提示
				initPosture(0);
			}
		} else {
			Log.e("TTS", "Initilization Failed!");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with unregisterReceiver in onPause, so broadcasts are handled only while the
		// activity is in the foreground.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		// bindService completes asynchronously, so on the first resume the field is usually still
		// null and onServiceConnected does the connecting; this branch reconnects on later
		// resumes.
		if (mBluetoothLeService != null && mMainApp.getAppData().device != null) {
			final boolean result = mBluetoothLeService.connect(mMainApp
					.getAppData().device.getAddress());
			Log.d("umengsocial", "Connect request result=" + result);
		}
		mWakeLock.acquire();
	}

	private void initView() {
		// The activity is its own OnInitListener; onInit runs later, once the engine is ready.
		tts = new TextToSpeech(this, this);
		showSureDialog();
		pm=(PowerManager) getSystemService(POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK , "worth");
		// Acquired on every resume, so one release in onDestroy has to let it go whatever the count.
		mWakeLock.setReferenceCounted(false);
		mode = getIntent().getStringExtra("mode");
		// For example, a mode of "sleep" gives hz 1, while a null or empty mode keeps 10.
		if(!TextUtils.isEmpty(mode) && mode.contains("sleep")){
			hz = 1;
		}
		mBack = (ImageView) findViewById(R.id.back);
		mRighetText = (TextView) findViewById(R.id.righet_text);
		mRighetImg = (ImageView) findViewById(R.id.righet_img);
		mTitleLay = (RelativeLayout) findViewById(R.id.title_lay);
		mSaturation = (TextView) findViewById(R.id.saturation);
		mPostureIm = (ImageView) findViewById(R.id.posture_im);
		mPostureTv = (TextView) findViewById(R.id.posture_tv);
		mStop = (Button) findViewById(R.id.stop);
		mStop.setOnClickListener(this);

		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		// onServiceConnected fills mBluetoothLeService; until then the field is null.
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

		mWeb = (WebView) findViewById(R.id.web);
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings webSettings = mWeb.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// initSO2 calls setChart in this page, which is why JavaScript is enabled above.
		mWeb.loadUrl("file:///android_asset/index.html");

		mPostureLay = (RelativeLayout) findViewById(R.id.posture_lay);
		mBottomLay = (LinearLayout) findViewById(R.id.bottom_lay);
	}

	private void initPosture(long delay) {

		// Called with 0 for the first prompt and 3000 for each one after it.
		handler.sendEmptyMessageDelayed(MSG_MUSIC, delay);
	}

	private void speakOut(boolean has) {
		String hello;
		if (has) {
			hello = "蹲下";
			mPostureIm.setImageResource(R.drawable.squat_down);
		} else {
			mPostureIm.setImageResource(R.drawable.standing);
			hello = "站立";
		}
		mPostureTv.setText(hello);
		// Other modes keep the loop running but hide the panel and stay silent; QUEUE_FLUSH cuts
		// off a prompt still being spoken.
		if ("squat".equals(mode)) {
			mPostureLay.setVisibility(View.VISIBLE);
			tts.speak(hello, TextToSpeech.QUEUE_FLUSH, null);
		} else {
			mPostureLay.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// Don't forget to shutdown tts!
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		// Ends the posture loop and a pending sample-rate command.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		unbindService(mServiceConnection);
		mBluetoothLeService = null;
		mWakeLock.release();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stop:
			// The guard keeps a second tap from reshowing the dialog already on screen.
			if (!dialog.isShowing()) {
				dialog.show();
			}
			break;

		default:
			break;
		}
	}

	private void showSureDialog() {
		// Built once in initView and reused by each stop tap: "no" only closes the activity, while
		// "yes" opens UserListAct with selectUser 1 and the current mode before closing.
		dialog = new Dialog(context, R.style.NoTitleDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.sure_dialog, null);
		Button mNo = (Button) layout.findViewById(R.id.no);
		mNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		Button mYes = (Button) layout.findViewById(R.id.yes);
		mYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mMainApp.getAppData();
				Intent intent = new Intent(WorthModeAct.this,
						UserListAct.class);
				intent.putExtra("selectUser", 1);
				intent.putExtra("mode", mode);
				startActivity(intent);
				finish();
			}
		});

		dialog.setContentView(layout);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// For example, a 1920 by 1080 display gives a dialog 480 high and 756 wide.
		p.height = (int) (d.getHeight() * 0.25); // 高度设置为屏幕的0.25倍
		p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7倍
		dialogWindow.setAttributes(p);
		dialog.setCancelable(true);

	}

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {

			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// Posted on the activity handler, so onDestroy also cancels it; the null check
				// covers an unbind during the 3 s wait.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mBluetoothLeService != null) {
							mBluetoothLeService.startFFF0(hz);
						}

					}
				}, 3000);

				// 打开或者关闭采数据命令通知
				if (!mBluetoothLeService.startOrStopCollectData()) {
					mBluetoothLeService.startOrStopCollectData();
				}
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

				initSO2(intent);

			} else if ("com.example.bluetooth.le.ACTION_GATT_START_COLLECT_DATA".equals(action)) {
				red();
			}

		}

	};

	private void initSO2(Intent intent) {
		mBottomLay.setVisibility(View.VISIBLE);
		// The float is truncated, so 97.8 becomes 97, and a missing extra gives 0.
		int value = (int) intent.getFloatExtra("SO2", 0);

		try {
			// An out-of-range reading is replaced by the mean of the last two stored values when
			// more than two are stored, e.g. 96 and 98 give 97; otherwise it becomes 0.
			if (value <= 0 || value > 100) {
				
				if (mMainApp.getAppData().values.size() > 2) {
					int size = mMainApp.getAppData().values.size();
					int one = mMainApp.getAppData().values.get(size - 1);
					int two = mMainApp.getAppData().values.get(size - 2);
					value = (one + two) / 2;
				} else {
					value = 0;
				}
			}

			mSaturation.setText(value + "");
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("time", (new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss:SSS")).format(new Date()));
				jsonObject.put("value", value + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Every displayed value, including a 0 fallback, is stored and feeds later averages,
			// but only values from 1 to 99 reach the JSON series, so 100 is left out of it.
			mMainApp.getAppData().values.add(value);
			if(value > 0 && value < 100){
				mMainApp.getAppData().jsonArray.put(jsonObject);
			}

			System.out.println(value);
			// Series 0 of the chart receives each displayed value.
			mWeb.loadUrl("javascript: setChart(0, " + value + " )");
		} catch (Exception e) {
			// Any exception in the block above still plots a point, using 0.
			value = 0;
			mWeb.loadUrl("javascript: setChart(0, " + value + " )");
		}
		int eleValue = (int) (intent.getFloatExtra("eleValue", 0));

		// Bands are 1 to 10, 11 to 50, 51 to 70, 71 to 99 and exactly 100; a 0 or out-of-range
		// level leaves the image as it was, but the text still updates.
		if (eleValue > 0 && eleValue <= 10) {
			mRighetImg.setImageResource(R.drawable.deficiency0);
		}else if (eleValue > 0 && eleValue <= 50) {
			mRighetImg.setImageResource(R.drawable.deficiency20);
		} else if (eleValue > 50 && eleValue <= 70) {
			mRighetImg.setImageResource(R.drawable.electric_quantity60);
		} else if (eleValue > 70 && eleValue < 100) {
			mRighetImg.setImageResource(R.drawable.electric_quantity80);
		} else if (eleValue == 100) {
			mRighetImg.setImageResource(R.drawable.electric_quantity100);
		}
		mRighetText.setText(eleValue + "%");
	}

	/**
	 * Returns false when the device control service is absent; otherwise it turns on notifications
	 * for the UUID_DATA characteristic and returns true.
	 */
	private boolean red() {
		boolean flag = true;
		BluetoothGattService locService = mBluetoothLeService.getmBluetoothGatt()
				.getService(BluetoothLeService.UUID_DEVICE_CONTROL);
		if (locService == null) {
			flag = false;
		} else {
			BluetoothGattCharacteristic stopChr = locService
					.getCharacteristic(BluetoothLeService.UUID_DATA);
			mBluetoothLeService.setCharacteristicNotification(stopChr, true);
		}
		return flag;
	}

	/**
	 * Each action added here must match a string compared in mGattUpdateReceiver, or that branch
	 * is never reached.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_START_COLLECT_DATA");
		return intentFilter;
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mGattUpdateReceiver);
	}

	// Code to manage Service lifecycle.
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// The cast works because the binder comes from BluetoothLeService's LocalBinder.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			// Without an initialized service the screen cannot show any reading, so the activity
			// closes.
			if (!mBluetoothLeService.initialize()) {
				Log.e("umengsocial", "Unable to initialize Bluetooth");
				finish();
				return;
			}
			// Automatically connects to the device upon successful start-up
			// initialization.
			if (mMainApp.getAppData().device != null
					&& mMainApp.getAppData().device.getAddress() != null) {
				mBluetoothLeService.connect(mMainApp.getAppData().device
						.getAddress());
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Callbacks that run after this see null and skip their service calls where they check
			// for it.
			mBluetoothLeService = null;
		}
	};

}
