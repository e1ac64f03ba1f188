/*
 * Start-up screen: it picks the app language from the device locale, resets shared state in
 * Variables, initialises the Bluetooth helper and crash reporting, and then forwards to
 * HomeActivity. When SqliteUtil.User_Read_isfirst returns false on Android 6.0 or later without
 * fine location permission, a hint dialog appears first. Both its buttons, and any permission
 * result for request code 3, end in turn_to_home, which starts HomeActivity and finishes this
 * activity so Back does not return here.
 */
package com.example.jiajianchengchu.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.example.jiajianchengchu.Ble.BleUtil;
import com.example.jiajianchengchu.Data.SqliteUtil;
import com.example.jiajianchengchu.Data.Variables;
import com.example.jiajianchengchu.R;
import com.example.jiajianchengchu.Util.AppUtil;
import com.example.jiajianchengchu.Util.ScreenFitUtil;
import com.example.jiajianchengchu.View.DialogHint;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import java.util.Locale;

/****
 * 主界面
 */
public class MainActivity extends AppCompatActivity {

    private DialogHint myDialogHint;//提示框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Locale locale;
        // From Android N the configuration holds a locale list and the first entry is used;
        // earlier versions expose a single locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = this.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = this.getResources().getConfiguration().locale;
        }

        // Chinese locales choose between two scripts and every other language falls back to
        // English. Example: zh_TW or zh_HK gives TRADITIONAL_CHINESE, zh_CN gives CHINESE, fr_FR
        // gives ENGLISH.
        if (TextUtils.equals(locale.getLanguage(), Locale.CHINESE.toString())) {
            if (locale.getCountry().contains("TW") || locale.getCountry().contains("HK")||locale.getDisplayCountry().contains("中國")) {
                AppUtil.changeAppLanguage(this, Locale.TRADITIONAL_CHINESE);
            } else
                AppUtil.changeAppLanguage(this, Locale.CHINESE);
        } else
            AppUtil.changeAppLanguage(this, Locale.ENGLISH);
        init();
    }

    private void variables_init(){
        // Fills indices 0 to 11 of the shared NullChannelData template with fixed values on every
        // launch: indices 8 and 9 get 1 and the rest get 0.
        Variables.NullChannelData[0]=0x00;
        Variables.NullChannelData[1]=0x00;
        Variables.NullChannelData[2]=0x00;
        Variables.NullChannelData[3]=0x00;
        Variables.NullChannelData[4]=0x00;
        Variables.NullChannelData[5]=0x00;
        Variables.NullChannelData[6]=0x00;
        Variables.NullChannelData[7]=0x00;
        Variables.NullChannelData[8]=0x01;
        Variables.NullChannelData[9]=0x01;
        Variables.NullChannelData[10]=0x00;
        Variables.NullChannelData[11]=0x00;

        // Clears the log list that frag_home's adapter draws, so each launch starts with an empty
        // log.
        Variables.setLogList.clear();
    }

    private void init(){
        variables_init();
        BleUtil.init(this);
        Beta.autoCheckUpgrade = false;//不进行腾讯的自动更新检查
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Location permission is checked only when this returns false; otherwise, and on versions
        // before Android 6.0, the app goes straight on.
        if (!SqliteUtil.User_Read_isfirst(this))
        {
            //判断是否第一次打开APP
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                {
                    // Set to 1 so frag_home, which requests the permission itself only while this
                    // count is 0, does not ask again.
                    Variables.ApplyForPermissionNum=1;
                    hint_dialog();
                }
                else
                    turn_to_home();
            }
            else
                turn_to_home();

        }
        else {
            turn_to_home();
        }
    }

    private void hint_dialog(){
        myDialogHint=new DialogHint(MainActivity.this);
        myDialogHint.setBtnOkClickListener(new DialogHint.onBtnOkClickListener() {
            @Override
            public void onOneClick() {
                // Uses request code 3, the code onRequestPermissionsResult handles. The dialog is
                // cancelled right after asking, and leaving this screen waits for that callback.
                ActivityCompat.requestPermissions(MainActivity.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3);
                if(myDialogHint!=null)
                    myDialogHint.cancel();
            }
        });
        myDialogHint.setBtnCancelClickListener(new DialogHint.onBtnCancelClickListener() {
            @Override
            public void onTwoClick() {
                // Declining the hint skips the request and moves on without the permission.
                turn_to_home();
                if(myDialogHint!=null)
                    myDialogHint.cancel();
            }
        });
        myDialogHint.show();
    }


    //跳转到主界面
    private void turn_to_home(){
        Intent intent = new Intent(MainActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    //权限回调结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            // Moves on whether the permission was granted or denied, because grantResults is never
            // inspected.
            case 3:
                turn_to_home();
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //监听横竖屏幕切换
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE; // 是否为横屏
        // Only a change back to portrait reapplies the custom screen density.
        if (!isLandscape)
            ScreenFitUtil.setCustomDensity(MainActivity.this, MainActivity.this.getApplication());// 重置为竖屏
    }
}
