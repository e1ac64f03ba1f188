/*
 * Wraps one BLE connection to the radio as static state shared by all screens. connect opens a
 * GATT connection. gattCallback then discovers services, picks the ffe1 characteristic, turns on
 * its notifications and posts a null, which reaches the listener as onConnected. After that, send
 * writes frames to the characteristic, and each notification is posted to the listener as
 * onReceive. A set mCharacteristic counts as connected; it is cleared on disconnect and on every
 * connect call.
 */
package com.example.jiajianchengchu.Ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

/****
 * 蓝牙：对讲机的串口服务 ffe0，特征 ffe1（写和通知）
 */
public class BleUtil {

    /**
     * Both methods default to doing nothing, so a screen overrides only what it needs.
     */
    public interface OnBleListener {
        default void onConnected() {
        }

        default void onReceive(byte[] data) {
        }
    }

    private static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it asks the device to send notifications.
     */
    private static final UUID NOTIFY_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Must be set by init before connect; the application context outlives any one screen.
     */
    private static Context context;
    private static BluetoothGatt mGatt;
    private static BluetoothGattCharacteristic mCharacteristic;//连接好后才有
    /**
     * One listener at a time; each setOnBleListener replaces the previous one.
     */
    private static OnBleListener listener;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static void setOnBleListener(OnBleListener l) {
        listener = l;
    }

    // Starts or stops a scan; false when Bluetooth is off.
    public static boolean scan(ScanCallback callback, boolean start) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth.
        if (adapter == null || !adapter.isEnabled())
            return false;
        if (start)
            adapter.getBluetoothLeScanner().startScan(callback);
        else
            adapter.getBluetoothLeScanner().stopScan(callback);
        return true;
    }

    // Drops the current connection; a MAC then connects to that radio, "" only disconnects.
    public static void connect(String mac) {
        // Any earlier GATT is released first, so at most one connection is kept.
        if (mGatt != null) {
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
        mCharacteristic = null;
        if (!TextUtils.isEmpty(mac))
            BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).connectGatt(context, false, gattCallback);
    }

    public static boolean get_isConnected() {
        return mCharacteristic != null;
    }

    /**
     * Call only when get_isConnected() is true; mCharacteristic stays null until services are
     * found.
     */
    public static void send(byte[] frame) {
        mCharacteristic.setValue(frame);
        mGatt.writeCharacteristic(mCharacteristic);
    }

    // To the listener on the main thread: the radio's data, or null once connected.
    private static void post(byte[] data) {
        // GATT callbacks do not run on the main thread, so posting moves listener calls there. The
        // listener is read when the task runs, so the call goes to whoever is registered then.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null)
                return;
            if (data == null)
                listener.onConnected();
            else
                listener.onReceive(data);
        });
    }

    private static final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mGatt = gatt;
                // Characteristics are known only after discovery, which ends in
                // onServicesDiscovered.
                gatt.discoverServices();
            } else if (gatt == mGatt)
                mCharacteristic = null;
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            // Without the ffe0 service the link stays not connected, and onConnected is never
            // sent.
            if (service == null)
                return;
            mCharacteristic = service.getCharacteristic(CHARACTERISTIC_UUID);
            // This turns on notifications locally; the descriptor write below tells the device as
            // well.
            gatt.setCharacteristicNotification(mCharacteristic, true);
            BluetoothGattDescriptor descriptor = mCharacteristic.getDescriptor(NOTIFY_UUID);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
            // null is the marker that post turns into onConnected.
            post(null);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // clone gives the listener its own array, apart from later values set on the
            // characteristic.
            post(characteristic.getValue().clone());
        }
    };
}
