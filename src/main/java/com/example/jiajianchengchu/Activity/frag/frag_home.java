/*
 * Home tab that shows the current channel's number, name, receive and transmit frequencies, the
 * Bluetooth link state and a short settings log, and passes each tap on to its HomeActivity. The
 * inflated view is built once and reused, while frag_home_data_init reruns on every onStart, so
 * values changed elsewhere in Variables appear when the tab returns. Each frequency is built from
 * four byte strings of the current channel's map entry and is shown only between 100.0 and 520.0.
 * The tab also writes Variables.isNullChannel and clears Variables.CurrBleMac when there is no
 * link, so other screens see those results.
 */
package com.example.jiajianchengchu.Activity.frag;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.example.jiajianchengchu.Activity.BleActivity;
import com.example.jiajianchengchu.Activity.HomeActivity;
import com.example.jiajianchengchu.Ble.BleUtil;
import com.example.jiajianchengchu.Data.AllRadio;
import com.example.jiajianchengchu.Data.Variables;
import com.example.jiajianchengchu.R;
import com.example.jiajianchengchu.Util.DataByteBean;

/****
 * 主页功能界面，碎片
 */
public class frag_home extends Fragment implements View.OnClickListener {

    /**
     * Cached root view. onCreateView inflates and wires it only while it is null, so later calls
     * return the same view with its listeners already set.
     */
    private View inflate;
    private LinearLayout btn_channel;
    private TextView tv_channel;
    private TextView tv_frag_home_ble_mac;
    private TextView tv_frag_home_channel_name;
    private TextView tv_frag_home_ble_state;
    private TextView tv_frag_home_scan_add;
    private TextView tv_frag_home_rx;//接收频率
    private TextView tv_frag_home_tx;//发射频率
    private TextView tv_frag_home_busy_lock;
    private TextView tv_frag_home_ctcss_rx;
    private TextView tv_frag_home_ctcss_tx;
    private Button btn_read;
    private Button btn_set;
    private Button btn_write;
    private FragHomeAdap fragHomeAdap;//日志显示
    private ListView lvLog;
    private LinearLayout l_frag_home_ble_connect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflate == null){
            inflate = inflater.inflate(R.layout.frag_home, null);
            frag_home_ui_init();
            frag_home_data_init();
        }
        return inflate;
    }

    /****
     * 初始化蓝牙连接状态
     */
    private void frag_home_ble_state_init(){
        // Connection state comes from BleUtil each time. The state label then serves as the flag
        // onClick reads: it shows the disconnect text while connected and the connect text
        // otherwise.
        if (BleUtil.get_isConnected())
        {
            tv_frag_home_ble_mac.setText(Variables.CurrBleMac);
            tv_frag_home_ble_state.setText(R.string.disconnect);
        }
        else {
            // Clearing the stored MAC here keeps Variables.CurrBleMac empty whenever there is no
            // link.
            Variables.CurrBleMac="";
            tv_frag_home_ble_mac.setText(R.string.ble_is_disconnect);
            tv_frag_home_ble_state.setText(R.string.connect);
        }
    }

    /****
     * ui初始化
     */
    private void frag_home_ui_init(){
        btn_channel = inflate.findViewById(R.id.frag_home_btn_channel);
        tv_channel = inflate.findViewById(R.id.frag_home_tv_channel);
        btn_channel.setOnClickListener(this);

        tv_frag_home_channel_name = inflate.findViewById(R.id.frag_home_channel_name);
        tv_frag_home_channel_name.setOnClickListener(this);
        tv_frag_home_rx = inflate.findViewById(R.id.frag_home_rx);
        tv_frag_home_tx = inflate.findViewById(R.id.frag_home_tx);
        tv_frag_home_rx.setOnClickListener(this);
        tv_frag_home_tx.setOnClickListener(this);

        btn_set = inflate.findViewById(R.id.frag_home_btn_set);
        btn_set.setOnClickListener(this);

        tv_frag_home_ble_mac = inflate.findViewById(R.id.frag_home_ble_mac);
        l_frag_home_ble_connect=inflate.findViewById(R.id.frag_home_ble_connect);
        l_frag_home_ble_connect.setOnClickListener(this);
        tv_frag_home_ble_state = inflate.findViewById(R.id.frag_home_ble_state);

        btn_read = inflate.findViewById(R.id.frag_home_btn_read);
        btn_read.setOnClickListener(this);
        btn_write = inflate.findViewById(R.id.frag_home_btn_write);
        btn_write.setOnClickListener(this);

        lvLog = inflate.findViewById(R.id.frag_home_lv_log);
        fragHomeAdap = new FragHomeAdap(getActivity());
        lvLog.setAdapter(fragHomeAdap);

    }

    /****
     * 数据初始化
     */
    private void frag_home_data_init(){

        // Starts as empty, so a missing map entry leaves the channel marked empty.
        Variables.isNullChannel=true;
        // CurrChannelNum is zero-based and the label is one-based, so channel 0 shows as 1.
        tv_channel.setText(String.valueOf(Variables.CurrChannelNum+1));//当前道数
        tv_frag_home_channel_name.setText(AllRadio.get_channel_name(Variables.CurrChannelNum));//道名
        frag_home_ble_state_init();//蓝牙状态初始化

        // Each channel owns a block of 16 keys in the shared map, and the frequencies are read
        // from its first key. Example: channel 2 is read from key 32.
        DataByteBean dataByteBean=Variables.channelDataMap.get(Variables.CurrChannelNum*16);
        if (dataByteBean == null) {
            // Returns early and leaves both frequency labels showing whatever they showed before.
            Variables.isNullChannel=true;
            return;
        }
        //rx
        System.out.println(dataByteBean.getByte03());
        System.out.println(dataByteBean.getByte02());
        System.out.println(dataByteBean.getByte01());
        System.out.println(dataByteBean.getByte00());

        // Joins the four byte strings from highest to lowest. Example: "43", "81", "25", "00"
        // gives "43812500".
        StringBuilder stringBuilder=new StringBuilder(dataByteBean.getByte03()+dataByteBean.getByte02()+dataByteBean.getByte01()+dataByteBean.getByte00());
        System.out.println(stringBuilder);
        // A dot after the third character turns "43812500" into "438.12500", which parses as
        // 438.125 and passes the range test below.
        String str_rx_freq=stringBuilder.insert(3,".").toString();
        System.out.println(str_rx_freq);
        // When byte00 starts with "ff", "0" is parsed instead of the text, which puts it outside
        // 100.0–520.0. The channel counts as non-empty when the value is in range and byte00 is
        // anything but exactly "ff".
        if ((Double.valueOf(dataByteBean.getByte00().startsWith("ff")?"0":str_rx_freq)>=100.0&&Double.valueOf(dataByteBean.getByte00().startsWith("ff")?"0":str_rx_freq)<=520.0)&&!TextUtils.equals("ff",dataByteBean.getByte00()))
        {
            // Only the receive frequency decides isNullChannel; the transmit test below changes
            // just its own label.
            Variables.isNullChannel=false;
            tv_frag_home_rx.setText(str_rx_freq);//接收频率
        }
        else {
            Variables.isNullChannel=true;
            tv_frag_home_rx.setText("");
        }
        //tx
        String str_tx_freq=new StringBuilder(dataByteBean.getByte07()+dataByteBean.getByte06()+dataByteBean.getByte05()+dataByteBean.getByte04()).insert(3,".").toString();
        if ((Double.valueOf(dataByteBean.getByte04().startsWith("ff")?"0":str_tx_freq)>=100.0&&Double.valueOf(dataByteBean.getByte04().startsWith("ff")?"0":str_tx_freq)<=520.0)&&!TextUtils.equals("ff",dataByteBean.getByte04()))
        {
            tv_frag_home_tx.setText(str_tx_freq);
        }
        else
            tv_frag_home_tx.setText("");

        // Redraws the log list so entries added to Variables.setLogList while the tab was away
        // become visible.
        fragHomeAdap.notifyDataSetChanged();
    }

    /****
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_home_btn_channel://道数
                ((HomeActivity) getActivity()).update_mDialog(5,0);
                break;
            case R.id.frag_home_channel_name://道名
                ((HomeActivity) getActivity()).update_channel_name();
                break;
            case R.id.frag_home_rx:
                ((HomeActivity) getActivity()).update_editDialog(getString(R.string.log_rx),0);
                break;
            case R.id.frag_home_tx:
                ((HomeActivity) getActivity()).update_editDialog(getString(R.string.log_tx),1);
                break;

            case R.id.frag_home_ble_connect:
                // The label text decides the branch: the connect text means there is no link, so
                // one is started; any other text takes the else branch, which resets the link
                // state.
                if (TextUtils.equals(getString(R.string.connect),tv_frag_home_ble_state.getText()))
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The permission is requested from here only while ApplyForPermissionNum
                        // is 0. Once it is non-zero, including after MainActivity has set it to 1,
                        // the device list opens even without the permission.
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED&&Variables.ApplyForPermissionNum==0) {
                            Variables.ApplyForPermissionNum++;
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                            break;
                        }
                        else
                            startActivity(new Intent(getActivity(), BleActivity.class));
                    }
                    else
                        startActivity(new Intent(getActivity(), BleActivity.class));
                }
                else {
                    // Passes an empty address to BleUtil.connect, then clears the stored MAC and
                    // resets both labels without waiting on BleUtil.
                    BleUtil.connect("");
                    Variables.CurrBleMac="";
                    tv_frag_home_ble_mac.setText("");
                    tv_frag_home_ble_state.setText(R.string.connect);
                }
                break;
            case R.id.frag_home_btn_set:
                ((HomeActivity) getActivity()).update_mDialog(0,0);
                break;
            case R.id.frag_home_btn_read://读
                ((HomeActivity)getActivity()).read();
                break;
            case R.id.frag_home_btn_write://写
                ((HomeActivity)getActivity()).write();
                break;

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only on first creation, so the shown channel data is refreshed
        // each time the tab becomes visible.
        frag_home_init();
    }

    private void frag_home_init(){
        ((HomeActivity) getActivity()).refreshFrag(1, frag_set.class);
        frag_home_data_init();
    }

    private class FragHomeAdap extends BaseAdapter{

        private Context context;
        public FragHomeAdap(Context context){
            this.context=context;
        }

        @Override
        public int getCount() {
            // Shows at most 10 entries, always the first ones in the list. Example: with 15
            // entries, positions 0 to 9 are drawn.
            if (Variables.setLogList.size()>10)
                return 10;
            return Variables.setLogList.size();
        }
        @Override
        public Object getItem(int position) {
            return Variables.setLogList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView textView;
            // Rows are plain TextViews built in code. A recycled row is cast back and fully
            // restyled below, so no setting carries over from its earlier use.
            if (convertView == null)
                textView = new TextView(context);
            else
                textView = (TextView) convertView;

            textView.setGravity(Gravity.START);
            textView.setPadding(20, 20, 8, 20);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            textView.setText(Variables.setLogList.get(position));
            textView.setTextColor(Color.BLACK);
            textView.setBackgroundColor(Color.WHITE);
            return textView;
        }
    }
}
