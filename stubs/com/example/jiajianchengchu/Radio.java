package com.example.jiajianchengchu;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the radio, a device: under Robolectric it shows up in a BLE scan, accepts the GATT
 * connection and answers the app's read and write frames from its own 256-byte memory (0xff at first).
 */
public class Radio {
    public static final String MAC = "00:11:22:33:44:55";
    public final byte[] memory = new byte[256];

    // Switches Bluetooth on and puts the radio in range.
    public Radio() {
        Arrays.fill(memory, (byte) 0xff);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("RADIO");
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
    }

    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(characteristic);
        shadow.addDiscoverableService(service);
        shadow.notifyConnection(MAC);
        // Connected and discovered: from here on each frame the app writes is answered.
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] answer = answer(shadow.getLatestWrittenBytes());
                c.setValue(answer);
                app.onCharacteristicChanged(g, c, answer);
            }
        });
    }

    private byte[] answer(byte[] frame) {
        int addr = (frame[1] & 0xff) << 8 | (frame[2] & 0xff);
        if (frame[0] == 'W') {
            System.arraycopy(frame, 4, memory, addr, 16);
            return new byte[]{0x06};
        }
        byte[] answer = Arrays.copyOf(frame, 20);
        answer[0] = 'W';
        System.arraycopy(memory, addr, answer, 4, 16);
        return answer;
    }
}
