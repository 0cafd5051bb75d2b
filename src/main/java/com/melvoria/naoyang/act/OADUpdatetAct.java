/*
 * Binds to BluetoothLeService on create and, once the service is bound and initialised, connects
 * to the headband at appData.mac. Tapping the firmware row downloads appData.user.blue_url on a
 * pool thread and reads the file into memory. On the UI thread it then hands the bytes to
 * writeOadImage with this screen as listener. onOadProgress and onOadEnd then drive one
 * non-cancelable progress dialog, which serves both the download and the write.
 */
package com.melvoria.naoyang.act;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvoria.naoyang.R;
import com.melvoria.naoyang.app.AppData;
import com.melvoria.naoyang.app.MainApp;
import com.melvoria.naoyang.entity.AppUtils;
import com.melvoria.naoyang.service.BluetoothLeService;
import com.melvoria.naoyang.update.CfUpdateAgent;
import com.melvoria.naoyang.update.util.HttpUtilC;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The device information screen plus the headband's firmware upgrade: it connects to the saved
 * headband, shows the firmware version on offer, and the firmware row downloads that firmware and
 * writes it to the headband.
 */
public class OADUpdatetAct extends WorthInfoAct implements BluetoothLeService.OadListener {
    /**
     * Set before bindService, so the connection callback can read appData.mac.
     */
    private AppData appData;
    /**
     * Null until the service connects, and again after a disconnect or onDestroy. upgrade and its
     * write step both check it.
     */
    private BluetoothLeService mBluetoothLeService;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appData = ((MainApp) getApplication()).getAppData();
        ((TextView) findViewById(R.id.firmware_version_tv)).setText("V" + appData.user.blue_verson);
        findViewById(R.id.firmware_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgrade();
            }
        });
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        // Binding comes last, so appData and the dialog exist before onServiceConnected can run.
        bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // No connect is attempted when initialize returns false or no address is saved.
            if (mBluetoothLeService.initialize() && !TextUtils.isEmpty(appData.mac)) {
                mBluetoothLeService.connect(appData.mac);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    private void upgrade() {
        // Needs both the bound service and appData.mOadService. Without them the user is asked to
        // connect the headband and nothing is downloaded.
        if (mBluetoothLeService == null || appData.mOadService == null) {
            AppUtils.toastMessageShort(this, "请先连接头带");
            return;
        }
        final String url = appData.user.blue_url;
        // Example: blue_verson 1.2 gives firmware_1.2.bin in CfUpdateAgent.APP_DIR.
        final String fileName = "firmware_" + appData.user.blue_verson + ".bin";
        mProgressDialog.setMessage("固件下载中...");
        mProgressDialog.setProgress(0);
        mProgressDialog.show();
        // Download and file read run on appData.mAppPools, off the UI thread; only the result is
        // posted back.
        appData.mAppPools.execute(new Runnable() {
            @Override
            public void run() {
                byte[] image = null;
                if (HttpUtilC.downloadBlueTooth(OADUpdatetAct.this, url, CfUpdateAgent.APP_DIR, fileName)) {
                    try {
                        RandomAccessFile file = new RandomAccessFile(new File(CfUpdateAgent.APP_DIR, fileName), "r");
                        // The whole file goes into one array whose size is the file length cast to
                        // int.
                        image = new byte[(int) file.length()];
                        file.readFully(image);
                        file.close();
                    } catch (IOException e) {
                        // A failed read is treated the same as a failed download.
                        image = null;
                    }
                }
                // Copied into a final local so that the UI-thread runnable can capture it.
                final byte[] firmware = image;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (firmware == null) {
                            mProgressDialog.dismiss();
                            AppUtils.toastMessageShort(OADUpdatetAct.this, "固件下载失败");
                        } else if (mBluetoothLeService == null || !mBluetoothLeService.writeOadImage(firmware, OADUpdatetAct.this)) {
                            onOadEnd(false);
                        } else {
                            mProgressDialog.setMessage("固件升级中...");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onOadProgress(int blocksWritten, int blocks) {
        // Max is set on every report, so the bar follows the block count the service gives.
        mProgressDialog.setMax(blocks);
        mProgressDialog.setProgress(blocksWritten);
    }

    @Override
    public void onOadEnd(boolean success) {
        // Closes the dialog that has been open since the download began, whichever way the write
        // ended.
        mProgressDialog.dismiss();
        AppUtils.toastMessageShort(this, success ? "固件升级完成" : "固件升级失败");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with bindService in onCreate. With the field cleared, a write step that arrives
        // later goes to onOadEnd(false).
        unbindService(mServiceConnection);
        mBluetoothLeService = null;
    }
}
