/*
 * Holds an order count and a hasHandle flag, with plain accessors and no parsing helper of its
 * own.
 */
package com.quamenia.firstequipwork.bean;

public class MyOrderNumBean {

    /**
     * hasHandle : true
     * myOrderNum : 7
     */

    private boolean hasHandle;
    /**
     * When mapped from JSON, missing keys leave 0 and false.
     */
    private int myOrderNum;

    public boolean isHasHandle() {
        return hasHandle;
    }

    public void setHasHandle(boolean hasHandle) {
        this.hasHandle = hasHandle;
    }

    public int getMyOrderNum() {
        return myOrderNum;
    }

    public void setMyOrderNum(int myOrderNum) {
        this.myOrderNum = myOrderNum;
    }
}
