/*
 * Holds one terminal entry with brand, model, type and count, which is built from a JSON string
 * with Gson and then read or changed through plain getters and setters.
 */
package com.quamenia.firstequipwork.bean;

import com.google.gson.Gson;

public class ServiceCanUseTerminalB {
    /**
     * brand : 品牌（文本)
     * terminalModel : 型号（文本)
     * terminalNum : 终端个数（数字）
     * terminalType : 类型（文本）
     */

    private String brand;
    private String terminalModel;
    private int terminalNum;
    private String terminalType;

    /**
     * Gson matches JSON keys to the private field names, so renaming a field changes which key
     * fills it. Keys that are absent leave the field at null or 0, and a null string gives back
     * null instead of an object.
     */
    public static ServiceCanUseTerminalB objectFromData(String str) {

        return new Gson().fromJson(str, ServiceCanUseTerminalB.class);
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getTerminalModel() {
        return terminalModel;
    }

    public void setTerminalModel(String terminalModel) {
        this.terminalModel = terminalModel;
    }

    public int getTerminalNum() {
        return terminalNum;
    }

    public void setTerminalNum(int terminalNum) {
        this.terminalNum = terminalNum;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }
}
