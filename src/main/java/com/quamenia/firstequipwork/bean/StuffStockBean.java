/*
 * Carries one stock summary row: brand, model, terminal count, stock status and a count named for
 * ages above sixty days. Only the brand and model getters change what they return, substituting
 * placeholder text when the stored value is empty.
 */
package com.quamenia.firstequipwork.bean;

import android.text.TextUtils;

public class StuffStockBean {
    /**
     * libraryAgeUpSixtyDay
     * stockStatus
     * terminalBrand
     * terminalModel
     * terminalNum
     */

    private int libraryAgeUpSixtyDay;
    private String stockStatus;
    private String terminalBrand;
    private String terminalModel;
    private int terminalNum;

    public int getLibraryAgeUpSixtyDay() {
        return libraryAgeUpSixtyDay;
    }

    public void setLibraryAgeUpSixtyDay(int libraryAgeUpSixtyDay) {
        this.libraryAgeUpSixtyDay = libraryAgeUpSixtyDay;
    }

    public String getStockStatus() {
        return stockStatus;
    }

    public void setStockStatus(String stockStatus) {
        this.stockStatus = stockStatus;
    }

    /**
     * Returns fixed placeholder text when the brand is null or empty, so the result is never
     * blank. The stored field itself is left untouched.
     */
    public String getTerminalBrand() {
        if (TextUtils.isEmpty(terminalBrand)) {
            return "未知品牌";
        }
        return terminalBrand;
    }

    public void setTerminalBrand(String terminalBrand) {
        this.terminalBrand = terminalBrand;
    }

    /**
     * Applies the same empty check as the brand getter, but with the model placeholder text. A
     * null set through the setter still reads back as that text.
     */
    public String getTerminalModel() {
        if (TextUtils.isEmpty(terminalModel)) {
            return "未知型号";
        }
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
}
