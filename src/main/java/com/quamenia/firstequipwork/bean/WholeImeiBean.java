/*
 * Wraps the full device number that getWholeImei and getWholeImeiRepair return.
 */
package com.quamenia.firstequipwork.bean;

/**
 * 按部分号码查到的完整设备号
 */
public class WholeImeiBean {

    private String imei;

    public String getImei() {
        return imei;
    }
}
