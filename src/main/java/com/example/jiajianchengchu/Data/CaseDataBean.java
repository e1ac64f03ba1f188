/*
 * Wraps the channel map for saving as a case; the constructor keeps the given map itself, so later
 * changes to it show through getChannelDataMap.
 */
package com.example.jiajianchengchu.Data;

import com.example.jiajianchengchu.Util.DataByteBean;

import java.util.Map;

/****
 * 案例：保存时的全部信道数据，以JSON存入数据库
 */
public class CaseDataBean {
    private Map<Integer, DataByteBean> channelDataMap;

    public CaseDataBean(Map<Integer, DataByteBean> channelDataMap) {
        this.channelDataMap = channelDataMap;
    }

    public Map<Integer, DataByteBean> getChannelDataMap() {
        return channelDataMap;
    }
}
