/*
 * One selectable filter option: a key and label fixed at construction, plus a mutable checked
 * flag.
 */
package com.quamenia.firstequipwork.bean;

/**
 * 设备列表筛选项：key 为库存状态编码（字典 StockStatus）或库龄段（low/center/top），value 为显示文字
 */
public class EquipTypeBean {

    private String key;
    private String value;
    /**
     * Starts false and only setChecked changes it, so the selection state lives in this object.
     */
    private boolean checked;

    public EquipTypeBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
