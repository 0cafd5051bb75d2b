/*
 * Builds the intent filter for the five broadcast actions BluetoothLeService sends. A receiver
 * registered with it hears connection, disconnection, service discovery, data and collect-start
 * events.
 */
package com.melvoria.naoyang.helper;

import android.content.IntentFilter;

import com.melvoria.naoyang.service.BluetoothLeService;

/**
 * The broadcasts of BluetoothLeService that the headband screens handle.
 */
public class ReceiverHelper {
    /**
     * Builds a new filter on every call, so each registration gets its own.
     */
    public static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_START_COLLECT_DATA);
        return intentFilter;
    }
}
