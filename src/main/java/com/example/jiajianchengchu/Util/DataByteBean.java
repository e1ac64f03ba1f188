/*
 * Keeps one 16-byte channel record as two-character hex strings and converts it from and to bytes.
 */
package com.example.jiajianchengchu.Util;

/****
 * 一道的16个字节，每个字节为两位小写十六进制字符串，如 "43"、"ff"
 */
public class DataByteBean {
    private String[] bytes = new String[16];

    public DataByteBean(byte[] data) {
        for (int i = 0; i < 16; i++)
            bytes[i] = String.format("%02x", data[i] & 0xff);
    }

    public byte[] toBytes() {
        byte[] data = new byte[16];
        for (int i = 0; i < 16; i++)
            data[i] = (byte) Integer.parseInt(bytes[i], 16);
        return data;
    }

    public void setByte(int index, String hex) {
        bytes[index] = hex;
    }

    /**
     * Bytes 0..3 hold RX and bytes 4..7 hold TX, lowest digit pair first.
     */
    public String getByte00() { return bytes[0]; }
    public String getByte01() { return bytes[1]; }
    public String getByte02() { return bytes[2]; }
    public String getByte03() { return bytes[3]; }
    public String getByte04() { return bytes[4]; }
    public String getByte05() { return bytes[5]; }
    public String getByte06() { return bytes[6]; }
    public String getByte07() { return bytes[7]; }
}
