/*
 * Scans for nearby Bluetooth LE devices, lists those whose name contains "Cerebral", and connects
 * to the one the user taps. onCreate builds the views, starts a looping headband animation and
 * checks coarse location access; only once that is granted does InitBlue set up BltManager,
 * register the discovery listener, switch Bluetooth on and start scanning. A tap stores the device
 * in the shared app data and binds BluetoothLeService, and the connect goes through that service.
 * GATT broadcasts, received only between onResume and onPause, drive the rest: when services are
 * discovered the activity starts data collection and hands over to SelcetModeAct.
 */
package com.melvoria.naoyang.act;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoria.naoyang.R;
import com.melvoria.naoyang.adapter.ConnectAdapter;
import com.melvoria.naoyang.app.MainApp;
import com.melvoria.naoyang.blue.contants.BltContant;
import com.melvoria.naoyang.blue.manager.BltManager;
import com.melvoria.naoyang.entity.AppUtils;
import com.melvoria.naoyang.helper.ReceiverHelper;
import com.melvoria.naoyang.service.BluetoothLeService;

import java.util.ArrayList;
import java.util.List;

public class ConnectAct extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    private Context context;
    private MainApp mMainApp;


    private ImageView mBack;
    private TextView mRighetText;

    private ListView mBlueList;
    private ConnectAdapter myAdapter;
    private List<BluetoothDevice> bltList;

    private boolean isConnect;
    private ImageView mHeadband;
    private ImageView mCircleBg;

    private TextView mNearBlue;

    /**
     * The only message the handler acts on; each one advances the headband image by one frame.
     */
    private static final int MSG_IMG = 1;

    private RelativeLayout mTitleLay;
    private TextView mPrompt;
    private TextView mNoDev;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题
        setContentView(R.layout.act_connect);
        context = this;
        mMainApp = (MainApp) getApplication();

        initView();

        checkBluetoothPermission();


    }

    /**
     * Order matters: the manager is initialised and the receiver registered before Bluetooth is
     * switched on and the scan starts, so no discovery result arrives without a listener.
     */
    private void InitBlue() {
        BltManager.getInstance().initBltManager(this);
        BltManager.getInstance().checkBleDevice(this);
        blueToothRegister();   //注册蓝牙接收器
        checkBlueTooth();      //打开蓝牙开关
        BltManager.getInstance().clickBlt(context, BltContant.BLUE_TOOTH_SEARTH);     //扫描蓝牙
    }

    private void initView() {
        isConnect = getIntent().getBooleanExtra("connect", false);

        mProgressDialog=new ProgressDialog(this);
        mProgressDialog.setMessage("请稍等...");
        mProgressDialog.setCancelable(true);

        mBack = (ImageView) findViewById(R.id.back);

        mRighetText = (TextView) findViewById(R.id.righet_text);
        mRighetText.setOnClickListener(this);

        mTitleLay = (RelativeLayout) findViewById(R.id.title_lay);

        mCircleBg = (ImageView) findViewById(R.id.circle_bg);
        mHeadband = (ImageView) findViewById(R.id.headband);
        mPrompt = (TextView) findViewById(R.id.prompt);

        mBlueList = (ListView) findViewById(R.id.blue_list);
        mBlueList.setOnItemClickListener(this);

        // The handler picks the next frame from this tag, so it must be set before initHeadband
        // posts the first message.
        mHeadband.setTag("1");
        initHeadband();
        // The adapter wraps this same list instance, so devices added in the discovery callback
        // appear once notifyDataSetChanged runs, and list positions match adapter positions.
        bltList = new ArrayList<BluetoothDevice>();
        myAdapter = new ConnectAdapter(context, bltList);
        mBlueList.setAdapter(myAdapter);

        mNearBlue = (TextView) findViewById(R.id.near_blue);

        mNoDev = (TextView) findViewById(R.id.no_dev);
    }

    /**
     * Counts completed animation cycles; it is reset to zero at 10.
     */
    int count = 0;
    /**
     * Each MSG_IMG moves the tag 1→2→3→4→1 and reposts itself, so the animation loops until
     * onDestroy clears the queue. One cycle is four messages at 150 ms, about 600 ms, so the
     * rescan every 10 cycles comes roughly every 10 × 600 = 6000 ms.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_IMG:
                    if ("1".equals(mHeadband.getTag())) {
                        mHeadband.setImageResource(R.drawable.headband2);
                        mHeadband.setTag("2");
                    } else if ("2".equals(mHeadband.getTag())) {
                        mHeadband.setImageResource(R.drawable.headband3);
                        mHeadband.setTag("3");
                    } else if ("3".equals(mHeadband.getTag())) {
                        mHeadband.setImageResource(R.drawable.headband4);
                        mHeadband.setTag("4");

                        // Rescan after every tenth full animation cycle
                        count++;
                        if (count == 10) {
                            count = 0;
                            // Like the first scan, a rescan waits for the location permission.
                            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PermissionChecker.PERMISSION_GRANTED) {
                                BltManager.getInstance().clickBlt(context, BltContant.BLUE_TOOTH_SEARTH);
                            }
                        }

                    } else {
                        mHeadband.setImageResource(R.drawable.headband1);
                        mHeadband.setTag("1");
                    }

                    // Reposting here is what keeps the loop running; without it the animation
                    // stops after one frame.
                    initHeadband();
                    break;

            }

        }
    };

    private void initHeadband() {
        handler.sendEmptyMessageDelayed(MSG_IMG, 150);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes bltList directly because the adapter was built on the same list.
        BluetoothDevice data = bltList.get(position);

        if (data != null) {
            mMainApp.getAppData().device = data;
            mMainApp.getAppData().mac = data.getAddress();

            mMainApp.getAppData().saveSetting(context);

            // bindService is asynchronous, so on the first tap mBluetoothLeService is still null
            // and the connect happens in onServiceConnected; only when the service is already
            // bound is connect called here and the progress dialog shown.
            Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
            bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
            if (mBluetoothLeService != null) {
                mProgressDialog.show();
                final boolean result = mBluetoothLeService.connect(mMainApp.getAppData().device.getAddress());
                Log.d("umengsocial", "Connect request result=" + result);
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause; the two must stay paired, since
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(mGattUpdateReceiver, ReceiverHelper.makeGattUpdateIntentFilter());
    }


    /**************************************************
     *          与蓝牙交互相关的方法与内部类
     *************************************************/

    private BluetoothLeService mBluetoothLeService;
    /**
     * Actions are matched by literal string, and any action not listed here is ignored.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

                mCircleBg.setImageResource(R.drawable.in_connected);

            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {

            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {

                // finish() after starting SelcetModeAct takes this scan screen off the back stack.
                mBluetoothLeService.startOrStopCollectData();
                mProgressDialog.dismiss();
                Intent i = new Intent(ConnectAct.this, SelcetModeAct.class);
                startActivity(i);
                finish();

            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

            } else if ("com.example.bluetooth.le.ACTION_GATT_START_COLLECT_DATA".equals(action)) {
                // The boolean from red() is not checked, so a missing control service goes
                // unnoticed here.
                red();
            }
        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // If the service cannot initialise Bluetooth, the activity closes without trying to
            // connect.
            if (!mBluetoothLeService.initialize()) {

                Log.e("umengsocial", "Unable to initialize Bluetooth");
                finish();
                return;
            }
            // Automatically connects to the device upon successful start-up
            // initialization.
            mBluetoothLeService.connect(mMainApp.getAppData().device.getAddress());

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the reference makes the null check in onItemClick leave the connect to
            // onServiceConnected.
            mBluetoothLeService = null;
        }
    };

    /**************************************************
     *          与蓝牙相关的方法与内部类
     **************************************************/
    private void blueToothRegister() {
        // The listener is called for each discovered device.
        BltManager.getInstance().registerBltReceiver(this, new BltManager.OnRegisterBltReceiver() { //注册蓝牙搜索及连接监听
            @Override
            public void onBluetoothDevice(BluetoothDevice bltDevice) {
                // Keeps only devices that have a name containing "Cerebral" and are not yet in the
                // list; the loop also compares addresses so the same device is never listed twice.
                if (bltList != null && !bltList.contains(bltDevice) && bltDevice.getName() != null && bltDevice.getName().contains("Cerebral")) {
                    boolean mark = false;
                    for (int i = 0; i < bltList.size(); i++) {
                        if (bltList.get(i).getAddress().equals(bltDevice.getAddress())) {
                            mark = true;
                        }
                    }
                    if (!mark) {
                        bltList.add(bltDevice);
                    }

                    mNearBlue.setVisibility(View.VISIBLE);

                }

                // Runs for every callback, including filtered devices, so the "no device" text
                // stays visible until the first match is added.
                if (bltList.size() > 0) {
                    mNoDev.setVisibility(View.GONE);
                    mBlueList.setVisibility(View.VISIBLE);
                } else {

                    mNoDev.setVisibility(View.VISIBLE);
                    mBlueList.setVisibility(View.GONE);

                }

                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onBltIng(BluetoothDevice bltDevice) {
            }

            @Override
            public void onBltEnd(BluetoothDevice bltDevice) {
            }

            @Override
            public void onBltNone(BluetoothDevice bltDevice) {
            }
        });
    }

    private void checkBlueTooth() {
        BltManager.getInstance().clickBlt(context, BltContant.BLUE_TOOTH_OPEN);//开启蓝牙开关
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all messages stops the self-reposting animation, which would otherwise keep
        // running after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        BltManager.getInstance().unregisterReceiver(this);
        if (mServiceConnection != null) {
            // unbindService throws IllegalArgumentException if the service was never bound, which
            // is the case when no device was tapped; the catch covers that.
            try {
                this.unbindService(mServiceConnection);
            } catch (Exception e) {

            }
            mBluetoothLeService = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.righet_text:

                finish();

                break;
            default:
                break;
        }
    }

    /**
     * Precondition: the service is bound and has a GATT connection. Looks up the control service
     * on it and enables notifications on its data characteristic. Returns false when the device
     * does not offer the service.
     */
    private boolean red() {
        BluetoothGattService service = mBluetoothLeService.getmBluetoothGatt().getService(BluetoothLeService.UUID_DEVICE_CONTROL);

        if (service == null)
            return false;

        BluetoothGattCharacteristic stopChr = service.getCharacteristic(BluetoothLeService.UUID_DATA);

        mBluetoothLeService.setCharacteristicNotification(stopChr, true);

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mGattUpdateReceiver);
    }


    /**
     * 定位权限检测
     */
    private void checkBluetoothPermission(){
        // Runtime permission checks exist only from Android M (API 23); on earlier versions
        // scanning starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android M Permission check
            if (PermissionChecker.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid(), getPackageName()) != PermissionChecker.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_ACCESS_COARSE_LOCATION);

            } else {
                InitBlue();


            }
        } else {
            InitBlue();



        }
    }


    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_ACCESS_COARSE_LOCATION = 0;
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ACCESS_COARSE_LOCATION:
                // Only the first entry is checked because exactly one permission is requested.
                if (permissions.length > 0 && permissions[0].equals(android.Manifest.permission.ACCESS_COARSE_LOCATION) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // User allowed location access needed for Bluetooth scanning
                    InitBlue();

                } else {

                    // On an ordinary denial nothing happens: scanning never starts, and the
                    // handler's rescans stay off because they check the same permission.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)){
                        // User selected 'Never Ask Again'
                        AppUtils.toastMessageShort(context,"用来扫描附件蓝牙设备的权限，请手动开启！");
                    }
                }

                break;
            default:
                break;
        }
    }


}
