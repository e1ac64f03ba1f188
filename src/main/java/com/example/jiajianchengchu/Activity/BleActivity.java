/*
 * Lists nearby BLE devices while a scan runs, and connects to the one tapped. Scan results arrive
 * in scanCallback, which fills deviceAdapter with one "name\nMAC" row per device. A tap stops the
 * scan, remembers the MAC and asks BleUtil to connect. BleUtil reports back through onConnected,
 * but only while this screen is the registered listener; the screen then stores the MAC globally
 * and closes.
 */
package com.example.jiajianchengchu.Activity;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.jiajianchengchu.Ble.BleUtil;
import com.example.jiajianchengchu.Data.Variables;
import com.example.jiajianchengchu.R;
import com.example.jiajianchengchu.Util.ToastUtil;

/****
 * 蓝牙界面：扫描、列出对讲机，点击连接
 */
public class BleActivity extends AppCompatActivity implements BleUtil.OnBleListener {

    private ArrayAdapter<String> deviceAdapter;//每项为 名称\nMAC
    private String connectMac;//正在连接的MAC

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String item = result.getDevice().getName() + "\n" + result.getDevice().getAddress();
            // A scan reports the same device many times, so the whole row string is compared to
            // keep one row per name and MAC.
            if (deviceAdapter.getPosition(item) < 0)
                deviceAdapter.add(item);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble);
        ListView lvBle = findViewById(R.id.ble_lv_list);
        deviceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        lvBle.setAdapter(deviceAdapter);
        lvBle.setOnItemClickListener((parent, view, position, id) -> {
            BleUtil.scan(scanCallback, false);
            // Row text is name, newline, MAC, so index 1 is the MAC to connect to.
            connectMac = deviceAdapter.getItem(position).split("\n")[1];
            BleUtil.connect(connectMac);
        });
        // scan returns false when there is no adapter or Bluetooth is off, and the screen then
        // closes with a hint.
        if (!BleUtil.scan(scanCallback, true)) {
            ToastUtil.Toast(this, getString(R.string.ble_off));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // BleUtil keeps a single static listener, so the screen in front takes it over on each
        // resume.
        BleUtil.setOnBleListener(this);
    }

    @Override
    protected void onDestroy() {
        BleUtil.scan(scanCallback, false);
        super.onDestroy();
    }

    @Override
    public void onConnected() {
        Variables.CurrBleMac = connectMac;
        finish();
    }
}
