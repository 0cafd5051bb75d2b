/*
 * Stand-in for the brain-oxygen headband (a device, not rebuilt). Under Robolectric's Bluetooth
 * shadows it plays the headband for the tests and the README's start: a search finds it under a
 * name containing "Cerebral"; it accepts a GATT connection and offers the control service (collect
 * command, sample rate, notified readings) and the OAD service; it takes the collect, rate and OAD
 * writes, sends readings as notifications, and keeps what was written to it.
 */
package headband;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.melvoria.naoyang.service.BluetoothLeService;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.robolectric.shadows.ShadowBluetoothGatt;

public class Headband {
    public final BluetoothDevice device;
    /** The sample rate last written, readings a second; 0 before any. */
    public volatile int rate;
    public volatile boolean collecting;
    public volatile boolean notifying;
    /** The firmware header written to the image identify characteristic, and the blocks after it. */
    public byte[] imageHeader;
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private boolean blocksInOrder = true;

    private BluetoothGatt gatt;
    private BluetoothGattCallback phone;
    private BluetoothGattCharacteristic data;

    public Headband(String address, String name) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Answers the phone's running search as a found device; false when no search runs. */
    public boolean beFound(Context context) {
        if (!BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
            return false;
        }
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
        found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        found.putExtra(BluetoothDevice.EXTRA_NAME, device.getName());
        context.sendBroadcast(found);
        return true;
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, java.util.UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(c);
        return c;
    }

    /** A phone opened a GATT connection: offer the services and accept it. */
    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        collecting = false;
        notifying = false;
        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService control = new BluetoothGattService(BluetoothLeService.UUID_DEVICE_CONTROL,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic(control, BluetoothLeService.UUID_COLLECT, BluetoothGattCharacteristic.PROPERTY_WRITE);
        characteristic(control, BluetoothLeService.UUID_RATE, BluetoothGattCharacteristic.PROPERTY_WRITE);
        data = characteristic(control, BluetoothLeService.UUID_DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        data.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.UUID_CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattService oad = new BluetoothGattService(BluetoothLeService.UUID_OAD_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic(oad, BluetoothLeService.UUID_OAD_IDENTIFY, BluetoothGattCharacteristic.PROPERTY_WRITE);
        characteristic(oad, BluetoothLeService.UUID_OAD_BLOCK, BluetoothGattCharacteristic.PROPERTY_WRITE);
        shadow.addDiscoverableService(control);
        shadow.addDiscoverableService(oad);
        shadow.allowCharacteristicNotification(data);

        phone = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                take(c.getUuid(), c.getValue());
                phone.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                if (d.getCharacteristic() == data) {
                    notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
                phone.onDescriptorWrite(g, d, status);
            }
        });
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(device.getAddress()));
    }

    private synchronized void take(java.util.UUID uuid, byte[] value) {
        if (BluetoothLeService.UUID_COLLECT.equals(uuid)) {
            collecting = value[0] == 1;
        } else if (BluetoothLeService.UUID_RATE.equals(uuid)) {
            rate = value[0];
        } else if (BluetoothLeService.UUID_OAD_IDENTIFY.equals(uuid)) {
            imageHeader = value.clone();
            image.reset();
            blocksInOrder = true;
        } else if (BluetoothLeService.UUID_OAD_BLOCK.equals(uuid)) {
            int block = (value[0] & 0xff) | (value[1] & 0xff) << 8;
            blocksInOrder &= block * BluetoothLeService.OAD_BLOCK_SIZE == image.size();
            image.write(value, 2, value.length - 2);
        }
    }

    /** The firmware blocks received so far, or null when a block came out of order. */
    public synchronized byte[] receivedImage() {
        return blocksInOrder ? image.toByteArray() : null;
    }

    /**
     * Sends one reading (SO2 and battery percentages) as a notification; false unless the phone
     * told the headband to collect and turned its notifications on.
     */
    public boolean sendReading(int so2, int battery) {
        if (!collecting || !notifying) {
            return false;
        }
        data.setValue(new byte[]{(byte) so2, (byte) battery});
        phone.onCharacteristicChanged(gatt, data);
        return true;
    }
}
