/*
 * Read-only pair of a warning type and a time text for one list row.
 */
package com.quamenia.firstequipwork.bean;

/**
 * 定位页告警列表的一行
 */
public class AdapterLocateWarnData {

    private String type;
    private String time;

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }
}
