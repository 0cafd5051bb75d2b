package com.melvoria.naoyang.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.melvoria.naoyang.app.AppData;
import com.melvoria.naoyang.app.MainApp;

import java.util.Arrays;
import java.util.UUID;

/**
 * The connection to the headband over Bluetooth LE, for the screens bound to it. Each change is
 * broadcast as one of the ACTION_* intents (ReceiverHelper lists them).
 * <p>
 * The headband's control service (UUID_DEVICE_CONTROL) holds: the collect command
 * (UUID_COLLECT, one byte, 1 to start collecting and 0 to stop), the sample rate (UUID_RATE, one
 * byte, readings a second) and the readings (UUID_DATA, notified). Nothing else defines the
 * reading's byte layout, so this service defines the plainest one: byte 0 is the SO2 percentage
 * and byte 1 the battery percentage, each unsigned.
 */
public class BluetoothLeService extends Service {
    private final static String TAG = BluetoothLeService.class.getSimpleName();

    public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String ACTION_GATT_START_COLLECT_DATA = "com.example.bluetooth.le.ACTION_GATT_START_COLLECT_DATA";

    public final static UUID UUID_DEVICE_CONTROL = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_COLLECT = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_RATE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_DATA = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The over-the-air firmware update service and the connection control service. */
    public final static UUID UUID_OAD_SERVICE = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    public final static UUID UUID_CONN_CONTROL_SERVICE = UUID.fromString("f000ccc0-0451-4000-b000-000000000000");
    /** The OAD service's image identify (takes the image header) and image block characteristics. */
    public final static UUID UUID_OAD_IDENTIFY = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
    public final static UUID UUID_OAD_BLOCK = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
    /** An image goes in blocks of this many bytes, each after its 2-byte block number. */
    public final static int OAD_BLOCK_SIZE = 16;

    /**
     * How a firmware image's writing goes.
     */
    public interface OadListener {
        void onOadProgress(int blocksWritten, int blocks);

