/*
 * Keeps the 16 channel names in memory only; unset or null entries read as "CH-" plus the 1-based
 * number, e.g. "CH-3" for index 2.
 */
package com.example.jiajianchengchu.Data;

/****
 * 各道的道名，保存在内存中
 */
public class AllRadio {
    private static final String[] channelNames = new String[16];

    public static String get_channel_name(int channelNum) {
        return channelNames[channelNum] == null ? "CH-" + (channelNum + 1) : channelNames[channelNum];
    }

    public static void set_channel_name(int channelNum, String name) {
        channelNames[channelNum] = name;
    }
}
