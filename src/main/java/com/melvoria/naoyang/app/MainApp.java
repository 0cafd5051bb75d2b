/*
 * Builds process-wide state when the application starts. onCreate fills a CoreData with client
 * identity, device id and model string, channel and app version, then creates and initializes
 * AppData, then sets up the sharing library. The static instance is set in onCreate, so
 * getInstance returns null before that. A Bluetooth socket field is held here for other code to
 * set and read.
 */
package com.melvoria.naoyang.app;

import android.app.Application;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.gartetia.taxi.core.CoreData;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

/**
 * @类描述：程序入口
 */
public class MainApp extends Application {
    private final String TAG = "MainApp";
    public AppData mAppData = null;
    public CoreData mCoreData = null;
    //蓝牙
    public BluetoothSocket bluetoothSocket;
    private Context context;
    private static MainApp instance;

    /*微信分享*/
    {
        // This instance initializer runs when the object is constructed, before onCreate, so the
        // sharing platform is configured before any sharing call.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        instance = this;
        // CoreData is filled before AppData is created, so both are ready once onCreate returns.
        mCoreData = new CoreData();
        initCoreData();

        mAppData = new AppData();
        mAppData.init(getApplicationContext());

        // Turns on the sharing library's debug mode for every build.
        com.umeng.socialize.Config.DEBUG = true;
        UMShareAPI.get(this);
    }//end onCreate

    public AppData getAppData() {
        return mAppData;
    }

    /**
     * 初始化App初始数据
     */
    private void initCoreData() {
        // Order matters: getApp_info sets the default market and getChannelCode then overrides it
        // from metadata. Only the version lookup is caught, so a failure there leaves the version
        // fields unset.
        getApp_info();
        getDevice_uuid(getApplicationContext());
        getChannelCode(getApplicationContext());
        try {
            getVersionName(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end initCoreData

    private void getApp_info() {
        mCoreData.mClientAgent = AppConsts.CLIENT_AGENT_DATA;
        mCoreData.mMarket = AppConsts.MARKET_DATA;
        mCoreData.mClientApp = AppConsts.CLIEND_APP;
    }//end getApp_info

    /**
     * 获取唯一设备码
     *
     * @param context
     */
    private void getDevice_uuid(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Concatenating with an empty string turns a null device id into the text "null" instead
        // of storing null.
        mCoreData.mDevice_uuid = tm.getDeviceId() + "";
        // Joins model, release and SDK with underscores, e.g. model X1, release 9 and SDK 28 give
        // "X1_9_28".
        String userAgent = Build.MODEL + "_" + android.os.Build.VERSION.RELEASE + "_" + android.os.Build.VERSION.SDK;
        mCoreData.mDevice_ua = userAgent;
    }

    /**
     * 获取渠道信息
     *
     * @param context
     */
    private void getChannelCode(Context context) {
        String myChannel = getMetaData(context, "UMENG_CHANNEL");
        if (myChannel != null) mCoreData.mMarket = myChannel;
        else mCoreData.mMarket = AppConsts.MARKET_DATA;
    }

    /**
     * Returns the metadata value as text, e.g. a numeric value becomes its decimal string. It
     * returns null when the key is absent or when any exception occurs, including a missing
     * metadata bundle.
     */
    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get(key);
            if (value != null) {
                return value.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取现在版本的版本号和名称
     *
     * @param context
     */
    private void getVersionName(Context context) throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名，0表示不附加额外标志
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        mCoreData.mAppVersion = packInfo.versionName;
        // Both come from the installed package, so they match the running build.
        mCoreData.mAppVerCode = packInfo.versionCode;
    }

    public BluetoothSocket getBluetoothSocket() {
        return bluetoothSocket;
    }

    public void setBluetoothSocket(BluetoothSocket bluetoothSocket) {
        this.bluetoothSocket = bluetoothSocket;
    }

    public static MainApp getInstance() {
        return instance;
    }
}
