/*
 * Holds one merged stock row for a brand and model with three counts: available, frozen, and past
 * sixty days of storage age. Every field has a getter and a setter, so callers fill a row field by
 * field.
 */
package com.quamenia.firstequipwork.bean;

/**
 * 按品牌型号合并的库存：可用数、冻结数、库龄超过60天的数量
 */
public class StuffStockBeanTogether {

    private String terminalBrand;
    private String terminalModel;
    /**
     * The getters and setters use the field names nomalNum and forzenNum as they stand. All three
     * counts start at 0 until they are set.
     */
    private int nomalNum;
    private int forzenNum;
    private int libraryAgeUpSixtyDay;

    public String getTerminalBrand() {
        return terminalBrand;
    }

    public void setTerminalBrand(String terminalBrand) {
        this.terminalBrand = terminalBrand;
    }

    public String getTerminalModel() {
        return terminalModel;
    }

    public void setTerminalModel(String terminalModel) {
        this.terminalModel = terminalModel;
    }

    public int getNomalNum() {
        return nomalNum;
    }

    public void setNomalNum(int nomalNum) {
        this.nomalNum = nomalNum;
    }

    public int getForzenNum() {
        return forzenNum;
    }

    public void setForzenNum(int forzenNum) {
        this.forzenNum = forzenNum;
    }

    public int getLibraryAgeUpSixtyDay() {
        return libraryAgeUpSixtyDay;
    }

    public void setLibraryAgeUpSixtyDay(int libraryAgeUpSixtyDay) {
        this.libraryAgeUpSixtyDay = libraryAgeUpSixtyDay;
    }
}
