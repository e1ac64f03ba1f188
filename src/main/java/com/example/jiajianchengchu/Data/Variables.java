/*
 * Holds the app's shared state as static fields, read and written by the screens, the Bluetooth
 * code and the tests.
 */
package com.example.jiajianchengchu.Data;

import com.example.jiajianchengchu.Util.DataByteBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****
 * 全局变量
 */
public class Variables {
    public static byte[] NullChannelData = new byte[12];//空信道的前12个字节
    public static List<String> setLogList = new ArrayList<>();//设置日志，最新的在前
    public static int ApplyForPermissionNum = 0;//申请定位权限次数
    /**
     * The key is the channel's memory address: channel index 2 is key 32, the same address that
     * read and write use.
     */
    public static Map<Integer, DataByteBean> channelDataMap = new HashMap<>();//道数*16 -> 该道数据
    public static int CurrChannelNum = 0;//当前道数，从0开始
    public static boolean isNullChannel = true;//当前道是否为空
    public static String CurrBleMac = "";//已连接的MAC
    public static List<String> caseNameList = new ArrayList<>();//案例名称
}
