/*
 * Read-only record of one feedback entry on an order: the operation, reason, time, description,
 * remark, and who did it with a phone number. Every field is a string with only a getter, and
 * nothing is computed here.
 */
package com.quamenia.firstequipwork.bean;

/**
 * 订单反馈记录
 */
public class FeedBackBean {

    private String operate;
    private String reason;
    private String reviseTime;
    private String description;
    private String remark;
    private String operator;
    private String operatorPhone;

    public String getOperate() {
        return operate;
    }

    public String getReason() {
        return reason;
    }

    public String getReviseTime() {
        return reviseTime;
    }

    public String getDescription() {
        return description;
    }

    public String getRemark() {
        return remark;
    }

    public String getOperator() {
        return operator;
    }

    public String getOperatorPhone() {
        return operatorPhone;
    }
}
