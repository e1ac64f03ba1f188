/*
 * Hosts the home and set pages and carries out the channel edits and radio transfers started from
 * them. Dialog edits go into Variables.channelDataMap, keyed by channel number times 16. Each edit
 * is logged, and logging rebuilds the home page so it shows the change. read and write turn the
 * map into a list of command frames. send_frames sends the first, and onReceive sends the next
 * each time the radio answers, so only one frame is in flight. frameList is also the busy flag:
 * null means no transfer, and notifications are then ignored.
 */
package com.example.jiajianchengchu.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.example.jiajianchengchu.Activity.frag.frag_home;
import com.example.jiajianchengchu.Activity.frag.frag_set;
import com.example.jiajianchengchu.Ble.BleUtil;
import com.example.jiajianchengchu.Data.AllRadio;
import com.example.jiajianchengchu.Data.Variables;
import com.example.jiajianchengchu.R;
import com.example.jiajianchengchu.Util.DataByteBean;
import com.example.jiajianchengchu.Util.ToastUtil;
import com.example.jiajianchengchu.View.DialogEdit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/****
 * 主页：frag_home、frag_set两页，设置对话框，蓝牙读写
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, BleUtil.OnBleListener {

    /**
     * Slot 0 is the home page and slot 1 the set page; only frags[currIndex] is attached.
     */
    private final Fragment[] frags = new Fragment[2];
    private int currIndex = 0;//当前页
    private DialogEdit editDialog;//输入框
    private List<byte[]> frameList;//待发的帧，null为不在收发
    private int frameLogId;//发完后的日志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.home_btn_home).setOnClickListener(this);
        findViewById(R.id.home_btn_set).setOnClickListener(this);
        refreshFrag(1, frag_set.class);
        // Slot 1 is only built here; the slot 0 call shows a page because currIndex starts at 0.
        refreshFrag(0, frag_home.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BleUtil.setOnBleListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the home button selects the set page.
        currIndex = v.getId() == R.id.home_btn_home ? 0 : 1;
        show_frag();
    }

    // A fresh cls in slot index, shown at once if that page is on screen.
    public void refreshFrag(int index, Class<? extends Fragment> cls) {
        try {
            // Each call makes a new instance rather than reusing the old one.
            frags[index] = cls.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (index == currIndex)
            show_frag();
    }

    private void show_frag() {
        getSupportFragmentManager().beginTransaction().replace(R.id.home_container, frags[currIndex]).commit();
    }

    private void add_log(String log) {
        // The newest entry goes first, and rebuilding slot 0 redraws the home page when it is on
        // screen.
        Variables.setLogList.add(0, log);
        refreshFrag(0, frag_home.class);
    }

    // type 5: pick the channel; type 0: the set menu.
    public void update_mDialog(final int type, int num) {
        final String[] items;
        if (type == 5) {
            // One row per channel, e.g. "3  CH-3" for index 2 when no name is set.
            items = new String[16];
            for (int i = 0; i < 16; i++)
                items[i] = (i + 1) + "  " + AllRadio.get_channel_name(i);
        } else
            items = new String[]{getString(R.string.log_rx), getString(R.string.log_tx), getString(R.string.channel_name)};
        new AlertDialog.Builder(this).setItems(items, (dialog, which) -> {
            if (type == 5) {
                // which is 0-based: row 3 gives CurrChannelNum 2 and logs channel 3.
                Variables.CurrChannelNum = which;
                add_log(getString(R.string.channel) + " " + (which + 1));
            } else if (which < 2)
                update_editDialog(items[which], which);
            else
                update_channel_name();
        }).show();
    }

    private void show_editDialog(String title, int num, DialogEdit.onBtnOkClickListener okListener) {
        // The dialog is kept in a field so the OK listener can read its input and close it.
        editDialog = new DialogEdit(this, title, num);
        editDialog.setBtnOkClickListener(okListener);
        editDialog.setBtnExitClickListener(() -> editDialog.cancel());
        editDialog.show();
    }

    // num 0 sets RX (byte00..03), 1 sets TX (byte04..07): 8 BCD digits, lowest byte first.
    public void update_editDialog(final String title, int num) {
        show_editDialog(title, num, n -> {
            double freq;
            try {
                freq = Double.parseDouble(editDialog.getInput());
            } catch (NumberFormatException e) {
                freq = 0;
            }
            // The range keeps three digits before the point, so the formatted string always has
            // eight digits; "abc" becomes 0 and is refused here too.
            if (freq < 100.0 || freq > 520.0) {
                ToastUtil.Toast(this, getString(R.string.freq_error));
                return;
            }
            String str_freq = String.format(Locale.US, "%.5f", freq);
            String digits = str_freq.replace(".", "");//439.12500 -> 43912500
            DataByteBean dataByteBean = Variables.channelDataMap.get(Variables.CurrChannelNum * 16);
            // A fresh record is made when the channel has none or the current channel is flagged
            // empty: 16 bytes of 0xff, with the first 12 taken from NullChannelData.
            if (dataByteBean == null || Variables.isNullChannel) {
                byte[] data = new byte[16];
                Arrays.fill(data, (byte) 0xff);
                System.arraycopy(Variables.NullChannelData, 0, data, 0, 12);
                dataByteBean = new DataByteBean(data);
                Variables.channelDataMap.put(Variables.CurrChannelNum * 16, dataByteBean);
            }
            // Digits are stored two per byte, lowest pair first. 43912500 gives byte n*4 "00",
            // then "25", "91", "43"; for TX (n=1) they land in bytes 4..7.
            for (int i = 0; i < 4; i++)
                dataByteBean.setByte(n * 4 + i, digits.substring(6 - 2 * i, 8 - 2 * i));
            // Only a valid entry closes the dialog; after an error it stays open for another try.
            editDialog.cancel();
            add_log(title + " " + str_freq);
        });
    }

    public void update_channel_name() {
        show_editDialog(getString(R.string.channel_name), 2, n -> {
            // The listener ignores n; the name goes to the current channel.
            AllRadio.set_channel_name(Variables.CurrChannelNum, editDialog.getInput());
            editDialog.cancel();
            add_log(getString(R.string.channel_name) + " " + editDialog.getInput());
        });
    }

    // 'R', address high, address low, 0x10 for each of the 16 channels.
    public void read() {
        List<byte[]> frames = new ArrayList<>();
        // 16 frames for addresses 0, 16, ..., 240; e.g. channel 3 is {'R', 0, 32, 0x10}.
        for (int addr = 0; addr < 256; addr += 16)
            frames.add(new byte[]{'R', (byte) (addr >> 8), (byte) addr, 0x10});
        send_frames(frames, R.string.read);
    }

    // 'W', address high, address low, 0x10 and the 16 bytes for each record.
    public void write() {
        List<byte[]> frames = new ArrayList<>();
        // The TreeSet sends records in ascending address order. Only channels present in the map
        // are written, and an empty map sends nothing and logs at once.
        for (int addr : new TreeSet<>(Variables.channelDataMap.keySet())) {
            // copyOf pads the 4-byte header with zeros to 20 bytes, and the record then fills
            // bytes 4..19.
            byte[] frame = Arrays.copyOf(new byte[]{'W', (byte) (addr >> 8), (byte) addr, 0x10}, 20);
            System.arraycopy(Variables.channelDataMap.get(addr).toBytes(), 0, frame, 4, 16);
            frames.add(frame);
        }
        send_frames(frames, R.string.write);
    }

    // Sends each frame once the one before is answered, then logs.
    private void send_frames(List<byte[]> frames, int logId) {
        // send needs a discovered characteristic, so a transfer only starts while connected.
        if (!BleUtil.get_isConnected()) {
            ToastUtil.Toast(this, getString(R.string.ble_is_disconnect));
            return;
        }
        frameList = frames;
        frameLogId = logId;
        send_next();
    }

    private void send_next() {
        // Removing from the front advances the transfer, so the list passed in is emptied as it
        // goes.
        if (!frameList.isEmpty())
            BleUtil.send(frameList.remove(0));
        else {
            frameList = null;
            add_log(getString(frameLogId));
        }
    }

    // A read is answered with its address and 16 bytes, a write with 0x06.
    @Override
    public void onReceive(byte[] data) {
        if (frameList == null)
            return;
        // A reply of 20 or more bytes starting with 'W' carries the address in bytes 1-2 and the
        // record in bytes 4..19; e.g. 0x00, 0x20 stores it under key 32, channel 3. Any other
        // reply only advances.
        if (data.length >= 20 && data[0] == 'W')
            Variables.channelDataMap.put((data[1] & 0xff) << 8 | (data[2] & 0xff), new DataByteBean(Arrays.copyOfRange(data, 4, 20)));
        // Each notification, whatever its content, counts as the answer to the frame in flight.
        send_next();
    }
}