        void onOadEnd(boolean success);
    }

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private String mBluetoothDeviceAddress;
    private BluetoothGatt mBluetoothGatt;
    /** Whether the headband was told to collect; startOrStopCollectData flips it. */
    private boolean collecting;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OadListener oadListener;
    private byte[] oadImage;
    private int oadBlock;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The last screen let go: drop the connection with it.
        close();
        return super.onUnbind(intent);
    }

    private AppData appData() {
        return ((MainApp) getApplication()).getAppData();
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                Log.i(TAG, "Connected; discovering services: " + gatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                collecting = false;
                forgetServices();
                endOad(false);
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                appData().mOadService = gatt.getService(UUID_OAD_SERVICE);
                appData().mConnControlService = gatt.getService(UUID_CONN_CONTROL_SERVICE);
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (oadListener != null && (UUID_OAD_IDENTIFY.equals(characteristic.getUuid())
                    || UUID_OAD_BLOCK.equals(characteristic.getUuid()))) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    endOad(false);
                } else {
                    // The next block goes once this write has returned.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            writeNextOadBlock();
                        }
                    });
                }
                return;
            }
            if (UUID_COLLECT.equals(characteristic.getUuid()) && status == BluetoothGatt.GATT_SUCCESS
                    && characteristic.getValue()[0] == 1) {
                broadcastUpdate(ACTION_GATT_START_COLLECT_DATA);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (UUID_DATA.equals(characteristic.getUuid())) {
                byte[] data = characteristic.getValue();
                if (data != null && data.length >= 2) {
                    final Intent intent = new Intent(ACTION_DATA_AVAILABLE);
                    intent.putExtra("SO2", (float) (data[0] & 0xff));
                    intent.putExtra("eleValue", (float) (data[1] & 0xff));
                    sendBroadcast(intent);
                }
            }
        }
    };

    private void broadcastUpdate(final String action) {
        sendBroadcast(new Intent(action));
    }

    private void forgetServices() {
        appData().mOadService = null;
        appData().mConnControlService = null;
    }

    /**
     * Finds the phone's Bluetooth; false when it has none.
     */
    public boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Connects to the headband at this address; the outcome is broadcast. Answers whether the
     * connection was started.
     */
    public boolean connect(final String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            return mBluetoothGatt.connect();
        }
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        close();
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        return true;
    }

    /**
     * Writes a firmware image to the headband's OAD service (AppData.mOadService): its 16-byte
     * header to the image identify characteristic, then each 16-byte block after its block number
     * (2 bytes, low byte first) to the image block characteristic, one as each write completes.
     * False when there is no connected headband with an OAD service; else the listener hears the
     * progress and the end.
     */
    public boolean writeOadImage(byte[] image, OadListener listener) {
        BluetoothGattService oad = appData().mOadService;
        if (mBluetoothGatt == null || oad == null || oadListener != null || image.length < OAD_BLOCK_SIZE) {
            return false;
        }
        BluetoothGattCharacteristic identify = oad.getCharacteristic(UUID_OAD_IDENTIFY);
        if (identify == null || oad.getCharacteristic(UUID_OAD_BLOCK) == null) {
            return false;
        }
        int blocks = (image.length + OAD_BLOCK_SIZE - 1) / OAD_BLOCK_SIZE;
        oadImage = Arrays.copyOf(image, blocks * OAD_BLOCK_SIZE);
        oadBlock = 0;
        oadListener = listener;
        identify.setValue(Arrays.copyOf(oadImage, OAD_BLOCK_SIZE));
        if (!mBluetoothGatt.writeCharacteristic(identify)) {
            oadListener = null;
            oadImage = null;
            return false;
        }
        return true;
    }

    private void writeNextOadBlock() {
        // A posted block may run after close() dropped the image.
        if (oadListener == null) {
            return;
        }
        int blocks = oadImage.length / OAD_BLOCK_SIZE;
        oadListener.onOadProgress(oadBlock, blocks);
        if (oadBlock == blocks) {
            endOad(true);
            return;
        }
        BluetoothGattService oad = appData().mOadService;
        if (mBluetoothGatt == null || oad == null) {
            endOad(false);
            return;
        }
        byte[] block = new byte[2 + OAD_BLOCK_SIZE];
        block[0] = (byte) oadBlock;
        block[1] = (byte) (oadBlock >> 8);
        System.arraycopy(oadImage, oadBlock * OAD_BLOCK_SIZE, block, 2, OAD_BLOCK_SIZE);
        BluetoothGattCharacteristic characteristic = oad.getCharacteristic(UUID_OAD_BLOCK);
        characteristic.setValue(block);
        oadBlock++;
        if (!mBluetoothGatt.writeCharacteristic(characteristic)) {
            endOad(false);
        }
    }

    private void endOad(boolean success) {
        OadListener listener = oadListener;
        oadListener = null;
        oadImage = null;
        if (listener != null) {
            listener.onOadEnd(success);
        }
    }

    public BluetoothGatt getmBluetoothGatt() {
        return mBluetoothGatt;
    }

    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        mBluetoothDeviceAddress = null;
        collecting = false;
        forgetServices();
        // The screen that wrote an image let go of the service: nobody is left to tell.
        oadListener = null;
        oadImage = null;
    }

    /**
     * Turns the headband's notifications of this characteristic on or off, on the phone and in its
     * client configuration descriptor.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothGatt == null || characteristic == null) {
            Log.w(TAG, "BluetoothGatt not initialized");
            return;
        }
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID_CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /**
     * Tells the headband to start collecting, or to stop when it collects. Answers whether the
     * write was accepted; ACTION_GATT_START_COLLECT_DATA follows once the headband takes a start.
     */
    public boolean startOrStopCollectData() {
        if (writeControl(UUID_COLLECT, (byte) (collecting ? 0 : 1))) {
            collecting = !collecting;
            return true;
        }
        return false;
    }

    /**
     * Sets how many readings a second the headband sends.
     */
    public boolean startFFF0(int hz) {
        return writeControl(UUID_RATE, (byte) hz);
    }

    private boolean writeControl(UUID uuid, byte value) {
        if (mBluetoothGatt == null) {
            return false;
        }
        BluetoothGattService service = mBluetoothGatt.getService(UUID_DEVICE_CONTROL);
        if (service == null) {
            return false;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
        if (characteristic == null) {
            return false;
        }
        characteristic.setValue(new byte[]{value});
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }
}
