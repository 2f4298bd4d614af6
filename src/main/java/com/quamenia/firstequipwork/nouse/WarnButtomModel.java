/*
 * Holds one row's time and content text, both read through getters only.
 */
package com.quamenia.firstequipwork.nouse;

/**
 * 底部告警列表的一行
 */
public class WarnButtomModel {

    private String time;
    private String content;

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
