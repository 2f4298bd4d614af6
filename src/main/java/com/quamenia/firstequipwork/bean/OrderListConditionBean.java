package com.quamenia.firstequipwork.bean;

/**
 * 订单列表的一行，字段与 HistoryOrdersModel 相同，另带接单技师
 */
public class OrderListConditionBean extends HistoryOrdersModel {

    private Long staffId;//接单技师，与 SharedManager.getStuffId() 比较

    public Long getStaffId() {
        return staffId;
    }
}
