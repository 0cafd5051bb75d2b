/*
 * A single shared instance that wraps the default Bluetooth adapter. It checks for Bluetooth LE,
 * switches the radio on or off, starts a device search or lists the bonded devices, and forwards
 * found-device and bond-state broadcasts to one listener. The receiver, its context and the
 * listener are shared state. Registering replaces any earlier registration, and only the context
 * that registered can unregister. Search results and the bonded list reach the caller only while a
 * listener is registered, so registerBltReceiver has to come before clickBlt.
 */
package com.melvoria.naoyang.blue.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.melvoria.naoyang.blue.contants.BltContant;
import com.melvoria.naoyang.entity.AppUtils;

/**
 * @类描述：蓝牙开关、搜索与配对状态
 */
public class BltManager {

    /**
     * What the Bluetooth search and pairing report.
     */
    public interface OnRegisterBltReceiver {
        /** A device was found by the search, or is one of the bonded devices. */
        void onBluetoothDevice(BluetoothDevice bltDevice);

        /** Bonding. */
        void onBltIng(BluetoothDevice bltDevice);

        /** Bonded. */
        void onBltEnd(BluetoothDevice bltDevice);

        /** Not bonded. */
        void onBltNone(BluetoothDevice bltDevice);
    }

    /**
     * Created on the first getInstance call. The method is synchronized, so concurrent first calls
     * still share one instance.
     */
    private static BltManager instance;
    private BluetoothAdapter mBluetoothAdapter;
    private OnRegisterBltReceiver onRegisterBltReceiver;
    private Context receiverContext;

    public static synchronized BltManager getInstance() {
        if (instance == null) {
            instance = new BltManager();
        }
        return instance;
    }

    /**
     * The context is not used. getAdapter also fetches the adapter lazily, so the other methods
     * work even if this was never called.
     */
    public void initBltManager(Context context) {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Tells the user when the phone has no Bluetooth LE; answers whether it has.
     */
    public boolean checkBleDevice(Context context) {
        // Fails in two cases: there is no adapter at all (no Bluetooth), or the system lacks the
        // Bluetooth LE feature.
        if (getAdapter() == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            AppUtils.toastMessageShort(context, "您的手机不支持蓝牙4.0");
            return false;
        }
        return true;
    }

    /**
     * Null on a device without Bluetooth; clickBlt and checkBleDevice treat null as unsupported.
     */
    private BluetoothAdapter getAdapter() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return mBluetoothAdapter;
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // With no listener registered, or a broadcast without a device, there is nobody to
            // tell or nothing to report.
            if (onRegisterBltReceiver == null || device == null) {
                return;
            }
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                onRegisterBltReceiver.onBluetoothDevice(device);
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                // Only these three bond states are forwarded; any other value is ignored.
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_BONDING:
                        onRegisterBltReceiver.onBltIng(device);
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        onRegisterBltReceiver.onBltEnd(device);
                        break;
                    case BluetoothDevice.BOND_NONE:
                        onRegisterBltReceiver.onBltNone(device);
                        break;
                }
            }
        }
    };

    /**
     * Found devices and bond changes go to the listener until unregisterReceiver.
     */
    public void registerBltReceiver(Context context, OnRegisterBltReceiver listener) {
        // Passing the stored context always matches, so any earlier registration is dropped first
        // and mReceiver is never registered twice.
        unregisterReceiver(receiverContext);
        onRegisterBltReceiver = listener;
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        context.registerReceiver(mReceiver, filter);
        receiverContext = context;
    }

    public void unregisterReceiver(Context context) {
        // The context is compared by identity. A different or null context does nothing, so the
        // registration and listener stay in place.
        if (receiverContext != null && receiverContext == context) {
            receiverContext.unregisterReceiver(mReceiver);
            receiverContext = null;
            onRegisterBltReceiver = null;
        }
    }

    /**
     * Carries out one of BltContant's actions: switch Bluetooth on or off, search for devices, or
     * list the bonded ones.
     */
    public void clickBlt(Context context, int code) {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        switch (code) {
            case BltContant.BLUE_TOOTH_OPEN:
                // enable() returns false when the app cannot switch the radio on itself. NEW_TASK
                // lets the request start even when the given context is not an activity.
                if (!adapter.isEnabled() && !adapter.enable()) {
                    // Newer systems let only the user switch Bluetooth on.
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
            case BltContant.BLUE_TOOTH_CLOSE:
                adapter.disable();
                break;
            case BltContant.BLUE_TOOTH_SEARTH:
                // A running search is cancelled first, so each call begins a new search.
                if (adapter.isDiscovering()) {
                    adapter.cancelDiscovery();
                }
                adapter.startDiscovery();
                break;
            case BltContant.BLUE_TOOTH_MY_SEARTH:
                if (onRegisterBltReceiver != null) {
                    // Bonded devices are delivered at once, through the same callback as devices
                    // found by a search.
                    for (BluetoothDevice device : adapter.getBondedDevices()) {
                        onRegisterBltReceiver.onBluetoothDevice(device);
                    }
                }
                break;
            default:
                break;
        }
    }
}
