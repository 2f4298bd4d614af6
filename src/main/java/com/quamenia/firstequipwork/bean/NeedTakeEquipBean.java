/*
 * Describes a required terminal count and type together with a list of stock entries. Each entry
 * gives a brand, model, count and type, and Gson fills both levels from one JSON string. Only the
 * outer terminal type is null-safe; the nested entries return their fields unchanged.
 */
package com.quamenia.firstequipwork.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

public class NeedTakeEquipBean {

    /**
     * terminalNum : 1
     * terminalType : C
     * staffStockList : [{"brand":"中天源","terminalModel":"ZTY1218","terminalNum":67,"terminalType":"C"},{"brand":"中天源","terminalModel":"ZTY1211","terminalNum":21,"terminalType":"C"}]
     */

    private int terminalNum;
    /**
     * Read through getTerminalType, which turns null or empty into "".
     */
    private String terminalType;
    /**
     * Null, not empty, when the JSON has no staffStockList.
     */
    private List<StaffStockListBean> staffStockList;

    /**
     * There is no keyed overload here, so the string must be the object itself.
     */
    public static NeedTakeEquipBean objectFromData(String str) {

        return new Gson().fromJson(str, NeedTakeEquipBean.class);
    }

    public int getTerminalNum() {
        return terminalNum;
    }

    public void setTerminalNum(int terminalNum) {
        this.terminalNum = terminalNum;
    }

    public String getTerminalType() {
        // TextUtils.isEmpty covers both null and "", so callers can use the result without a null
        // check.
        if (TextUtils.isEmpty(terminalType)) {
            return "";
        }
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public List<StaffStockListBean> getStaffStockList() {
        return staffStockList;
    }

    public void setStaffStockList(List<StaffStockListBean> staffStockList) {
        this.staffStockList = staffStockList;
    }

    /**
     * One stock entry; its terminalNum is an int, so a missing count reads as 0.
     */
    public static class StaffStockListBean {
        /**
         * brand : 中天源
         * terminalModel : ZTY1218
         * terminalNum : 67
         * terminalType : C
         */

        private String brand;
        private String terminalModel;
        private int terminalNum;
        private String terminalType;

        public static StaffStockListBean objectFromData(String str) {

            return new Gson().fromJson(str, StaffStockListBean.class);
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
            // Unlike the outer getter, this may return null.
            return terminalType;
        }

        public void setTerminalType(String terminalType) {
            this.terminalType = terminalType;
        }
    }
}
