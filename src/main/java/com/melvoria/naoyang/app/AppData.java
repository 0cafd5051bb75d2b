/*
 * Holds app-wide state in one object that MainApp creates and initializes: the user profile and
 * saved device MAC loaded from two SharedPreferences files, Bluetooth service handles, and a
 * shared thread pool. init must run before use; until then user is null, mac is null and mAppPools
 * is null. The save methods write the current fields back with commit, so they persist only what
 * was set on this object before the call.
 */
package com.melvoria.naoyang.app;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.gartetia.taxi.core.worthentity.Config;
import com.gartetia.taxi.core.worthentity.User;
import com.melvoria.naoyang.service.BluetoothLeService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * @类描述：程序数据类
 */
public class AppData {
    private final String TAG = "AppData";
    //MainActivity
    public Activity act;
    //是否初始化
    protected boolean bInit = false;
    //参数数据
    public Config config;
    public User user = null;

    public List<Integer> values = new ArrayList<>();
    //连接的蓝牙设备
    public BluetoothLeService mBluetoothLeService;
    public BluetoothGattService mOadService = null;
    public BluetoothGattService mConnControlService = null;
    public BluetoothGattService mTestService = null;
    //蓝牙
    public BluetoothDevice device;
    public String mac;
    //线程池
    public ExecutorService mAppPools;
    public String webviewTitle;
    public String webviewUrl;

    public JSONArray jsonArray;

    /**
     * Loads user data, then the saved MAC, then creates the pool; bInit records that this has run.
     */
    public void init(Context context) {
        Log.d(TAG, "appdata init");
        bInit = true;
        user = new User();
        getDefault_info(context);
        getSetting(context);
        int cpus = Runtime.getRuntime().availableProcessors();
        // The pool size is processors times POOL_SIZE, e.g. 4 cores gives 4 × 8 = 32 threads.
        // POOL_SIZE is a constant, so its declaration at the end of the class does not affect this
        // value.
        mAppPools = Executors.newFixedThreadPool(cpus * POOL_SIZE);
    }

    private void getSetting(Context context) {
        // Mode 0 is private mode; a missing key yields an empty MAC rather than null.
        SharedPreferences sp = context.getSharedPreferences("worth_setting", 0);
        mac = sp.getString("mac", "");
    }

    //构造方法
    public AppData() {
        bInit = false;
        Log.d(TAG, "bInit:" + bInit);
    }

    /**
     * 获取用户信息
     *
     * @param context
     */
    public void getDefault_info(Context context) {
        SharedPreferences sp = context
                .getSharedPreferences("worth_info", Activity.MODE_PRIVATE);
        // A new User replaces the old one, so code still holding the previous object does not see
        // the reloaded values.
        user = new User();
        user.name = sp.getString(AppConsts.USER_NAME, "");
        user.mobile = sp.getString(AppConsts.USER_MOBILE, "");
        user.avatar = sp.getString(AppConsts.USER_AVATAR, "");
        user.real_name = sp.getString(AppConsts.USER_REALNAME, "");
        user.token = sp.getString(AppConsts.USER_TOKEN, "");
        user.weixin_id = sp.getString(AppConsts.USER_WXID, "");
        user.gender = sp.getString(AppConsts.USER_GENDER, "");
        // Each read has a default, so on a fresh install the fields become empty strings, false
        // and 0.
        user.is_first_login = sp.getBoolean(AppConsts.USER_ISFIRSTLOGIN, false);
        user.blue_url = sp.getString(AppConsts.BLUE_URL, "");
        user.blue_verson = sp.getInt(AppConsts.BLUE_VERSON, 0);
    }

    /**
     * 保存用户信息
     *
     * @param context
     */
    public void saveDefault_info(Context context) {
        // Writes exactly the keys getDefault_info reads, so a save followed by a load round-trips
        // every user field including the firmware URL and version.
        SharedPreferences sp = context
                .getSharedPreferences("worth_info", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(AppConsts.USER_NAME, user.name);
        editor.putString(AppConsts.USER_AVATAR, user.avatar);
        editor.putString(AppConsts.USER_TOKEN, user.token);
        editor.putString(AppConsts.USER_WXID, user.weixin_id);
        editor.putString(AppConsts.USER_MOBILE, user.mobile);
        editor.putString(AppConsts.USER_REALNAME, user.real_name);
        editor.putString(AppConsts.USER_GENDER, user.gender);
        editor.putBoolean(AppConsts.USER_ISFIRSTLOGIN, user.is_first_login);
        editor.putString(AppConsts.BLUE_URL, user.blue_url);
        editor.putInt(AppConsts.BLUE_VERSON, user.blue_verson);
        // commit writes synchronously and blocks the calling thread until the file is written.
        editor.commit();
    }

    /**
     * 保存设置
     *
     * @param context
     */
    public void saveSetting(Context context) {
        SharedPreferences sp = context
                .getSharedPreferences("worth_setting", 0);
        SharedPreferences.Editor editor = sp.edit();
        // Written to the same file and key that getSetting reads on the next init.
        editor.putString("mac", mac);
        editor.commit();
    }

    private final int POOL_SIZE = 8;
}
